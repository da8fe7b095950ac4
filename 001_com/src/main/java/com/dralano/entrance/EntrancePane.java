package com.dralano.entrance;

import com.dralano.entrance.log.DesktopLog;
import com.dralano.entrance.log.EntranceLog;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

/**
 * Base class for panes in tabs.
 */
public abstract class EntrancePane extends JTabbedPane {

        /**
         * The client.
         */

        protected JavaClient client;

        /**
         * Logger.
         */

        private EntranceLog log = null;

        /**
         * Is this panel in the foreground?
         */

        protected boolean foregroundTab;

        /**
         * Temporary.
         */

        private boolean temporary = false;

        /**
         * File name.
         */

        protected File file = null;

        /**
         * Top.
         */

        protected int top;

        /**
         * Left.
         */

        protected int left;

        /**
         * Bottom.
         */

        protected int bottom;

        /**
         * Right.
         */

        protected int right;

        /**
         * X.
         */

        protected int x;

        /**
         * Y.
         */

        protected int y;

        /**
         * Constructor.
         * @param client The client.
         */

        public EntrancePane (JavaClient client) {
                // Each pane starts with its own desktop log until setLogging replaces it.
                this.client = client;
                this.log = new DesktopLog ();
                }

        /**
         * Move the tabbed pane to the background.
         */
  
        public void moveToBackground () {
                setForegroundTab (false);
                }

        /**
         * Move the tabbed pane to the foreground.
         */
  
        public void moveToForeground () {
                setForegroundTab (true);
                }

        /**
         * Is this tabbed pane a foreground tab?
         * @return true if this tabbed pane is a foreground tab.
         */
  
        public synchronized boolean isForegroundTab () {
                // The accessors are synchronized, so a thread reading the flag sees the last value
                // set by another thread.
                return this.foregroundTab;
                }

        /**
         * Set the value for field foregroundTab.
         * @param foregroundTab The new value.
         */

        protected synchronized void setForegroundTab (boolean foregroundTab) {
                this.foregroundTab = foregroundTab;
                }

        /**
         * Close the tab.
         */

        public void closeTab () {
		// The pane leaves the client's tab set before its own close runs. close does nothing here,
		// so subclasses put their cleanup there.
		getClient().getTabbedPane().remove (this);
		close ();
                }

        /**
         * Close the pane.
         */

        public void close () {
                }

        /**
         * Is this tab modified?
         * @return false.
         */

        public boolean isModified () {
                // The base pane never reports changes. Subclasses that hold edits override this
                // and the related defaults below.
                return false;
                }

        /**
         * Write this tab to the buffer.
         * @param buf The buffer
         */

        public void write (FileWriter buf) {
                }

        /**
         * Is this tab cutable?
         * @return false.
         */

        public boolean isCutable () {
                return false;
                }

        /**
         * Is this tab copyable?
         * @return false.
         */

        public boolean isCopyable () {
                return false;
                }

        /**
         * Cut.
         */

        public void cut () {
                }

        /**
         * Copy.
         */

        public void copy () {
                }

        /**
         * Paste.
         */

        public void paste () {
                }

        /**
         * Select all.
         */

        public void selectAll () {
                }

        /**
         * Get the currently viewable JTextComponent.  null if there isn't one.
         * @return null.
         */

        public JTextComponent getCurrentText () {
                // null means no text view, so callers must check before using text actions.
                return null;
                }

        /**
         * Get the browser <code>JEditorPane</code>.
         * @return null.
         */

        public JEditorPane getEditor () {
                return null;
                }

        /**
         * Get the client.
         */

        protected JavaClient getClient () {
                return this.client;
                }

        /**
         * Get the loaded-in URL.
         * @return null.
         */

	protected URL getURL () {
		return null;
                }

        /**
         * Set the file.
         * @param file The new file.
         */

        public void setFile (File file) {
                this.file = file;
                }

        /**
         * Get the file.  This is the associated file, which may or may
         * not match the file name.
         * @return The file.
         */

        public File getFile () {
                // The associated file can differ from the tab's displayed name, so compare files
                // rather than titles.
                return this.file;
                }

        /**
         * Is this a temporary (uncommitted) tab.
         * @return true/false.
         */

        public boolean isTemporary () {
                // False until set, so panes are treated as committed by default.
                return temporary;
                }

        /**
         * Set the temporary flag.
         * @param flag The flag value.
         */

        public void setTemporary (boolean flag) {
                this.temporary = flag;
                }

        /**
         * Get the <code>EntranceLog</code>.
         */

	public EntranceLog getLogging () {
		return log;
		}

        /**
         * Set the <code>EntranceLog</code>.
         * @param log The instance.
         */

	public void setLogging (EntranceLog log) {
		this.log = log;
		}
}
