/*
 * XAction holds the settings of one user-defined action and runs it when Swing fires it. Those
 * settings are a type string, three text parts, key, modifier and access strings, and pipe flags.
 * actionPerformed dispatches on the type. Script types build a command line for performShell,
 * which writes it to a temporary file, runs it under bash and hands the process to pipeChild,
 * which collects the output. Other types open a browser or HTML pane, show a syntax pane, or load
 * a class named in topString by reflection and run it as a tool, extension or dialog. readXAction
 * and writeXAction move the settings to and from a one-tag-per-line text block.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.HelpMenu;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.EntranceExtension;
import com.dralano.entrance.tools.EntranceTool;
import com.dralano.extensions.SupportsTab;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
*
* <p>A class for specifying and running Entrance actions. Actions can be run
* manually or attached to a menu item.</p>
*
**/

public class XAction extends AbstractAction {
    private boolean debug = false;
    JavaClient client;
    /**
     * Returned by toString; the long constructor also passes it to AbstractAction as the action
     * name, while setItemName changes only this field.
     */
    String itemName = "***";
    /**
     * Selects the branch in actionPerformed; the default "***" matches none, so an action built
     * with the short constructor does nothing until setMethod or readXAction assigns a type.
     */
    String type = "***";
    /**
     * Main argument for every type: script text, class name, URL or path; middleString and
     * bottomString are used only by the Java and PHP types.
     */
    String topString = "";
    String middleString = "";
    String bottomString = "";

    /**
     * access, modifier and key are only stored here and carried through readXAction and
     * writeXAction; nothing in this class interprets them.
     */
    String access = "";


    String modifier = "";

    String key = "";

    /**
     * When true, pipeChild opens the child's output in a new query pane instead of printing it to
     * standard output.
     */
    boolean isPipeOutput = false;
    boolean isPipeInput = false;


    boolean isPipeResults = false;

    /** a link to the menu item attached to this xaction, if any; not written out by writeXAction **/
    private JMenuItem menuItem = null;

    /**
     * Leaves every field at its default, including type "***", and sets no Action name; fill it
     * with the setters or readXAction.
     */
    public XAction(JavaClient client) {
        this.client = client;
    }
    public XAction(JavaClient client, String itemName, String type, String topString, String middleString, String bottomString,
	  String key, String modifier, String access, boolean isPipeResults, boolean isPipeInput, boolean isPipeOutput) {
        // Makes itemName the Action name, which a JMenuItem built from this action shows as its
        // text.
        super(itemName);

      this.client = client;

      this.itemName = itemName;
      this.type = type;
      this.topString = topString;
      this.middleString = middleString;
      this.bottomString = bottomString;
      this.key = key;
      this.modifier = modifier;
      this.access = access;
      this.isPipeResults = isPipeResults;
      this.isPipeInput = isPipeInput;
      this.isPipeOutput = isPipeOutput;
    }

  public void performPerl(String nextLine) {
    // nextLine is the rest of the command line, so "script.pl arg" gives "perl script.pl arg",
    // which bash then runs as one command.
    StringBuffer cmd = new StringBuffer("perl ");

    cmd.append(nextLine);

    performShell(cmd.toString());
  }
  public void performPython(String nextLine) {
    StringBuffer cmd = new StringBuffer("python ");

    cmd.append(nextLine);

    performShell(cmd.toString());
  }
  public void performPHP(String topLine, String middleLine, String bottomLine) {
    // The three parts are joined with single spaces, so "a.php", "x" and "" give "php a.php x "
    // and bash drops the trailing space when splitting words.
    StringBuffer cmd = new StringBuffer("php ");

    cmd.append(topLine);
    cmd.append(" ");
    cmd.append(middleLine);
    cmd.append(" ");
    cmd.append(bottomLine);

    performShell(cmd.toString());
  }

  /** run a java class: topString is the name of the class, bottomString goes
   *  before it on the command line and middleString after it
   **/
  public void performJava(String topString, String middleString, String bottomString) {
    // Example: top "Main", middle "arg1", bottom "-cp lib" give "java -cp lib Main arg1".
    StringBuffer cmd = new StringBuffer("java ");

    cmd.append(bottomString);
    cmd.append(" ");
    cmd.append(topString);
    cmd.append(" ");
    cmd.append(middleString);

    performShell(cmd.toString());
  }

