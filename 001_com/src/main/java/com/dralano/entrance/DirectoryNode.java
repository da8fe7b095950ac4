/*
 * Mirrors one file-system directory as a node in the browser tree and keeps its children in step
 * with the directory's contents. refresh lists the directory, removes nodes whose names have
 * vanished, adds sorted nodes for new entries chosen by file suffix, and recurses into
 * subdirectories, but skips the scan when the directory is older than the last scan. The popup
 * menu, drag-and-drop and pasteFiles change the disk first and then call refresh and the tree
 * panel's update, so the view follows the change. resetTime clears the stored scan time up the
 * chain of directory ancestors, so the next refresh cannot be skipped. write and read store only
 * the directory path, in an XML-like text form.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.AreYouSureDlg;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.dialogs.OneLinerDlg2;
import com.dralano.entrance.dialogs.ReplaceFileDlg;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Tree node for a directory.
 */
public class DirectoryNode extends BrowserTreeNode {

        /**
         * The directory.
         */

        protected File file;

        /**
         * Time at last refresh.
         */

        private long refreshTime = 0;

        /**
         * Returns the directory this node mirrors. refresh, insertChild, lookupFileOrDirectory and
         * drop all read child names through this accessor, so children are expected to carry a
         * file.
         */
        public File getFile () {
                return file;
                }

        /**
         * Replaces the directory without touching existing children or the refresh time.
         * addDirectory uses it to put in the full path after the constructor built a File from the
         * bare name.
         */
        public void setFile (File file) { this.file = file; }

        /**
         * Get the icon.
         * @return null.
         */

        protected Icon getIcon () {
                // Returns null, so this node supplies no icon of its own.
                return null;
                }

         /**
         * Create a new node with the given name.
         * @param name The node name.
         */

        DirectoryNode (String name) {
                // The name becomes the node's label through the superclass. The same string is
                // then reused as a path, which is resolved against the working directory when it
                // is relative.
                super (name);
                file = new File (name);
                }

        /**
         * Add a new directory.
         * @param path The path.
         */

        DirectoryNode addDirectory (String path) {
                File f = new File (path);
                DirectoryNode newDirectory = new DirectoryNode (f.getName ());
                newDirectory.setFile (f);
                insertChild(newDirectory);
                return newDirectory;
                }

        /**
         * @inheritDoc
         */

        public String getFileName () {
                return file.getAbsolutePath ();
                }

        /**
         * Insert a child in sorted order.
         * @param datum The node to be inserted.
         */

        private void insertChild (BrowserTreeNode datum) {
                // Used only when the node carries no file; a node with a null file sorts by this
                // placeholder label.
                String label = "*Untitled*";
                File f = datum.getFile ();
                if (f != null) {
                        label = f.getName ();
                        }
                // datum goes before the first child whose file name compares greater, ignoring
                // case, so children added through this method stay sorted, with directories and
                // files interleaved. Example: with children alpha and Gamma, inserting beta finds
                // that alpha compares less and Gamma compares greater, so beta goes in at index 1.
                // A name equal to an existing one is placed after it.
                int n = getChildCount ();
                for (int i = 0;  i < n;  i++) {
                        if (((BrowserTreeNode) getChildAt(i)).getFile().getName().compareToIgnoreCase (label) > 0) {
                                insert (datum, i);
                                return;
                                }
                        }
                // Reached when no child sorts after the new one, which includes an empty
                // directory, so the node is appended at the end.
                add (datum);
                }

        /**
         * Refresh this directory.  Scan the directory for files
         * and update or reinsert as necessary.
         */

