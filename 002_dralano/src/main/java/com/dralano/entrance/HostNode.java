/*
 * Represents one MySQL server connection in the browser tree. It holds the connection settings,
 * asks for passwords through dialogs, opens JDBC connections with a 12-second limit, and keeps its
 * DatabaseNode children matched to the server's database list. Settings come in from
 * ConnectionDlg, GetPasswordDlg or read, which parses a saved host block, and go out through
 * write, which emits the same line layout. getConnection and youMustBeConnected build a URL with
 * getURL and pass it to openTheConnection. That method runs an Opener and blocks on this node's
 * monitor until the Opener or a timer clears the busy flag. Drag, drop and paste are forwarded to
 * the node for the current database.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.AreYouSureDlg;
import com.dralano.entrance.dialogs.ConnectionDlg;
import com.dralano.entrance.dialogs.GetPasswordDlg;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.dialogs.YesNoWithTwoLinesDlg;
import com.dralano.entrance.dialogs.YouMustBeConnectedDlg;
import com.dralano.entrance.os.OS;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public final class HostNode extends BrowserTreeNode
{
  // Data

  private boolean            trace;
  private boolean            intercept;
  /**
   * getIcon picks one of these from the connected flag.
   */
  private Icon               connectedIcon, notConnectedIcon;
  private boolean            connected;
  private String             displayText;
  private String             driver;
  private String             host;
  private String             user;
  private String             database;
  private String             port;
  private String             options;
  /**
   * Plain-text password that Opener passes to every connection attempt. It is null or empty when
   * not known, and write saves it only when remember is set.
   */
  private String             password;
  private boolean            remember;
  /**
   * While this is false, getConnection first asks for a password with GetPasswordDlg. While it is
   * true, getConnection tries the stored password straight away.
   */
  private boolean            havePassword;
  private TreePanel          treePanel;
  private JavaClient         client;
  /**
   * Set for the length of one openTheConnection call. It is cleared either by the Opener when its
   * attempt ends or by the timer, and it is guarded by this node's monitor.
   */
  private boolean            busyFlag;

  // Methods

  HostNode(TreePanel treePanelArg)
  { super("");
    // The defaults give a MySQL driver aimed at the test database on localhost, with empty user,
    // port and options. Empty port and options let getURL leave those parts out. A null password
    // with havePassword false makes the first getConnection prompt.
    trace           = false;
    intercept       = true;
    connectedIcon   = new ImageIcon(getClass().getResource("/images/connection-on.png"));
    notConnectedIcon = new ImageIcon(getClass().getResource("/images/connection-off.png"));
    connected       = false;
    displayText     = "Untitled";
    driver          = "com.mysql.jdbc.Driver";
    host            = "localhost";
    database        = "test";
    user            = "";
    port            = "";
    options         = "";
    password        = null;
    remember        = false;
    havePassword    = false;
    treePanel       = treePanelArg;
    // The client is taken from the tree panel once, and getClient returns this cached value.
    client          = treePanel.getClient();
    busyFlag        = false;
  }

  /**
   * Passes resetTime on to each child and casts every child to DatabaseNode, so this node must
   * hold only DatabaseNode children.
   */
  public void resetTime()
  { int numberOfChildren;
    int i;
    numberOfChildren = getChildCount();
    i                = 0;
    while (i < numberOfChildren)
    { ((DatabaseNode)getChildAt(i++)).resetTime();
    }
  }
  
  /**
   * Runs only while the node is marked connected. It opens a short-lived connection to the current
   * database's URL, merges the child list from it, then closes it. A failed open (null) leaves the
   * tree untouched.
   */
  void refresh()
  { if (isConnected())
    { Connection connection;
      connection = openTheConnection(getURL());
      if (connection != null)
      { refresh(connection);
        Utilities.closeConnection(connection);
      }
    }
  }

  /**
   * Merges the server's database list into the children. A name returned by show databases that
   * has no node gets a new child appended. After that, children whose name is not in the returned
   * set are removed, and each child visited is refreshed with the same connection. The caller
   * keeps ownership of the connection. If the query fails, the method returns before the merge and
   * before the tree is redrawn.
   */
  public void refresh(Connection connection)
  { if (connection != null)
    { Set               databases;
      int               i;
      String            databaseName;
      ResultSet         resultSet;
      Statement         statement;
      DatabaseNode      databaseNode;
  
      // Collects every name the server returned; the backward loop uses it to find children that
      // no longer exist.
      databases = new HashSet();
      databaseNode   = null;
      resultSet      = null;
      statement      = null;
  
      try
      {
        statement = connection.createStatement();
        resultSet = statement.executeQuery("show databases;");
        while (resultSet.next())
        {
          databaseName = resultSet.getString(1);
          databases.add(databaseName);
          // Only names without a node get a new DatabaseNode, so repeated refreshes add no
          // duplicates.
          if (lookupDatabaseName(databaseName) == null)
          { add(new DatabaseNode(this, databaseName));
          }
        }
      }
      catch (Exception exception)
      {
        System.err.println(exception);
        return;
      }
      finally
      { Utilities.closeThem(null, statement, resultSet);
      }
      int childCount = getChildCount();
      // Walk backwards so that removing a node does not shift the ones still to visit
      for (i=childCount-1; i>=0; i--)
      { databaseNode = (DatabaseNode)getChildAt(i);
        if (databases.contains(databaseNode.getDatabaseName()) == false)
        { remove(databaseNode);
        }
        databaseNode.refresh(connection);
      }
    }
    // Also runs when connection is null, so the tree is redrawn in every case except the early
    // return after a query failure.
    getClient().getTreePanel().getTree().updateUI();
  }

  /**
   * Records the connection state and mirrors it onto the children: only the child whose name
   * equals the host's current database is marked connected, and the rest are marked disconnected.
   * Disconnecting without remember set also drops the password, so the next getConnection prompts
   * again.
   */
  void setConnected(boolean connectedArg)
  { int numberOfChildren, i;
    TreeNode treeNode;
    connected = connectedArg;
    if ((connected == false) && (isRemember() == false))
    { password = null;
      havePassword = false;
    }
    numberOfChildren = getChildCount();
    for (i=0; i<numberOfChildren; i++)
    { treeNode = getChildAt(i);
      if (treeNode instanceof DatabaseNode)
      { DatabaseNode databaseNode = (DatabaseNode)treeNode;
        databaseNode.setConnected(connected && getDatabaseName().equals(databaseNode.getDatabaseName()));
      }
    }
  }

  protected Icon      getIcon()
  { if (isConnected())
    { return connectedIcon;
    }
    else
    { return notConnectedIcon;
    }
  }

  /**
   * Shows ConnectionDlg filled from this node and, on OK, copies the edited settings back and
   * stores the password. Asking to remember the password brings up a plain-text warning. Yes sets
   * remember, No reopens this dialog recursively and returns its result, and any other answer
   * returns false. Cancelling the main dialog also returns false.
   */
  public boolean      doConnectionDlg(JavaClient parent)
  { ConnectionDlg     connectionDlg;
    char[]            password;
    YesNoWithTwoLinesDlg saveWithoutEncryptionDlg;
    int               i;
    boolean           returnValue;

    connectionDlg = new ConnectionDlg(getClient(), true);

    connectionDlg.setDisplay(getDisplayText());
    connectionDlg.setHost(getHost());
    connectionDlg.setDatabase(getDatabase());
    connectionDlg.setUser(getUser());
    connectionDlg.setPassword(this.password);
    connectionDlg.setRememberPassword(isRemember());
    connectionDlg.setPort(port);
    connectionDlg.setOptions(options);
    connectionDlg.setVisible(true);
    if (connectionDlg.isOk())
    { returnValue = true;
      setDisplayText(connectionDlg.getDisplay());
      setHost(connectionDlg.getHost());
      setDatabase(connectionDlg.getDatabase());
      setUser(connectionDlg.getUser());
      setPort(connectionDlg.getPort());
      setOptions(connectionDlg.getOptions());
      password = connectionDlg.getPassword();
      setPassword(new String(password));
      // Overwrites the characters the dialog returned once the String copy has been taken.
      for (i=0; i<password.length; i++)
      { password[i] = 0;
      }
      if (connectionDlg.getRememberPassword())
      { saveWithoutEncryptionDlg = new YesNoWithTwoLinesDlg(parent, true);
        saveWithoutEncryptionDlg.setLabel1("Your password will be saved as plain text, not encrypted.");
        saveWithoutEncryptionDlg.setLabel2("Do you still wish to save these settings?");
        saveWithoutEncryptionDlg.setVisible(true);
        if (saveWithoutEncryptionDlg.isYes())
        { setRemember(true);
          returnValue = true;
        }
        else if (saveWithoutEncryptionDlg.isNo())
        { returnValue = doConnectionDlg(parent);
        }
        else
        { returnValue = false;
        }
        // Tells the client the warning was shown, whatever the answer.
        parent.setDidShowWarning(true);
      }
      else
      { setRemember(false);
      }
      // Set even after a No or cancelled warning; the check below then decides whether the
      // password is kept.
      havePassword = true;
    }
    else
    { returnValue = false;
    }
    // While the node is not connected and remember is off, the password just entered is dropped
    // again. It is therefore kept only for a live connection or a remembered setting.
    if ((connected == false) && (remember == false))
    { havePassword = false;
      setPassword(null);
    }
    return returnValue;
  }
  
  public synchronized String  getPassword()
  { return password;
  }
  
  private synchronized void  setPassword(String passwordText)
  { password = passwordText;
  }

  /**
   * Leaves an empty string rather than the null set on disconnect, so length can still be called
   * on the result.
   */
  public synchronized void clearPassword()
  { password = "";
  }
  
  public synchronized String  getUser()
  { return user;
  }

  public    synchronized void  setUser(String userArg)
  { user = userArg;
  }

  /**
   * Builds the node's context menu. Connect and Disconnect both pass this node to the client's
   * connectAction. The menu also offers connection properties, a mysql launcher on Macintosh, and
   * delete with confirmation. The menu opens at the mouse position.
   */
  protected void doPopup(MouseEvent mouseEvent)
  { final HostNode thisNode = this;
    JPopupMenu popup;
    popup = new JPopupMenu();
    AbstractAction abstractAction;
    if (isConnected())
    { abstractAction = new AbstractAction("Disconnect")
                                {public void actionPerformed(ActionEvent actionEvent)
                                   {treePanel.getClient().connectAction(thisNode);
                                 }};
    }
    else
    { abstractAction = new AbstractAction("Connect")
                               {public void actionPerformed(ActionEvent actionEvent)
                                  {treePanel.getClient().connectAction(thisNode);
                                }};
    }
    popup.add(abstractAction);
    popup.add(new AbstractAction("Set connection properties...")
                      {public void actionPerformed(ActionEvent actionEvent)
                         {doConnectionDlg(getClient());
                       }});
    // Only on Macintosh is a mysql command line built, with each value shell-quoted, and run in a
    // terminal through AppleScript.
    if (OS.isMacintosh())
    { popup.add(new AbstractAction("Connect using 'mysql'")
                       {public void actionPerformed(ActionEvent actionEvent)
                          { String commandLine;
                            // With remember set, the stored password follows -p inline and is
                            // omitted when empty; without remember, a bare -p makes mysql prompt.
                            // Example: host db1, port 3307, user bob, database shop, remember off
                            // gives mysql -h 'db1' -P '3307' -u 'bob' -p 'shop'.
                            commandLine = "mysql -h " + 
                                          shellQuote(getHostName()) + " " +
                                          ((port.length() > 0) ? "-P " + shellQuote(port) + " " : "") +
                                          "-u " +
                                          shellQuote(getUser()) + " " +
                                          (isRemember() ? (getPassword().length() > 0) ? "-p" + shellQuote(getPassword()) + " " : "" : "-p ") +
                                          ((getDatabaseName().length() > 0) ? shellQuote(getDatabaseName()) + " " : "");
                            AppleScript.runInTerminal(commandLine);
                        }});
    }
    popup.addSeparator();
    popup.add(new AbstractAction("Delete connection " + 
                                 "\"" + thisNode.getDisplayText() + "\"")
                       {public void actionPerformed(ActionEvent actionEvent)
                          { JavaClient              client;
                            AreYouSureDlg           areYouSureDlg;
                            client = getClient();
                            // parent is this node's tree parent. A node with no parent is left in
                            // place, though the tree is still redrawn.
                            if (parent != null)
                            { areYouSureDlg = new AreYouSureDlg(getClient(), true);
                              areYouSureDlg.setMessage("Are you sure you want to delete " + thisNode.getDisplayText() + "?");
                              areYouSureDlg.setVisible(true);
                              if (areYouSureDlg.isOk())
                              { parent.remove(thisNode);
                              }
                            }
                            client.treePanel.getTree().updateUI();
                          }});
    popup.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
  }

  /**
   * Writes this host as a <host> block: one <connection> line with escaped attributes, a
   * <connected> line when connected, then each child's own block. The password attribute is filled
   * only when remember is set and is otherwise empty. read parses this layout line by line with
   * substring checks, so attribute names and the one-tag-per-line shape must stay in step with it.
   * Errors are shown to the user, not thrown.
   */
  protected void write(FileWriter writer)
  { String password;
    int i, numberOfChildren;
    try
    { password = "";
      if (isRemember())
      { password = this.password;
      }
      writer.write("  <host>\n");
      writer.write("    <connection " +
                   "displayText=\"" + Utilities.escapeAttribute(getDisplayText()) + "\" " +
                   "host=\"" + Utilities.escapeAttribute(getHost()) + "\" " +
                   "database=\"" + Utilities.escapeAttribute(getDatabase()) + "\" " +
                   "user=\"" + Utilities.escapeAttribute(getUser()) + "\" " +
                   "password=\"" + Utilities.escapeAttribute(password) + "\" " +
                   "remember=\"" + isRemember() + "\" " +
                   "port=\"" + Utilities.escapeAttribute(getPort()) + "\" " +
                   "options=\"" + Utilities.escapeAttribute(getOptions()) + "\"" +
                   "/>\n"
                 );
      // The marker has no closing tag, because read only checks for the substring.
      if (isConnected())
      { writer.write("    <connected>\n");
      }
      i = 0;
      numberOfChildren = getChildCount();
      while (i < numberOfChildren)
      { ((BrowserTreeNode)getChildAt(i++)).write(writer);
      }
      writer.write("  </host>\n");
    }
    catch (Exception exception)
    { Utilities.showExceptionMessage(exception, getClient());
    }
  }

  /**
   * Returns null when no child matches the host's database setting.
   */
  public DatabaseNode                     getCurrentDatabaseNode()
  { return lookupDatabaseName(getDatabase());
  }

  /**
   * Searches the children in order, skipping any that are not a DatabaseNode. It returns the first
   * one with an equal name, or null for a null name or no match.
   */
  public DatabaseNode                     lookupDatabaseName(String databaseName)
  { int              i, childCount;
    TreeNode         treeNode;
    DatabaseNode     databaseNode;
    if (databaseName == null)
    { return null;
    }
    childCount = getChildCount();
    for (i=0; i<childCount; i++)
    { treeNode = getChildAt(i);
      if (treeNode instanceof DatabaseNode)
      { databaseNode = (DatabaseNode)treeNode;
        if (databaseName.equals(databaseNode.getDatabaseName()))
        { return databaseNode;
        }
      }
    }
    return null;
  }
  
  public boolean                isConnected()
  { return connected;
  }
  
  public Connection            getConnectionWithoutPrompting()
  { return getConnectionWithoutPrompting(getDatabase());
  }

  public Connection            getConnection()
  { return getConnection(getDatabase());
  }
  
  public String                getHostName()
  { return getHost();
  }
  
  public String      getURL()
  { return getURL(getDatabase());
  }
  
  public String      getURL(String databaseName)
  { StringBuffer     buffer;
    buffer = new StringBuffer("jdbc:mysql://");
    buffer.append(getHost());
    if (port.length() > 0)
    { buffer.append(":");
      buffer.append(port);
    }
    buffer.append("/");
    buffer.append(databaseName);
    if (options.length() > 0)
    { String optionsAfterTrim;
      optionsAfterTrim = options.trim();
      // Options that are only whitespace add nothing, and options that already start with ? are
      // used as typed.
      if ((optionsAfterTrim.length() > 0) && (optionsAfterTrim.charAt(0) != '?'))
      { buffer.append('?');
      }
      buffer.append(optionsAfterTrim);
    }
    return buffer.toString();
  }
  
  /**
   * Opens with the saved settings only and shows no dialog. A failure or the 12-second timeout
   * gives null.
   */
  public Connection            getConnectionWithoutPrompting(String databaseName)
  { String                     url;
    url  = getURL(databaseName);
    return openTheConnection(url);
  }

  /**
   * Returns a connection to the current database. When the node is not marked connected, it first
   * asks through YouMustBeConnectedDlg, and declining gives null.
   */
  public Connection     youMustBeConnected()
  { YouMustBeConnectedDlg youMustBeConnectedDlg;
    Connection            connection;
    connection = null;

    if (isConnected())
    { connection = getConnection();
    }
    else
    { youMustBeConnectedDlg = new YouMustBeConnectedDlg(getClient());
      youMustBeConnectedDlg.setVisible(true);
      if (youMustBeConnectedDlg.isOk())
      { connection = getConnection();
      }
    }
    return connection;
  }

  public Connection     youMustBeConnected(String databaseName)
  { YouMustBeConnectedDlg youMustBeConnectedDlg;
    Connection            connection;
    connection = null;

    if (isConnected())
    { connection = getConnection(databaseName);
    }
    else
    { youMustBeConnectedDlg = new YouMustBeConnectedDlg(getClient());
      youMustBeConnectedDlg.setVisible(true);
      if (youMustBeConnectedDlg.isOk())
      { connection = getConnection(databaseName);
      }
    }
    return connection;
  }

  /**
   * Opens a connection to the given database, prompting until an attempt succeeds or the user
   * cancels, which returns null. Without a known password it loops on GetPasswordDlg, storing each
   * entry and the remember choice before trying; a failed try shows an error and asks again. With
   * a known password it tries directly and, on failure, reopens ConnectionDlg so the settings and
   * password can be corrected before retrying. Any other exception is printed and gives null.
   */
  public Connection     getConnection(String databaseName)
  { String url;
    Connection           connection;
    char[]               password;
    int                  i;
    ConnectionDlg        connectionDlg;
    GetPasswordDlg       getPasswordDlg;

    try
    {
      url = getURL(databaseName);
      connection = null;
      if (havePassword == false)
      { while (true)
        { getPasswordDlg = new GetPasswordDlg(getClient(), this, true);
          getPasswordDlg.setRemembered(isRemember());
          getPasswordDlg.setLabel("Please enter the password for \"" +
                                  getUser() +
                                  "\":");
          getPasswordDlg.setTitle("Connect to \"" + getHostName() + "\"");
          getPasswordDlg.setVisible(true);
          if (getPasswordDlg.isOk() == false)
          { getPasswordDlg.clearPasswordText();
            return null;
          }
          password = getPasswordDlg.getPasswordText();
          // The String copy is kept because Opener reads the password field; the char array is
          // then zeroed.
          setPassword(new String(password));
          getPasswordDlg.clearPasswordText();
  
          for (i=0; i<password.length; i++)
          { password[i] = 0;
          }
          setRemember(getPasswordDlg.isRemembered());
  
          try
          { connection = openTheConnection(url);
            if (connection != null)
            { havePassword = true;
              break;
            }
            else
            { MessageDlg2  box;
              box = new MessageDlg2(getClient());
              box.setTitle("Entrance Error");
              box.setMessage("Sorry, unable to connect with that password.");
              box.setVisible(true);
            }
          }
          catch (Exception exception)
          { Utilities.showExceptionMessage(exception, getClient());
          }
        }
      }
      else
      { while (connection == null)
        { try
          { connection = openTheConnection(url);
            havePassword = true;
            if (connection != null)
            { return connection;
            }
          }
          catch (Exception exception)
          { System.err.println(exception.getMessage());
            connection = null;
          }
          if (connection == null)
          { connectionDlg = new ConnectionDlg(getClient(), true);
            connectionDlg.setDisplay(getDisplayText());
            connectionDlg.setHost(getHostName());
            connectionDlg.setDatabase(getDatabaseName());
            connectionDlg.setUser(getUser());
            connectionDlg.setPassword(this.password);
            connectionDlg.setRememberPassword(remember);
            connectionDlg.setPort(port);
            connectionDlg.setOptions(options);
            connectionDlg.setVisible(true);
            if (connectionDlg.isOk())
            { if (databaseName.equals(getDatabase()))
              { databaseName = connectionDlg.getDatabase();
              }
              setHost(connectionDlg.getHost());
              setDatabase(connectionDlg.getDatabase());
              setUser(connectionDlg.getUser());
              setPort(connectionDlg.getPort());
              setOptions(connectionDlg.getOptions());
              // The URL is rebuilt from the edited settings before the loop tries again.
              url = getURL(databaseName);
              password = connectionDlg.getPassword();
              this.password = new String(password);
              connectionDlg.setPassword("");
              for (i=0; i<password.length; i++)
              { password[i] = 0;
              }
            }
            else
            { havePassword = false;
              return null;
            }
          }
        }
      }
      // Reached only from the prompting branch after its break. The other branch either returns or
      // keeps looping.
      havePassword = (connection != null);
    }
    catch (Exception exception)
    { System.err.println(exception);
      connection = null;
    }
    return connection;
  }

  /**
   * Wakes every thread waiting on this node so that openTheConnection checks the flag again.
   */
  private synchronized void setBusy(boolean busyFlagArg)
  { busyFlag = busyFlagArg;
    notifyAll();
  }

  private synchronized boolean isBusy()
  { return busyFlag;
  }

  /**
   * Loads the configured driver class, then starts an Opener for url. It blocks on this node's
   * monitor until busy is cleared, either by the Opener when its attempt ends or by a timer after
   * 12000 ms. The result is whatever the Opener stored. It is null on failure, on timeout, or when
   * the driver cannot be loaded, and that last case also shows a message.
   */
  private Connection openTheConnection(String url)
  { Opener          opener;
    java.util.Timer timer;
    setBusy(true);
    try
    { Class.forName(getDriver()).newInstance();
    }
    catch (Exception exception)
    { System.err.println("HostNode.getConnection():  " + exception);
      Utilities.showMessage("Entrance", "The MySQL driver is not on the classpath.  Is it still zipped?", getClient());
      return null;
    }
    opener = new Opener(url);
    opener.start();
    timer = new java.util.Timer();
    // If the timer fires first, busy is already false when the Opener finishes, so the Opener
    // closes the late connection and stores null.
    timer.schedule(
                   new TimerTask()
                   { public void run()
                     { setBusy(false);
                   }},
                   12000);
    // Waiting inside a loop makes a wakeup that comes before the flag is cleared simply wait
    // again.
    synchronized (this)
    { while (isBusy())
      { try
        { wait();
        }
        catch (Exception exception)
        { System.err.println(exception);
        }
      }
    }
    // Stops the timer whether or not it has fired.
    timer.cancel();
    return opener.getConnection();
  }
  
  /**
   * Adds a child for databaseName unless one already exists. With selectIt, it selects that child,
   * scrolls to it and redraws. The selection path is parent, this node, database node.
   */
  public void                   addDatabaseFolder(String databaseName, boolean selectIt)
  { DatabaseNode                databaseNode;
    TreePath                    treePath;
    
    databaseNode = lookupDatabaseName(databaseName);
    if (databaseNode == null)
    { databaseNode = new DatabaseNode(this, databaseName);
      add(databaseNode);
    }
    if (selectIt)
    { treePath = new TreePath(new Object[] { this.getParent(), this, databaseNode });
      treePanel.getTree().setSelectionPath(treePath);
      treePanel.getTree().scrollPathToVisible(treePath);
      treePanel.getTree().updateUI();
    }
  }
  
  /**
   * Worker that makes one DriverManager attempt with the host's user and password fields and hands
   * the result back through a synchronized field. A connection that arrives after the timeout has
   * cleared the shared busy flag is closed rather than kept.
   */
  class Opener extends SwingWorker2
  { private Connection      connection;
    private String          url;
    
    Opener(String urlArg)
    { setConnection(null);
      url = urlArg;
    }
    
    private synchronized void setConnection(Connection connectionArg)
    { connection = connectionArg;
    }
    
    public synchronized Connection getConnection()
    { return connection;
    }

    public Integer construct()
    { Connection connection;
      try
      { connection = DriverManager.getConnection(url, user, password);
        if (isBusy())
        { setConnection(connection);
        }
        else
        { Utilities.closeConnection(connection);
          setConnection(null);
        }
      }
      catch (Exception exception)
      { System.err.println("Opener.construct():  " + exception.getMessage());
        setConnection(null);
      }
      // Clears busy on success and on failure alike, which releases the wait in openTheConnection.
      setBusy(false);
      return 0;
    }
  
    public void finished()
    { ;
    }

    void stop()
    { ;
    }

  }
  
  /**
   * Parses the host block written by write, reading lines until </host> or end of input. A
   * <database line hands the reader to a new DatabaseNode, which reads its own lines before this
   * loop continues. A <connection line restores the settings. When remember is false, the stored
   * password is discarded and havePassword cleared, so the first use prompts for it.
   */
  void read(BufferedReader reader)
  { String              line;
    boolean             done;
    DatabaseNode        databaseNode;
    try
    { done = false;
      while (!done)
      { line = reader.readLine();
        if (line == null)
        { done = true;
        }
        else if (line.indexOf("</host>") != -1)
        { break;
        }
        else
        { if (line.indexOf("<database") != -1)
          { databaseNode = new DatabaseNode(this, "");
            databaseNode.read(reader);
            add(databaseNode);
          }
          if (line.indexOf("<connection") != -1)
          { setDisplayText(Utilities.unescapeAttribute(Utilities.pullOut("displayText", line)));
            setHost(Utilities.unescapeAttribute(Utilities.pullOut("host", line)));
            setDatabase(Utilities.unescapeAttribute(Utilities.pullOut("database", line)));
            setUser(Utilities.unescapeAttribute(Utilities.pullOut("user", line)));
            setOptions(Utilities.unescapeAttribute(Utilities.pullOut("options", line)));
            setPort(Utilities.unescapeAttribute(Utilities.pullOut("port", line)));
            password = Utilities.unescapeAttribute(Utilities.pullOut("password", line));
            setRemember(Utilities.pullOut("remember", line).equals("true"));
            if (isRemember() == false)
            { havePassword = false;
              password = null;
            }
            else
            { havePassword = true;
            }
          }
          // write puts this marker before the database blocks, so no children exist yet when it is
          // read, and only the host's own flag is set.
          if (line.indexOf("<connected>") != -1)
          { setConnected(true);
          }
        }
      }
    }
    catch (Exception exception)
    { Utilities.showExceptionMessage(exception, getClient());
    }
  }

  public String  getDisplayText()        {return displayText;            }
  public String  getPort()               {return port;                   }
  public String  getOptions()            {return options;                }
  public String  getDatabaseName()       {return getDatabase();          }          
  /**
   * Also updates the client's left status text, so each change of database shows there.
   */
  public void    setDatabase(String databaseArg)
  { database = databaseArg;
    getClient().updateLeftStatus();
  }
  public JavaClient getClient()          {return client;                 }           
  public String  toString()              {return getDisplayText();       }
  public String  getDriver()             {return driver;                 }
  /**
   * Two nodes match when their URLs for their current databases and their users are equal; display
   * text and password are not compared.
   */
  public boolean isTheSameHost(HostNode other)
  { return ((getURL().equals(other.getURL()) == true) &&
            (getUser().equals(other.getUser()) == true));
  }
  public String  getDatabase()           {return database;               }
  public boolean isRemember()            {return remember;               }
  public void    setRemember(boolean x)  {remember = x;                  }
  public void    setDisplayText(String x){displayText = x;               }
  public String  getHost()               {return host;                   }
  public void    setHost(String x)       {host = x;                      }
  public void    setPort(String x)       {port = x;                      }
  public void    setOptions(String x)    {options = x;                   }

  /**
   * Reads a list of String rows from the transferable, where row[3] gives the kind and row[0] and
   * row[1] go to lookupHostAndDatabase. Only DATABASE rows act: each one found is added here as a
   * folder and selected. A row that cannot be found stops the rest of the paste. TABLE, FILE and
   * FOLDER rows are skipped, and a transferable without the entrance flavor is ignored.
   */
  public void                pasteEntranceTransfer(Transferable entranceTransferable)
  { Object                   data;
    ArrayList                arrayList;
    int                      i;
    String[]                 row;
    DatabaseNode             databaseNode;

    if (entranceTransferable != null)
    { try
      { data = entranceTransferable.getTransferData(EntranceTransfer.entranceTablesFlavor);
        if (data != null)
        { arrayList = (ArrayList)data;
          for (i=0; i<arrayList.size(); i++)
          { row = (String[])arrayList.get(i);    
  
            if (row[3].startsWith("TABLE"))
            { ;
            }
            else if (row[3].startsWith("DATABASE"))
            { databaseNode = getClient().getTreePanel().lookupHostAndDatabase(row[0], row[1]);
              if (databaseNode == null)
              { System.err.println("DatabaseNode.pasteEntranceTransfer():  No database?");
                return;
              }
              addDatabaseFolder(databaseNode.getDatabaseName(), true);
            }
            else if (row[3].startsWith("FILE") || row[3].startsWith("FOLDER"))
            { ;
            }
          }
        }
      }
      catch (java.awt.datatransfer.UnsupportedFlavorException exception)
      { ;
      }
      catch (Exception exception)
      { Utilities.showExceptionMessage(exception, getClient());
      }
    }
  }
  
  /**
   * Forwards the drop, with the event's own drop action, to the node for the current database;
   * with no such node the drop is only logged.
   */
  public void            drop(DropTargetDropEvent e)
  { DatabaseNode         databaseNode;
    databaseNode = getCurrentDatabaseNode();
    if (databaseNode != null)
    { databaseNode.drop(e, e.getDropAction());
    }
    else
    { System.err.println("HostNode.drop():  no current database?");
    }
  }
  
  /**
   * Refuses the drop when the current database has no node.
   */
  public boolean         canDrop(DropTargetDropEvent e)        
  { DatabaseNode         databaseNode;
    databaseNode = getCurrentDatabaseNode();
    if (databaseNode != null)
    { return databaseNode.canDrop(e);
    }
    else
    { System.err.println("HostNode.canDrop():  no current database?");
      return false;
    }
  }
  
  public boolean         canDrop(DropTargetDragEvent dtde)        
  { DatabaseNode         databaseNode;
    databaseNode = getCurrentDatabaseNode();
    if (databaseNode != null)
    { return databaseNode.canDrop(dtde);
    }
    else
    { System.err.println("HostNode.canDrop():  no current database?");
      return false;
    }
  }
  
  public void            drop(DropTargetDropEvent e, int action)        
  { DatabaseNode         node;
    node = getCurrentDatabaseNode();
    if (node != null)
    { node.drop(e, action);
    }
    else
    { System.err.println("HostNode.canDrop():  no current database?");
    }
  }

  private HostNode getThis()
  { return this;
  }

  /**
   * Wraps value in single quotes for a POSIX shell and turns each embedded ' into '\'' (close,
   * escaped quote, reopen). Example: O'Neil becomes 'O'\''Neil'.
   */
  private static String shellQuote(String value)
  { return "'" + value.replace("'", "'\\''") + "'";
  }
   
}
