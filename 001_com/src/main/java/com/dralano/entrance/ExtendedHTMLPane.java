package com.dralano.entrance;

import com.dralano.entrance.tools.EntranceTool;

import java.io.File;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** a specialization of the HTMLPane class
 * that understands links which open queries, tables, imports and tools.
 */
public class ExtendedHTMLPane extends HTMLPane 
implements HyperlinkListener {
	
	/** constructor.
	 * @param url the url.
	 */
	public ExtendedHTMLPane(JavaClient client, URL url) {
		super(client, url);
	}


	/** overridden to handle the browse:, sql:, table:, plot:, import: and tool: links.
	 * @param event the hyperlinkEvent object describing the link.
	 */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent event) {
		if (event == null) return;				// for some reason, this sometimes happens...
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// The description is the link text as written, so prefixes like "sql:" reach the
			// checks below unchanged.
			String urlS = event.getDescription();
			if (urlS != null && urlS.length() > 0) {
				try {
					if (urlS.startsWith("browse:")) {
						// 7 is the length of "browse:". The other substring calls likewise strip
						// their own prefix.
						urlS = urlS.substring(7);
						getClient().getOS().openInBrowser(urlS);
					}
					else if (urlS.startsWith("sql:")) {
						urlS = urlS.substring(4);
						if (!urlS.startsWith("/")) {
							// A path not starting with "/" is resolved under the system directory.
							// For example, "sql:q/a.sql" opens sysDir + separator + "q/a.sql".
							urlS = JavaClient.getSysDir() +File.separator +urlS;
						}
						getClient().openQueryPane(new File(urlS));
					}
					else if (urlS.startsWith("table:")) {
						urlS = urlS.substring(6);
						final TablePane tPane = client.openTablePath(urlS);
						if (tPane != null) client.getTabbedPane().setSelectedComponent(tPane);
					}
					else if (urlS.startsWith("plot:")) {
						urlS = urlS.substring(5);
						if (!urlS.startsWith("/")) {
							urlS = JavaClient.getSysDir() +File.separator +urlS;
						}
						QueryPane qPane = getClient().openQueryPane(new File(urlS));
						qPane.execute(client.getConnectionWithPrompting());
					}
					else if (urlS.startsWith("import:")) {
						urlS = urlS.substring(7);
						// Import also passes "http:" addresses through unchanged.
						if (!urlS.startsWith("http:") && !urlS.startsWith("/")) {
							urlS = JavaClient.getSysDir() +File.separator +urlS;
						}
						getClient().openImportDlgWithFile(urlS);
					}
					else if (urlS.startsWith("tool:")) {
						// after "tool:" should be the name of the tool to open:
						urlS = urlS.substring("tool:".length());
						// The class is loaded without running static initializers. An unknown name
						// throws, and the catch below reports it.
						Class<?> toolClass = Class.forName(urlS, false, ExtendedHTMLPane.class.getClassLoader());
						EntranceTool tool = null;
						if (toolClass == null) {
							Utilities.showMessage("Extension Error", "EntranceTool \"" +urlS +"\" is not on the classpath?", getClient());
							return;
						}
						else if (!EntranceTool.class.isAssignableFrom(toolClass)) {
							Utilities.showMessage("Extension Error", "\"" +urlS +"\" is not an EntranceTool.", getClient());
							return;
						}
						else {
							// The tool class needs an accessible no-argument constructor.
							tool = (EntranceTool)(toolClass.newInstance());
						}
						if (tool != null) tool.go(getClient(), null);
					}
					else {
						super.hyperlinkUpdate(event);		// treat normally - new page, for example
					}
				}
				catch (Exception e) {
					// Every failure in any branch ends up here as a message with an empty title.
					Utilities.showMessageWithIcon("", e.getMessage(), client);
				}
			}
		}
	}
}