        public void refresh () {

                // A null file leaves the children untouched and only prints a diagnostic.
                if (file == null) {
                        System.err.println ("refresh():  file is null?");
                        return;
                        }
                // A vanished directory keeps no children, and the stored time is left as it was.
                if (!file.exists ()) {
                        removeAllChildren ();
                        return;
                        }

                // A directory's lastModified changes when entries are added, removed or renamed,
                // which makes it a cheap change test.
                long newTime = file.lastModified ();

                // Skips the scan only when the directory is strictly older than the last scan;
                // equal times still rescan. Example: with refreshTime 5000, a lastModified of 4000
                // returns here, while 5000 rescans. When this returns, subdirectory nodes are not
                // refreshed either, because the recursion below is never reached.
                if (newTime < refreshTime) {
                        return;
                        }

                // File.list returns null when the path is not a readable directory or an I/O error
                // occurs. In that case the existing children are kept as they are and only the
                // time is stored.
                String [] names = file.list ();
                if (names == null) {
                        refreshTime = newTime;
                        return;
                        }

                // The set gives quick membership checks for the removal pass below.
                Set names_set = new HashSet ();
                for (int i = 0;  i < names.length;  i++) {
                        names_set.add (names[i]);
                        }

                // Remove any nodes that no longer exist.
                // Also start a set of existing names.

                Set old_set = new HashSet ();

                // After remove(i), the following children shift down one index, so i and last are
                // both decremented to recheck the child that moved into slot i. Example: with
                // children a, b and c, and b gone, b is removed at i=1 and c moves to index 1. i
                // drops back to 0, and the loop's increment then visits index 1 again.
                int last = getChildCount ();
                for (int i = 0;  i < last;  i++) {
                        BrowserTreeNode n = (BrowserTreeNode) getChildAt (i);
                        String s = n.getFile().getName ();
                        if (!names_set.contains (s)) {
                                remove (i);
                                last--;
                                i--;
                                }
                        else {
                                // old_set records the names that keep their node, so the adding
                                // pass below creates no duplicates for them.
                                old_set.add (s);
                                }
                        }

                // Add new nodes.
                // Refresh directories.

                for (int i = 0;  i < names.length;  i++) {

                        // Built from the parent File and the entry name, so the child's path
                        // extends this directory's path.
                        File fn = new File (file, names[i]);

                        // If the file already has a node here...
                        if (old_set.contains (names[i])) {
                                // Existing directory nodes are refreshed recursively, and their
                                // own stored times decide whether they actually rescan. Existing
                                // non-directory nodes are left unchanged.
                                if (fn.isDirectory ()) {
                                       // The lookup matches by exact name, the same key used to
                                       // fill old_set. A name that used to be a file but is now a
                                       // directory keeps its old non-directory node, which the
                                       // instanceof test skips.
                                       BrowserTreeNode parentNode = lookupFileOrDirectory (fn.getName ());
                                       if (parentNode instanceof DirectoryNode) {
                                               ((DirectoryNode) parentNode).refresh();
                                               }
                                       }
                                }
                        else {
                                // Names starting with a dot are never added, directories included.
                                // Other entries are classified by a case-insensitive suffix: for
                                // example, Report.SQL becomes a QueryNode and data.TSV an
                                // ImportNode.
                                if (names[i].startsWith (".")) {
                                        // Hidden files are skipped.
                                        }
                                else if (fn.isDirectory ()) {
                                        // A new directory node is inserted in sorted order and
                                        // scanned at once, so a whole new subtree is built in one
                                        // call.
                                        addDirectory (fn.getAbsolutePath()).refresh ();
                                        }
                                else if (names[i].toLowerCase().endsWith (".csv")) {
                                        ImportNode newNode = new ImportNode (names[i]);
                                        newNode.setFile (fn);
                                        insertChild (newNode);
                                        }
                                else if (names[i].toLowerCase().endsWith (".tsv")) {
                                        ImportNode newNode = new ImportNode (names[i]);
                                        newNode.setFile (fn);
                                        insertChild (newNode);
                                        }
                                else if (names[i].toLowerCase().endsWith (".txt")) {
                                        TextNode newNode = new TextNode (names[i]);
                                        newNode.setFile (fn);
                                        insertChild (newNode);
                                        }
                                else if (names[i].toLowerCase().endsWith (".sql")) {
                                        QueryNode newNode = new QueryNode (names[i]);
                                        newNode.setFile (fn);
                                        insertChild (newNode);
                                        }
                                else if (names[i].toLowerCase().endsWith (".html")) {
                                        HTMLNode newNode = new HTMLNode (names[i]);
                                        newNode.setFile (fn);
                                        insertChild (newNode);
                                        }
                                else {
                                        // Any other name, including one without an extension,
                                        // becomes an InertNode.
                                        InertNode newNode = new InertNode (names[i]);
                                        newNode.setFile (fn);
                                        insertChild (newNode);
                                        }
                                }
                        }

                // Stored only after a full scan, using the time read before scanning. A change
                // made during the scan leaves lastModified at or above this value, so the next
                // refresh scans again.
                refreshTime = newTime;
                }

