/*
 * Holds one configurable menu action. The `type` string selects what `actionPerformed` does with
 * `topString`. It can run it as a bash script, open it as a syntax pane, browser page or HTML
 * pane, or treat it as a class name to instantiate and run as a tool or extension. `writeXAction`
 * saves the fields as one tag per line, and `readXAction` reads them back.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.menus.MySQLSyntax;
import com.dralano.entrance.tools.EntranceExtension;
import com.dralano.entrance.tools.EntranceTool;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * The Swing action's name is the item name only when the full constructor is used. The
 * one-argument constructor leaves it unnamed.
 */
public class XAction extends AbstractAction {

    private boolean debug = false;

    protected JavaClient client;

    /**
     * Placeholder values stay until a setter or `readXAction` replaces them.
     */
    protected String itemName = "***";
    /**
     * The dispatch key for `actionPerformed`. "shell", "bash" and "Entrance Dialog" match
     * case-sensitively, and the other kinds match ignoring case.
     */
    protected String type = "***";
    /**
     * The payload, read according to `type`: script text, a URL or file path, or a fully qualified
     * class name.
     */
    protected String topString = "";
    protected String middleString = "";
    protected String bottomString = "";
    protected String access = "";
    protected String modifier = "";
    protected String key = "";

    /**
     * When true, shell stdout opens in a new query pane. Otherwise it is printed to `System.out`.
     */
    protected boolean isPipeOutput = false;
    protected boolean isPipeInput = false;
    protected boolean isPipeResults = false;


    private JMenuItem menuItem = null;

    /**
     * Every string except `itemName` and `type` starts empty. Callers fill the rest through the
     * setters or `readXAction`.
     */
    public XAction(JavaClient newClient) {
        super();
        this.client = newClient;
    }

    /**
     * `newMethod` becomes `type`. Note the argument order: key, then modifier, then access.
     */
    public XAction(JavaClient newClient, String newItemName, String newMethod, String newTop, String newMiddle, String newBottom, String newKey, String newModifier, String newAccess, boolean pipeResults, boolean pipeInput, boolean pipeOutput) {
        super(newItemName);

        this.client = newClient;

        this.itemName = newItemName;
        this.type = newMethod;
        this.topString = newTop;
        this.middleString = newMiddle;
        this.bottomString = newBottom;
        this.key = newKey;
        this.modifier = newModifier;
        this.access = newAccess;
        this.isPipeResults = pipeResults;
        this.isPipeInput = pipeInput;
        this.isPipeOutput = pipeOutput;
    }

    /**
     * Writes `topString` to a temp file and runs `with` on that path. For example, "bash" gives
     * the command {"bash", "/tmp/entrance123tmp"}. Because an array is passed, a path containing
     * spaces stays one argument.
     */
    private void performWith(String with) {
        try {
            File temp = File.createTempFile("entrance", "tmp");
            // The file is removed only when the JVM exits, so it still exists while the child
            // reads it.
            temp.deleteOnExit();
            Utilities.writeStringToFile(temp.getCanonicalPath(), topString);

            String[] command = {
                    with,
                    temp.getCanonicalPath()
            };

            Runtime myRuntime = Runtime.getRuntime();

            // An `IOException` from creating the file or starting the process is shown in a
            // dialog, and nothing runs.
            Process myProcess = myRuntime.exec(command);
            pipeChild(myProcess);
        } catch (IOException e) {
            Utilities.showExceptionMessage(e, client);
        }
    }