  private void performShell(String linesStr) {
    try {
      // The command goes through a script file rather than directly to exec so that bash handles
      // quoting, pipes and multiple lines in it.
      File tmpFile = File.createTempFile("entrance","tmp");

      Utilities.writeStringToFile(tmpFile.getCanonicalPath(),linesStr);

      String bashargs[] = { "bash", tmpFile.getCanonicalPath(), };
      Process child = Runtime.getRuntime().exec(bashargs);

      // pipeChild blocks until the child closes its output, so the thread that fired the action
      // waits for the whole command.
      pipeChild(child);

    }
    catch (Exception q) {
      // Covers failures in creating or writing the temp file and in starting bash.
      Utilities.showExceptionMessage(q,client);
    }
  }

  /**
   * Blocks until the child closes its standard output. The output is decoded with the platform
   * charset; the child's standard error is copied to this process's standard error.
   */
  private void pipeChild(Process child) {
    // The whole of the child's output is held in memory before it is shown or printed.
    StringBuffer retstr = new StringBuffer();

    InputStream is = child.getInputStream();
    final InputStream es = child.getErrorStream();
    try {
      // Standard error is drained on its own thread so the child cannot stall on a full error pipe
      // while this thread reads standard output.
      new Thread() {
        public void run() {
          int b;
          try {
            while ((b = es.read()) != -1) {
              System.err.write(b);
            }
          }
          catch (IOException e) {
            // Nothing to do!
          }
          finally {
            Utilities.closeIt(es);
          }
        }
      }.start();
      // Closing the child's standard input gives it end-of-file, so a command that reads input
      // does not wait forever.
      child.getOutputStream().close();

      Reader reader = new InputStreamReader(is);

      int c;

      // Reads one character at a time until the reader returns -1 at end of stream.
      while ((c = reader.read()) != -1) {
        retstr.append((char) c);
      }

      is.close();

      if(isPipeOutput){
        getClient().newQueryPane(retstr.toString());
      }
      else {
        System.out.println(retstr.toString());
      }
    }
    catch (Exception e) {
      Utilities.showExceptionMessage(e,getClient());
    }
    finally {
      Utilities.closeIt(is);
    }
  }