         /**
         * Look up a child file or directory by its file name.
         * @param s The file name.
         */

        public BrowserTreeNode lookupFileOrDirectory (String s) {

                // Searches the children in order, comparing file names exactly and
                // case-sensitively. The first match wins, and null means no child has that name.
                BrowserTreeNode retn = null;

                int last = getChildCount ();
                for (int i = 0;  i < last;  i++) {
                        BrowserTreeNode n = (BrowserTreeNode) getChildAt (i);
                        if ((n.getFile().getName()).equals (s)) {
                                retn = n;
                                break;
                                }
                        }
                return retn;
                }

        /**
         * Compare two names.
         * @param x One name.
         * @param y The other name.
         * @return &lt; 0 if x &lt; y, 0 if x == y, &gt; 0 if x &gt; y.
         */

        public int doCompare (Object x, Object y) {
                // Both arguments must be Strings, or the cast throws ClassCastException. Lowering
                // both first makes the order case-insensitive, so Apple and apple compare as 0.
                String a = ((String) x).toLowerCase ();
                String b = ((String) y).toLowerCase ();
                return a.compareTo (b);
                }

        /**
         * Construct the popup menu.
         */

        public JPopupMenu constructPopup () {
                // A new menu is built on every call, so each action refers to the node's current
                // file and client.
                JPopupMenu popup = new JPopupMenu ();
                // Lets the anonymous actions name this node explicitly when they call its getFile
                // and refresh.
                final DirectoryNode thisNode = this;

                // Puts the directory's absolute path on the clipboard as text.
                AbstractAction aa = new AbstractAction ("Copy path") {
                        public void actionPerformed (ActionEvent ev) {
                                Utilities.putStringOnClipboard 
                                        (getFile().getAbsolutePath ());
                                }
                        };
                popup.add (aa);

                // The open-in-explorer item is offered only when the client's OS object reports
                // support, and its label comes from that same object.
                if (getClient ().getOS().supportsOpenInFileExplorer ()) {
                        String opt = getClient().getOS().getOpenInExplorerMenu ();
                        aa = new AbstractAction (opt) {
                                public void actionPerformed (ActionEvent ev) {
                                        getClient().getOS().openInExplorer (file);
                                        }
                                };
                        popup.add (aa);
                        }

                aa = new AbstractAction ("New subdirectory...") {
                        public void actionPerformed (ActionEvent ev) {
                                // The entered name is resolved against this directory. mkdir
                                // returns false when the name already exists, the parent is
                                // missing or creation fails, and that leads to the error message
                                // instead of a refresh.
                                OneLinerDlg2 dlg = new OneLinerDlg2 (getClient ());
                                dlg.setMessage ("Enter the new directory name:");
                                dlg.setVisible (true);
                                if (dlg.isOk ()) {
                                        File parentDir = thisNode.getFile ();
                                        File nd = new File (parentDir, dlg.getInput ());
                                        if (nd.mkdir ()) {
                                                // The node is rescanned first and the tree panel
                                                // updated afterwards, so the panel shows the new
                                                // child.
                                                thisNode.refresh ();
                                                getClient().getTreePanel().update();
                                                }
                                        else {
                                                Utilities.showMessage ("Error", "Could not make directory " +
                                                        '"' + nd.getName() + '"' + '.', null);
                                                }
                                        }
                                }
                        };
                popup.add (aa);

                aa = new AbstractAction ("New script...") {
                        public void actionPerformed (ActionEvent ev) {
                                // Opens a new query pane tied to this directory.
                                getClient().newQueryPane (file);
                                }
                        };
                popup.add (aa);

                aa = new AbstractAction ("Refresh") {
                        public void actionPerformed (ActionEvent ev) {
                                // refresh may skip its scan if the directory is older than the
                                // last scan, but the tree panel is updated either way.
                                refresh ();
                                getClient().getTreePanel().update();
                                }
                        };
                popup.add (aa);

                aa = new AbstractAction ("Save query here...") {
                        public void actionPerformed (ActionEvent ev) {
                                // Acts only when the selected pane is a QueryPane. The pane's file
                                // is set to this directory before saveQuery, and this node is then
                                // rescanned.
                                EntrancePane ep = getClient().getSelected ();
                                if (ep instanceof QueryPane) {
                                        QueryPane qp = (QueryPane) ep;
                                        String s = qp.getFile ().getName ();
                                        if (s == null) {
                                                s = "";
                                                }
                                        qp.setFile (thisNode.getFile ());
                                        qp.saveQuery ();
                                        thisNode.refresh ();
                                        getClient().getTreePanel().update();
                                        }
                                }
                        };
                aa = new AbstractAction ("Rename...") {
                        public void actionPerformed (ActionEvent ev) {
                                getClient().newQueryPane (file);
                                }
                        };

                aa = new AbstractAction ("Delete...") {
                        public void actionPerformed (ActionEvent ev) {
                                // The directory and its contents are deleted only on a yes answer.
                                // Afterwards the parent is rescanned, because the parent's listing
                                // is what drops this node, and then the tree panel is updated.
                                AreYouSureDlg dlg = new AreYouSureDlg (getClient (), true);
                                dlg.setMessage ("Permanently delete " + '"' + 
                                        getFile().getName() + '"' + "?");
                                dlg.setVisible (true);
                                if (dlg.isYes ()) {
                                        Utilities.deleteFileOrDirectory (getFile ());
                                        JavaClient cl = getClient ();
                                        // The parent exists here because doPopup shows no menu on
                                        // the root.
                                        BrowserTreeNode parentNode = (BrowserTreeNode) getParent ();
                                        parentNode.refresh();
                                        cl.getTreePanel().update ();
                                        }
                                }
                        };
                popup.add (aa);

                return popup;
                }