    /**
     * Runs on the caller's thread, which is the event thread when reached from `actionPerformed`.
     * The UI therefore waits until the child closes stdout.
     */
    private void pipeChild(Process shellProcess) {
        int ch;

        StringBuffer shellOutput = new StringBuffer();
        InputStream shellResponse = shellProcess.getInputStream();
        final InputStream shellErrors = shellProcess.getErrorStream();
        try {
            // Stderr is drained on its own thread, so a child that writes a lot of errors cannot
            // stall on a full pipe while stdout is being read. Bytes go to `System.err` unchanged.
            new Thread() {
                public void run() {
                    int b;
                    try {
                        while ((b = shellErrors.read()) != -1) {
                            System.err.write(b);
                        }
                    } catch (IOException e) {
                        // Nothing to do!
                    } finally {
                        Utilities.closeIt(shellErrors);
                    }
                }
            }.start();
            // Closing stdin right away gives the script end-of-input. It receives nothing on
            // standard input.
            shellProcess.getOutputStream().close();
            // This blocks until the child closes its stdout. The bytes are decoded with the
            // platform charset.
            Reader responseReader = new InputStreamReader(shellResponse);
            // The whole output is buffered in memory before it is shown.
            while ((ch = responseReader.read()) != -1) {
                shellOutput.append((char) ch);
            }
            shellResponse.close();

            // Output is delivered only after the child finishes, never incrementally.
            if (isPipeOutput) {
                getClient().newQueryPane(shellOutput.toString());
            } else {
                System.out.println(shellOutput.toString());
            }
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, getClient());
        } finally {
            // Also closes the stream when reading fails partway.
            Utilities.closeIt(shellResponse);
        }
    }


    /**
     * Accepts any client, so this action is offered everywhere.
     */
    public boolean supportsTab(JavaClient client) {
        return true;
    }

    public void actionPerformed(ActionEvent pEvent) {
        // Both names run the script with bash.
        if (this.type.equals("shell") || this.type.equals("bash")) {
            performWith("bash");
        } else if (this.type.equalsIgnoreCase("MySQL Syntax")) {
            MySQLSyntax.newSyntaxPane(this.topString, this.client);
        } else if (this.type.equalsIgnoreCase("OS Browser")) {
            // Unlike the "Browser" branch below, any exception from opening here is not caught.
            client.getOS().openInBrowser(topString);
        } else if (this.type.equalsIgnoreCase("HTMLPane")) {
            try {
                URL myURL;
                try {
                    // A string without a recognised protocol, such as "help/a.html", throws here
                    // and falls through to the file handling.
                    myURL = new URL(topString);
                }
                catch (Exception e) {
                    // A relative path is resolved against the system directory, so "help/a.html"
                    // becomes sysdir + separator + "help/a.html". This reassigns topString
                    // itself, so later runs and writeXAction see the expanded path.
                    if (!topString.startsWith("/") && !new File(topString).isAbsolute()) {
                        topString = JavaClient.getSysDir().getCanonicalPath() +
                                File.separator + topString;
                    }
                    // Builds a file: URL from the possibly expanded path.
                    myURL = (new File(topString)).toURL();
                }
                // Errors from path resolution or from opening the pane are shown by exception
                // class name and message.
                client.openHTMLPane(myURL);
            } catch (Exception nfe) {
                Utilities.showMessage(nfe.getClass().getName(), nfe.getMessage(), client);
            }
        } else if (this.type.equalsIgnoreCase("Browser")) {
            try {
                // Failures are silently ignored.
                client.getOS().openInBrowser(topString);
            } catch (Exception e) {
                // Nothing to do!
            }
        } else if (this.type.equalsIgnoreCase("Entrance Tool")) {
            EntranceTool eTempTool = null;
            // Find the underlying class
            try {
                // `topString` must be a fully qualified class name. `newInstance` needs a public
                // no-argument constructor. If the class is not an `EntranceTool`, the cast throws,
                // and the catch reports it and returns.
                Class eTempClass = Class.forName(topString);
                System.out.println("topString = |" + topString + "|");
                if (eTempClass == null) {
                    Utilities.showMessage("Tool Error",
                            "\"" + topString + "\" is not on the classpath.", getClient());
                    return;
                }
                eTempTool = (EntranceTool) eTempClass.newInstance();
            } catch (Exception e) {
                System.err.println(e);
                Utilities.showMessage("Error", e.toString(), getClient());
                return;
            }
            if (eTempTool != null) {

                // Run the tool
                eTempTool.go(getClient(), this);

            }
        } else if (this.type.equalsIgnoreCase("Entrance Extension")) {
            EntranceExtension eTempTool = null;
            // Find the underlying class
            try {
                Class eTempClass = Class.forName(topString);
                if (eTempClass == null) {
                    Utilities.showMessage("Extension Error",
                            "\"" + topString + "\" is not on the classpath.", getClient());
                    return;
                }
                // Same loading rules as the tool branch. The extension's `go` gets only the
                // client.
                eTempTool = (EntranceExtension) eTempClass.newInstance();
            } catch (Exception e) {
                System.err.println(e);
                Utilities.showMessage("Error", e.toString(), getClient());
                return;
            }
            if (eTempTool != null) {

                // Run the tool
                eTempTool.go(getClient());

            }
        } else if (this.type.equals("Entrance Dialog")) {

            // This type only shows a message and runs nothing.
            Utilities.showMessage("", "This EntranceDialog action should be converted to an EntranceExtension", client);
        }
    }

    public void setItemName(String newItem) {
        this.itemName = newItem;
    }

    /**
     * Sets `type`, the value `actionPerformed` dispatches on.
     */
    public void setMethod(String newMethod) {
        this.type = newMethod;
    }

    /**
     * Sets `topString`, the payload for every kind of action.
     */
    public void setScript(String newScript) {
        this.topString = newScript;
    }

    public void setKey(String newKey) {
        this.key = newKey;
    }

    public void setModifier(String newModifier) {
        this.modifier = newModifier;
    }

    public void setAccess(String newAccess) {
        this.access = newAccess;
    }

    public void setPipeOutput(boolean newPipe) {
        this.isPipeOutput = newPipe;
    }

    public void setPipeInput(boolean newPipe) {
        this.isPipeInput = newPipe;
    }

    public void setPipeResults(boolean newPipe) {
        this.isPipeResults = newPipe;
    }

    public String getItemName() {
        return this.itemName;
    }

    /**
     * Returns `type`.
     */
    public String getMethod() {
        return this.type;
    }

    public String getTop() {
        return this.topString;
    }

    public String getKey() {
        return this.key;
    }

    public String getModifier() {
        return this.modifier;
    }

    public String getAccess() {
        return this.access;
    }

    public boolean isPipeOutput() {
        return this.isPipeOutput;
    }

    public boolean isPipeInput() {
        return this.isPipeInput;
    }

    public boolean isPipeResults() {
        return this.isPipeResults;
    }

    private JavaClient getClient() {
        return this.client;
    }

    /**
     * Consumes lines until one contains "</xaction" or the stream ends. Each line is tested
     * against the tags in the order shown, and the first substring match wins. Lines matching no
     * tag are skipped, and fields absent from the input keep their current values. For example, a
     * line `<key value="F5"/>` sets `key` to "F5" through `pullOut` and `unescapeAttribute`.
     */
    public void readXAction(BufferedReader pReader) throws IOException {
        boolean keepReading = true;
        String currLine;
        while (keepReading) {
            currLine = pReader.readLine();
            if (currLine == null) {
                keepReading = false;
            } else if (currLine.indexOf("</xaction") != -1) {
                keepReading = false;
            } else if (currLine.indexOf("<itemName") != -1) {
                this.itemName = Utilities.unescapeAttribute(Utilities.pullOut("value", currLine));
            } else if (currLine.indexOf("<type") != -1) {
                this.type = Utilities.unescapeAttribute(Utilities.pullOut("value", currLine));
            } else if (currLine.indexOf("<topstring") != -1) {
                this.topString = Utilities.unescapeAttribute(Utilities.pullOut("value", currLine));
            } else if (currLine.indexOf("<middlestring") != -1) {
                this.middleString = Utilities.unescapeAttribute(Utilities.pullOut("value", currLine));
            } else if (currLine.indexOf("<bottomstring") != -1) {
                this.bottomString = Utilities.unescapeAttribute(Utilities.pullOut("value", currLine));
            } else if (currLine.indexOf("<key") != -1) {
                this.key = Utilities.unescapeAttribute(Utilities.pullOut("value", currLine));
            } else if (currLine.indexOf("<modifier") != -1) {
                this.modifier = Utilities.unescapeAttribute(Utilities.pullOut("value", currLine));
            } else if (currLine.indexOf("<access") != -1) {
                this.access = Utilities.unescapeAttribute(Utilities.pullOut("value", currLine));
            } else if (currLine.indexOf("<pipeOutput") != -1) {
                // Booleans are compared raw, without unescaping, matching how `writeXAction`
                // writes them. Any value other than exactly "true" gives false.
                this.isPipeOutput = "true".equals(Utilities.pullOut("value", currLine));
            } else if (currLine.indexOf("<pipeInput") != -1) {
                this.isPipeInput = "true".equals(Utilities.pullOut("value", currLine));
            }
        }
    }

    public void writeXAction(BufferedWriter pWriter) throws IOException {
        // Each element is on its own line because readXAction handles one tag per line, so values
        // are escaped to keep line breaks, quotes and tags out of them. Leading spaces are
        // harmless, since matching uses indexOf.
        pWriter.write("  <xaction>\n");
        pWriter.write("    <itemName  value=\"" + Utilities.escapeAttribute(this.itemName) + "\"/>\n ");
        pWriter.write("    <type  value=\"" + Utilities.escapeAttribute(this.type) + "\"/> \n");
        pWriter.write("    <topstring  value=\"" + Utilities.escapeAttribute(this.topString) + "\"/> \n");
        pWriter.write("    <middlestring  value=\"" + Utilities.escapeAttribute(this.middleString) + "\"/> \n");
        pWriter.write("    <bottomstring  value=\"" + Utilities.escapeAttribute(this.bottomString) + "\"/> \n");
        pWriter.write("    <key  value=\"" + Utilities.escapeAttribute(this.key) + "\"/>\n ");
        pWriter.write("    <modifier  value=\"" + Utilities.escapeAttribute(this.modifier) + "\"/>\n ");
        pWriter.write("    <access  value=\"" + Utilities.escapeAttribute(this.access) + "\"/>\n ");
        pWriter.write("    <pipeOutput  value=\"" + this.isPipeOutput + "\"/>\n ");
        pWriter.write("    <pipeInput  value=\"" + this.isPipeInput + "\"/>\n ");
        pWriter.write("  </xaction>\n");
    }

    /**
     * Makes lists and combo boxes that show this action display its item name.
     */
    public String toString() {
        return this.itemName;
    }

    /**
     * This class only stores the menu item, and callers set it. It is not written by
     * `writeXAction`.
     */
    public JMenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(JMenuItem menuItem) {
        this.menuItem = menuItem;
    }
}