    /**
     * Returns false only when the type is "Entrance Extension" or "Entrance Dialog" and a new
     * instance of the class named by topString implements SupportsTab and answers false. Any
     * exception, such as a missing class, a missing no-arg constructor or a class that is not an
     * EntranceExtension, gives true.
     */
    public boolean supportsTab(JavaClient client) {
        try {
            if (type.equals("Entrance Extension") || type.equals("Entrance Dialog")) {
                Class c = Class.forName(topString);
                if (c == null) {
                    return true;
                }
                EntranceExtension byteCodeTemplate = (EntranceExtension) c.newInstance();
                if (!(byteCodeTemplate instanceof SupportsTab)) {
                    return true;
                }
                return ((SupportsTab) byteCodeTemplate).supportsTab(client);
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }

  /**
   * "bash" (XItemDlg offers "Bash"), "php", "MySQL Syntax", "OS Browser", "HTMLPane", "Browser",
   * "Entrance Tool" and "Entrance Extension" match ignoring case; all other types must match
   * exactly. An unknown type, such as the default "***", does nothing.
   */
  public void actionPerformed(ActionEvent e) {
    // "shell" must match exactly, "bash" in any case; topString is the whole script.
    if (type.equals("shell") || type.equalsIgnoreCase("bash")) {
      performShell(topString);
    } else if (type.equalsIgnoreCase("MySQL Syntax")) {
      // HelpMenu's lookup also shows the PLOT and REPORT syntax files.
      HelpMenu.newSyntaxPane(topString, getClient());
    } else if (type.equalsIgnoreCase("OS Browser")) {
      getClient().getOS().openInBrowser(topString);
    } else if (type.equalsIgnoreCase("HTMLPane")) {
      try {
        URL url;
        try {
          url = new URL(topString);
        }
        catch (Exception ex) {
          // Not a URL: a file path, relative ones under the system directory. topString keeps
          // the expanded path.
          if (!topString.startsWith("/") && !new File(topString).isAbsolute()) {
            // Example: "help/index.html" becomes the system directory's canonical path, a
            // separator, then "help/index.html".
            topString = JavaClient.getSysDir().getCanonicalPath() + File.separator + topString;
          }
          url = new File(topString).toURL();
        }
        getClient().openHTMLPane(url);
      }
      catch (Exception ex) {
        // The exception's class name becomes the message title and its message the body.
        Utilities.showMessage(ex.getClass().getName(), ex.getMessage(), getClient());
      }
    } else if (type.equalsIgnoreCase("Browser")) {
      try {
        // Unlike "OS Browser", a failure here is ignored.
        getClient().getOS().openInBrowser(topString);
      }
      catch (Exception ex) {
      }
    } else if (type.equalsIgnoreCase("Entrance Tool")) {
       EntranceTool tool = null;
       try {
        // Tools need a public no-arg constructor and receive this action as well.
        Class c = Class.forName(topString);
	if (c != null) {
	   // A class that is not an EntranceTool throws ClassCastException here, which the catch below
	   // reports.
	   tool = (EntranceTool) c.newInstance();
        }
       }
       catch(Exception ex) {
	      // The error is both printed and shown, and the return skips tool.go.
	      System.err.println(ex);
	      Utilities.showMessage("Error",ex.toString(),getClient());
	      return;
      }
      if (tool != null) {
        tool.go(getClient(), this);
      }
    } else if (type.equals("Perl")) {
      performPerl(topString);
    } else if (type.equals("Python")) {
      performPython(topString);
    } else if (type.equals("Java")) {
      performJava(topString,middleString,bottomString);
    } else if (type.equalsIgnoreCase("php")) {
      performPHP(topString,middleString,bottomString);
    } else if (type.equals("Browser Bookmark")) {
      // Handled the same way as "OS Browser", but the type must match exactly.
      getClient().getOS().openInBrowser(topString);
    } else if (type.equalsIgnoreCase("Entrance Extension")) {
       EntranceExtension byteCodeTemplate = null;
       try {
        Class c = Class.forName(topString);
	if (c != null) {
	   // Extensions need a public no-arg constructor and receive only the client in go.
	   byteCodeTemplate = (EntranceExtension) c.newInstance();
        }
       }
       catch(Exception ex) {
	      System.err.println(ex);
	      Utilities.showMessage("Error",ex.toString(),getClient());
	      return;
      }
      if (byteCodeTemplate != null) {
        byteCodeTemplate.go(getClient());
      }
    }
    else if (type.equals("Entrance Dialog")) {
       EntranceDialog dialog = null;
       Constructor constructor;
       try {
        Class c = Class.forName(topString);
	if (c == null) return;
	try {
	 // The dialog class must declare a public constructor whose single parameter is exactly
	 // JavaClient.
	 constructor = c.getConstructor(new Class[]{JavaClient.class});
	 dialog  = (EntranceDialog) constructor.newInstance(new Object[]{getClient()});
	 dialog.setVisible(true);
	}
	catch(NoSuchMethodException nsme) {
	  // A missing constructor is reported through showExceptionMessage; class-loading,
	  // instantiation and cast failures fall to the outer catch instead.
	  Utilities.showExceptionMessage(nsme,getClient());
	  return;
	}
       }
       catch(Exception ex) {
	      System.err.println(ex);
	      Utilities.showMessage("Error",ex.toString(),getClient());
	      return;
       }
    }
  }

  public void setItemName(String itemName) {
    this.itemName = itemName;
  }

  public void setMethod(String method) {
    // "method" is another name for type here; getMethod returns the same field.
    this.type = method;
  }

  public void setScript(String script) {
    // Sets only topString; middleString and bottomString change only through the long constructor
    // or readXAction.
    this.topString = script;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setModifier(String modifier) {
    this.modifier = modifier;
  }

  public void setAccess(String access) {
    this.access = access;
  }

  public void setPipeOutput(boolean isPipeOutput) {
    this.isPipeOutput = isPipeOutput;
  }
  public void setPipeInput(boolean isPipeInput) {
    this.isPipeInput = isPipeInput;
  }

  public void setPipeResults(boolean isPipeResults) {
    this.isPipeResults = isPipeResults;
  }

  public String getItemName() {
    return itemName;
  }

  public String getMethod(){
    return type;
  }

  public String getTop(){
    return topString;
  }

  public String getMiddle(){
    return middleString;
  }

  public String getBottom(){
    return bottomString;
  }

  public String getKey() {
    return key;
  }

  public String getModifier(){
    return modifier;
  }
  public String getAccess(){
    return access;
  }

  public boolean isPipeOutput(){
    return isPipeOutput;
  }

  public boolean isPipeInput(){
    return isPipeInput;
  }

  public boolean isPipeResults(){
    return isPipeResults;
  }

  private JavaClient getClient(){
    return client;
  }

  /**
   * Reads lines until one containing "</xaction" or end of stream, matching each line by substring
   * against the tags in order; the first match wins, unmatched lines are ignored, and fields whose
   * tags are absent keep their values.
   */
  public void readXAction(BufferedReader br) throws IOException {
    String nextLine;

    while ((nextLine = br.readLine()) != null) {
        // Checked first so the block ends at its closing line and any later blocks stay unread in
        // the reader.
        if (nextLine.indexOf("</xaction") != -1) {
            return;
        }
	    else if(nextLine.indexOf("<itemName") != -1) {
	      itemName = Utilities.unescapeAttribute(Utilities.pullOut("value",nextLine));
	    }
	    else if(nextLine.indexOf("<type") != -1) {
	      type =  Utilities.unescapeAttribute(Utilities.pullOut("value",nextLine));
        }
	    else if(nextLine.indexOf("<topstring") != -1) {
          topString = Utilities.unescapeAttribute(Utilities.pullOut("value",nextLine));
	    }
	    else if(nextLine.indexOf("<middlestring") != -1) {
          middleString = Utilities.unescapeAttribute(Utilities.pullOut("value",nextLine));
	    }
	    else if(nextLine.indexOf("<bottomstring") != -1) {
          bottomString = Utilities.unescapeAttribute(Utilities.pullOut("value",nextLine));
	    }
	    else if(nextLine.indexOf("<key") != -1) {
	      key = Utilities.unescapeAttribute(Utilities.pullOut("value",nextLine));
	    }
	    else if(nextLine.indexOf("<modifier") != -1) {
	      modifier = Utilities.unescapeAttribute(Utilities.pullOut("value",nextLine));
	    }
	    else if(nextLine.indexOf("<access") != -1) {
	      access = Utilities.unescapeAttribute(Utilities.pullOut("value",nextLine));
	    }
	    else if(nextLine.indexOf("<pipeOutput") != -1) {
	      // Pipe values are not unescaped; anything other than exactly "true" gives false.
	      isPipeOutput = "true".equals(Utilities.pullOut("value",nextLine));
	    }
	    else if(nextLine.indexOf("<pipeInput") != -1) {
	      isPipeInput = "true".equals(Utilities.pullOut("value",nextLine));
	    }
    }
  }

  /**
   * Each tag goes on its own line because readXAction matches one line at a time, so values are
   * escaped to keep line breaks, quotes and tags out of them. The pipe flags are written as
   * readXAction reads them.
   */
  public void writeXAction(BufferedWriter bw) throws IOException {
    // Example: itemName "List" produces the line <itemName  value="List"/>; the stray spaces after
    // some line breaks do not matter because readXAction matches by substring.
    bw.write("  <xaction>\n");

    bw.write("    <itemName  value=\""+Utilities.escapeAttribute(itemName)+"\"/>\n ");
    bw.write("    <type  value=\""+Utilities.escapeAttribute(type)+"\"/> \n");
    bw.write("    <topstring  value=\""+Utilities.escapeAttribute(topString)+"\"/> \n");
    bw.write("    <middlestring  value=\""+Utilities.escapeAttribute(middleString)+"\"/> \n");
    bw.write("    <bottomstring  value=\""+Utilities.escapeAttribute(bottomString)+"\"/> \n");
    bw.write("    <key  value=\""+Utilities.escapeAttribute(key)+"\"/>\n ");
    bw.write("    <modifier  value=\""+Utilities.escapeAttribute(modifier)+"\"/>\n ");
    bw.write("    <access  value=\""+Utilities.escapeAttribute(access)+"\"/>\n ");
    bw.write("    <pipeOutput  value=\""+isPipeOutput+"\"/>\n");
    bw.write("    <pipeInput  value=\""+isPipeInput+"\"/>\n");
    bw.write("  </xaction>\n");
  }

  public String toString() {
    // Lists and combo boxes that render items with toString show this name.
    return itemName;
  }
  public JMenuItem getMenuItem() {
    return menuItem;
  }
  public void setMenuItem(JMenuItem menuItem) {
     this. menuItem = menuItem;
  }
}