        /**
         * @inheritDoc
         */

        protected void doPopup (MouseEvent ev) {
                // The root node has no parent and gets no popup menu.
                if ((BrowserTreeNode) getParent() == null) {
                        return;     // Root.
                        }
                JPopupMenu popup = constructPopup ();
                // The menu appears at the mouse position within the component that received the
                // event.
                popup.show (ev.getComponent(), ev.getX(), ev.getY());
                }

        /**
         * Write this node.
         * @param buf The XML <code>FileWriter</code>.
         */

        protected void write (FileWriter buf) {
                try {
                        // Emits a directory element holding the absolute path, then each child's
                        // own write output in tree order, then the closing tag.
                        buf.write ("  <directory>\n");
                        buf.write ("    <path value=" + '"' + 
                                file.getAbsolutePath () + '"' + "/>\n");
                        int n = getChildCount ();
                        for (int i = 0;  i < n;  i++) {
                                BrowserTreeNode datum = (BrowserTreeNode) getChildAt(i);
                                datum.write (buf);
                                }
                        buf.write ("  </directory>\n");
                        }
                catch (Exception ex) {
                        // A write failure is reported through a dialog and the rest of this
                        // element is abandoned, so the output may end partway through the element.
                        Utilities.showExceptionMessage (ex, getClient());
                        }
                }

        /**
         * Read this node.
         */

        void read (BufferedReader reader) {
                try {
                        // The path starts as an empty File, so a directory element without a path
                        // line still leaves file non-null.
                        file = new File ("");
                        while (true) {
                                // Lines are consumed until end of input or the first closing
                                // directory tag. Each line holding a path tag replaces file, so
                                // the last one wins, and all other lines are skipped.
                                String line = reader.readLine ();
                                if (line == null) {
                                        break;
                                        }
                                if (line.indexOf ("</directory>") != -1) {
                                        break;
                                        }
                                if (line.indexOf ("<path") != -1) {
                                        file = new File (Utilities.pullOut ("value", line));
                                        }
                                }
                        }
                catch (Exception ex) {
                        Utilities.showExceptionMessage (ex, getClient());
                        }
                }

        /**
         * @return true  Yes we do.
         */

        public boolean getAllowsChildren () { return true; }

        /**
         * @return false  No we don't.
         */

        public boolean isLeaf () { return false; }

        /**
         * Can the dropped data be dropped here?
         * @param nf The drop event.
         * @return true if a file list is offered.
         */

        public boolean canDrop (DropTargetDropEvent nf) {
                // Only the platform's file-list flavor is accepted.
                return nf.isDataFlavorSupported (DataFlavor.javaFileListFlavor);
                }

        /**
         * Can the dragged data be dropped here?
         * @param nf The drag event.
         * @return true if a file list is offered.
         */

