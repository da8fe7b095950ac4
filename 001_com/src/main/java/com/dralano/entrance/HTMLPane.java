package com.dralano.entrance;

import java.io.FileWriter;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;

/** an entrance pane that has a JEditorPane within it.
 * This class displays HTML web-pages and lets the user navigate between them.
 */
public class HTMLPane extends EntrancePane
implements HyperlinkListener {
	/** the debug flag. */
	final protected boolean debug = false;
	
	/** the main component here;  this displays the web-page.
     */
	protected JEditorPane pane = null;
	/** the url that's currently being viewed.
	 */
	protected URL url = null;


	/** constructor.
	 * @param url the url.
     */
	public HTMLPane(JavaClient client, URL url) {
		super(client);
		try {
			// A non-null url is loaded here. If loading throws, a message is shown and the
			// constructor returns early: url stays null and no tab is added. Type and
			// editability are set before the page loads: changing them rebuilds the views,
			// which must not race the loader thread filling the document.
			pane = new JEditorPane();
			pane.setContentType("text/html");
			pane.setEditable(false);
			if (url != null) pane.setPage(url);
			pane.addHyperlinkListener(this);
		}
		catch (Exception e) {
			Utilities.showMessage(e.getClass().getName(), "Could not create the HTML pane.", client);
			return;
		}
		setTabPlacement(SwingConstants.BOTTOM);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(pane);
		this.url = url;
		// The tab is titled "Tutorial" for ExtendedHTMLPane instances and "HTML" otherwise.
		add(this instanceof ExtendedHTMLPane ? "Tutorial" : "HTML", new JScrollPane(panel));
	}
	
	
	/** sets the text of the editor pane.
	 * @param text the new text.
	 */
	public void setText(String text) {
		pane.setText(text);
	}
	
	
	/** gets the current URL.
	 * @return the url.
	 */
	public URL getURL() {
		return url;
	}


	/** overridden to show the linked page in the pane.
	 * @param event the hyperlinkEvent object describing the link.
	 */
	public void hyperlinkUpdate(HyperlinkEvent event) {
		if (event == null) return;				// for some reason, this sometimes happens...
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String urlS = event.getDescription();
			if (urlS != null && urlS.length() > 0) {
				try {
					// The link is resolved against the current page; a malformed one is reported by the
					// catch. The url field keeps the page the pane was created with.
					URL target = event.getURL();
					if (target != null) pane.setPage(target);	// set URL to go to
					else pane.setPage(urlS);
					pane.repaint();
				}
				catch (Exception e) {
					Utilities.showMessageWithIcon("", e.getMessage(), client);
				}
			}
		}
	}


	/** closes this pane; does nothing here.
	*/
	public void close() {
	}
	
	
	/** tells if this editor can be saved.
	* @return false - right now we're not saving these.
	*/
	public boolean isModified() {
		// These pages are never edited, so there is never anything to save.
		return false;
	}
	
	
	/** writes to a file; does nothing here.
	* @param out the FileWriter object.
	*/
	public void write(FileWriter out) {
	}
		

	/** tells if nodes that belong to this EntrancePane can be cut.
	* @return false (always).
	*/
	public boolean isCutable() {
		return false;
	}
	
	
	/** tells if nodes that belong to this EntrancePane can be copied.
	* @return false (always).
	*/
	public boolean isCopyable() {
		return false;
	}


	/** implemented - but does nothing.
	 */
	public void cut() {
	}
	
	
	/** implemented - but does nothing.
	 */
	public void copy() {
	}
	
	
	/** implemented - but does nothing.
	 */
	public void paste() {
	}

	
	/** implemented - but does nothing.
	 */
	public void selectAll() {
	}


	/** returns the editor.
	* @return the editor.
	*/
	public JTextComponent getCurrentText() {
		return pane;
	}
	
	/** returns the editor.
	* @return the editor.
	*/
	public JEditorPane getEditor() {
		return pane;
	}
}