        public boolean canDrop (DropTargetDragEvent nf) {
                // Applies the same test while dragging, so drag feedback reflects whether a file
                // list is on offer.
                return nf.isDataFlavorSupported (DataFlavor.javaFileListFlavor);
                }

        /**
         * Drop a thing here.
         * @param nf The drop event.
         * @param dropAction  1 to copy, 2 to move.
         */

        public void drop (DropTargetDropEvent nf, int dropAction) {

                if (nf.isDataFlavorSupported (DataFlavor.javaFileListFlavor)) {

                        Transferable t = nf.getTransferable();
                        if (t == null) {
                                System.err.println ("drop():  null");
                                return;
                                }

                        // Before pasting, a path to the first child, or to this node when it is
                        // empty, is recorded. refresh may replace nodes, so the path is later
                        // rebuilt from the current nodes and then selected, which keeps this
                        // directory expanded and visible.
                        BrowserTreeNode startNode = this;
                        int n = getChildCount ();
                        if (n > 0) {
                                startNode = (BrowserTreeNode) getChildAt (0);
                                }

                        TreePath tp = Utilities.nodeToPath (startNode);

                        // dropAction is compared with DnDConstants, where ACTION_COPY is 1 and
                        // ACTION_MOVE is 2.
                        pasteFiles (t, dropAction);

                        JavaClient cl = getClient ();
                        // A copy changes only this directory, so rescanning it is enough. A move
                        // also removes files from their source, so the tree panel refreshes its
                        // files as a whole.
                        if (dropAction == DnDConstants.ACTION_COPY) {
                                refresh ();
                                }
                        else {
                                cl.getTreePanel().refreshFiles ();
                                }

                        // The recorded components are copied into an array so that stale entries
                        // can be swapped for the nodes that now hold the same files.
                        Object [] store = new Object [tp.getPathCount()];
                        for (int i = 0;  i < tp.getPathCount();  i++) {
                                store[i] = tp.getPathComponent(i);
                                }

                        // Starting at index 2, each component is looked up among the children of
                        // the already rebuilt previous component, matching getFileName, the
                        // absolute path. Example: for the path root, dirA, dirB, x.sql, i=2 finds
                        // dirB among dirA's children, and i=3 finds x.sql among the new dirB's
                        // children. Indexes 0 and 1 are kept as recorded.
                        for (int i = 2;  i < tp.getPathCount();  i++) {
                                BrowserTreeNode left = (BrowserTreeNode) store[i-1];
                                BrowserTreeNode right = (BrowserTreeNode) store[i];
                                boolean match = false;
                                for (int j = 0;  j < left.getChildCount();  j++) {
                                        BrowserTreeNode c = (BrowserTreeNode) left.getChildAt (j);
                                        String a = c.getFileName ();
                                        String b = right.getFileName ();
                                        b.equals (a);
                                        if (c.getFileName().equals (right.getFileName())) {
                                                store[i] = c;
                                                match = true;
                                                break;
                                                }
                                        }
                                // Without a match, the old node stays in the path and only a
                                // message is printed.
                                if (!match) {
                                        System.err.println ("missing path file for  \"" + right.getFileName() + "\" ?!");
                                        }
                                }

                        try {
                                JTree theTree = cl.getTreePanel().getTree ();
                                // Expanding selected paths makes selecting the rebuilt path open
                                // its ancestors, and scrollPathToVisible then brings it into view.
                                theTree.setExpandsSelectedPaths (true);
                                TreePath target = new TreePath (store);
                                theTree.setSelectionPath (target);
                                theTree.scrollPathToVisible (target);
                                theTree.updateUI ();
                                }
                        catch (Exception ex) {
                                Utilities.showExceptionMessage (ex, getClient ());
                                }
                        }
                else {
                        // A drop without a file list is ignored apart from the printed message.
                        System.err.println ("drop() - but where are the files?");
                        }
                }

        /**
         * Paste clipboard files here.
         */

        public void pasteFiles (Transferable t, int dropAction) {

                // Null data does nothing.
                if (t == null) {
                        return; 
                        }

                try {
                        boolean dostar = false;
                        // Clears the stored scan time here and in every directory ancestor, so the
                        // next refresh rescans whatever the modification times are.
                        resetTime ();
                        // The data must be offered as a file list. UnsupportedFlavorException is
                        // caught below and ignored without any message.
                        List datum = (List) t.getTransferData (DataFlavor.javaFileListFlavor);

                        if (datum != null) {
                                // Each source file is copied under its own name into this
                                // directory. dostar becomes true after an All answer and lasts for
                                // the rest of the list, so later conflicts are replaced without
                                // asking.
                                for (int i = 0;  i < datum.size ();  i++) {
                                        File from = (File) datum.get (i);
                                        File to = new File (getFile(), from.getName());
                                        JavaClient cl = getClient ();
                                        if (from.isDirectory ()) {
                                                // When Utilities.isGrandChild reports the target
                                                // against its source directory, the whole paste
                                                // stops with a message. Items handled before it stay
                                                // copied.
                                                if (Utilities.isGrandChild (to, from)) {
                                                        MessageDlg2 dlg = new MessageDlg2 (getClient ());
                                                        dlg.setMessage ("Directory " + '"' + from + '"' +
                                                                        " cannot be copied into itself.");
                                                        dlg.setVisible (true);
                                                        return;
                                                        }
                                                }
                                        // A dialog is shown only for a real conflict: the target
                                        // exists, no All answer has been given yet, and the target
                                        // is not the source itself.
                                        if (to.exists () && !dostar && !to.equals (from)) {
                                                boolean doall = false;
                                                ReplaceFileDlg dlg = new ReplaceFileDlg (getClient (), true);
                                                String msg = "File " + '"' + from.getName() + '"' + " exists.  " +
                                                        "\nDo you want to replace it?";
                                                dlg.setMessage (msg);
                                                dlg.setVisible (true);
                                                // Yes or All go on to replace the target. Stop ends
                                                // the loop and leaves later items unhandled. Any
                                                // other answer skips this item.
                                                if (dlg.isYes () || dlg.isAll ()) {
                                                        }
                                                else {
                                                        if (dlg.isStop ()) {
                                                                break;
                                                                }
                                                        else {
                                                                continue;
                                                                }
                                                        }
                                                // If the old file or directory holds the source or
                                                // cannot be removed, the paste stops with an error.
                                                if (Utilities.isGrandChild (from, to) || !Utilities.deleteFileOrDirectory (to)) {
                                                        Utilities.showMessage ("Error", "Could not delete file " + '"' + to.getName() + '"' + '.', null);
                                                        break;
                                                        }
                                                // Called with the target first and the source
                                                // second. For a move, the source is deleted only
                                                // when the copy reports success.
                                                if (Utilities.copyFileOrDirectory (to, from, cl)) {
                                                        if (dropAction == DnDConstants.ACTION_MOVE) {
                                                                Utilities.deleteFileOrDirectory (from);
                                                                }
                                                        }
                                                // doall is reset on every item, so only an All
                                                // answer sets dostar. After a plain Yes the loop
                                                // continues, and the next conflict asks again.
                                                if (dlg.isAll ()) {
                                                        doall = true;
                                                        }
                                                if (!doall) {
                                                        continue;
                                                        }
                                                dostar = true;
                                                }
                                        else {
                                                // Dropping a file onto the directory that already
                                                // holds it copies and deletes nothing.
                                                if (to.equals (from)) {
                                                        }
                                                else {
                                                        // Reached after an All answer or when there is no
                                                        // conflict. An existing target is deleted without a
                                                        // dialog, and unlike the prompted branch, a failed
                                                        // delete does not stop the paste.
                                                        if (to.exists ()) {
                                                                Utilities.deleteFileOrDirectory (to);
                                                                }
                                                        if (Utilities.copyFileOrDirectory (to, from, cl)) {
                                                                if (dropAction == DnDConstants.ACTION_MOVE) {
                                                                        Utilities.deleteFileOrDirectory (from);
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                catch (UnsupportedFlavorException uf) {
                        }
                catch (Exception ex) {
                        Utilities.showExceptionMessage (ex, getClient());
                        }

                }

        /**
         * Reset time.  This says that we haven't refreshed yet.
         */

        public void resetTime () {
                // Zero makes the strict older-than test in refresh fail for any non-negative
                // modification time, which forces the next scan.
                refreshTime = 0;
                BrowserTreeNode parentNode = (BrowserTreeNode) getParent ();
                // Passes up through directory ancestors only, stopping at the root or at the first
                // parent that is not a DirectoryNode.
                if (parentNode instanceof DirectoryNode) {
                        ((DirectoryNode) parentNode).resetTime ();
                        }
                }

        }
