package com.dralano.entrance;

import com.dralano.Search;
import com.dralano.entrance.dialogs.AddPrimaryKeyDlg;
import com.dralano.entrance.dialogs.AddRowNumbersDlg;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.dialogs.OpenATableDlg;
import com.dralano.entrance.dialogs.OpenTableDlg;
import com.dralano.entrance.dialogs.PublishingSetupDlg;
import com.dralano.entrance.dialogs.SaveHTMLAndImagesDlg;
import com.dralano.entrance.dialogs.ToolPanel;
import com.dralano.entrance.dialogs.YouMustBeConnectedDlg;
import com.dralano.entrance.editor.EditorActions;
import com.dralano.entrance.editor.EditorManager;
import com.dralano.entrance.menus.EntranceMenu;
import com.dralano.entrance.os.OS;
import com.dralano.entrance.tools.DropPrimaryKey;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuListener;

import net.sf.cotta.TFile;

/**
 * Main application frame. It listens to its own menus and to change events. stateChanged(null) is
 * the shared way to refresh the enabled state of the toolbar.
 */
public class JavaClient extends JFrame implements Serializable,MenuListener,ChangeListener
{

    TreePanel treePanel;
    private JToolBar statusBar;
    private JLabel leftLabel = new JLabel();
    private JLabel rightLabel = new JLabel();
    private JTable tableDefaults = new JTable();
    private EditorManager editorManager;
    private int metaMask;
    private Action copyDataAction;
    private JMenuItem saveMenuitem;
    private JMenuItem saveAsMenuitem;
    private JMenuItem saveAllMenuitem;
    private JMenuItem executeMenuitem;
    private JMenu recentFiles;
    private JMenuItem saveHTMLMenuitem;
    private JMenuItem printMenuitem;
    private JMenuItem undoMenuitem;
    private JMenuItem redoMenuitem;
    private JMenuItem findMenuitem;
    private JMenuItem findPreviousMenuitem;
    private JMenuItem findAgainMenuitem;
    private JMenuItem replaceMenuitem;
    private JMenuItem gotoMenuitem;
    private JMenuItem copyMenuitem;
    private JMenuItem cutMenuitem;
    private JMenuItem pasteMenuitem;
    private JMenuItem pasteBufferMenuitem;
    private JMenuItem copyDataMenuitem, pasteDataMenuitem;
    private JMenuItem connectMenuitem;
    private JMenuItem addRowNumbersMenuitem;
    private JMenuItem addPrimaryKeyMenuitem;
    private JMenuItem dropPrimaryKeyMenuitem;
    private OS os;
    private JMenuItem findInPathMenu;

    /**
     * Returns the frame to idle: refreshes the toolbar state, clears the frame's own cursor so it
     * falls back to the default, and shows the ready text on the right.
     */
    private void statusReady() {
        stateChanged(null);
        setCursor(null);
        setRightStatus("Ready    ");
    }

    /**
     * Queues the update on the Swing event thread, so any thread may call this. The text changes
     * after this returns, not before.
     */
    public void setLeftStatus(final String s) {
        SwingUtilities.invokeLater(new Runnable() {
public void run() {
            leftLabel.setText(s);
            statusBar.updateUI();
        }});
    }

    /**
     * Same as setLeftStatus but for the right label. Calls from several threads are applied in the
     * order they were queued.
     */
    public void setRightStatus(final String s) {
        Runnable doSetRightStatus = new Runnable() {

public void run() {
                rightLabel.setText(s);
                statusBar.updateUI();
            }};
        SwingUtilities.invokeLater(doSetRightStatus);
    }

    /**
     * Prefers the host currently selected in the tree. With none selected, the user must confirm,
     * and then the first host found is used. That may not be the host the user had in mind.
     * Returns null if the user cancels or no host has been defined yet.
     */
    public Connection getConnectionWithPrompting() {
        HostNode currentHost = treePanel.getCurrentHost();
        if (currentHost == null) { // not currently connected, so try any host
            YouMustBeConnectedDlg dlg = new YouMustBeConnectedDlg(this);
            dlg.setVisible(true);
            if (!dlg.isOk())
                return null;
            // Reached only after the user accepted the dialog.
            HostNode anyHost = treePanel.getAnyHost();
            if (anyHost == null) {
                MessageDlg2 dlg2 = new MessageDlg2(this);
                dlg2.setMessage("First create a host using Database | Add Host.");
                dlg2.setVisible(true);
                return null;
            }
            return anyHost.getConnection();
        }
        return currentHost.getConnection();
    }

    public OS getOS() {
        return os;
    }




    /**
     * Returns null and leaves the node untouched when the pane could not create its statement.
     * Callers must handle null.
     */
    public TablePane constructTableTab(TableNode node) {
        TablePane temp = new TablePane(node, getRowsToFetch());
        if (temp.getStmt() == null) // if there was an error
            return null;
        // Applies the shared defaults before the node is marked open, so an open node always
        // refers to a fully configured pane.
        copyTableSettings(temp.getJTable(), tableDefaults);
        node.setOpen(true);
        node.setTablePane(temp);
        return temp;
    }

    /**
     * Each button calls the same method as its menu item, so the toolbar and the menus behave the
     * same.
     */
    private ToolPanel constructToolBar() {
        ToolPanel panel = new ToolPanel(this);
        panel.getConnectButton().addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent evt) {
                connectAction();
            }
        });
        panel.getNewButton().addActionListener(new ActionListener() {

public void actionPerformed(ActionEvent evt) {
                newQueryAction();
            }
        });
        panel.getOpenButton().addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent evt) {
                openQueryDlg();
            }
        });
        panel.getSaveButton().addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent evt) {
                saveAction();
            }
        });
        panel.getSaveAsButton().addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent evt) {
                saveQueryAsAction();
            }
        });
        panel.getRunButton().addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent evt) {
                runAction();
            }
        });
        panel.getStopButton().addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent evt) {
                stopQueryAction();
            }
        });
        panel.getRefreshButton().addActionListener(new ActionListener () {
public void actionPerformed(ActionEvent evt) {
                refreshAction();
            }
        });
        return panel;
    }

    /**
     * Passes a null event. stateChanged must therefore not depend on the event argument.
     */
    public void updateToolbar() {
        stateChanged(null);
    }

    /**
     * Shows the dialog, then reports whether a table pane is selected. The result is false when
     * the user still has no table open.
     */
    private boolean showNoTable(String title) {
        new OpenATableDlg(this, title).setVisible(true);
        return (getSelectedTablePane() != null);
    }

    /**
     * The order of these calls is the left-to-right order of the menus on the bar. getOS() must
     * already return a value here, because the font comes from it.
     */
    private JMenuBar constructMenu() {
        EntranceMenu io = new EntranceMenu(getOS().getUIFont());
        JMenuBar menuBar = io.createMenuBar();
        Font f = getOS().getUIFont();
        contructFileMenu(menuBar, f);
        contructEditMenu(menuBar, f);
        constructDatabaseMenu(menuBar, f);
        constructToolsMenu(menuBar, f);
        contructChartsMenu(menuBar,f);
        constructXMenu(menuBar,f);
        constructViewMenu(menuBar, f);
        constructWindowMenu(menuBar, f);
        constructHelpMenu(menuBar, f);
        return menuBar;
    }

    /**
     * Items kept in fields (save, run, print, HTML and the others) can be reached after
     * construction. Local items cannot.
     */
    private void contructFileMenu(JMenuBar menuBar, Font f) {
        JMenu fileMenu = new JMenu("File");
        fileMenu.setFont(f);
        fileMenu.addMenuListener(this);
        fileMenu.setMnemonic(KeyEvent.VK_D);
        fileMenu.getAccessibleContext().setAccessibleDescription(
            "The file menu");
        JMenuItem addTopFolder = new JMenuItem(new AbstractAction("Add top level folder...") {
public void actionPerformed(ActionEvent e) {
                addFileFolderDlg();
            }
        });
        addTopFolder.setFont(f);
        fileMenu.add(addTopFolder);
        fileMenu.addSeparator();
        JMenuItem newQuery = new JMenuItem(new AbstractAction(
                                               "New script") {
public void actionPerformed(ActionEvent e) {
                newQueryAction();
            }
        });
        // metaMask is the modifier for most accelerators in this menu, so one value controls the
        // shortcut key for the whole menu.
        newQuery.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, metaMask));
        newQuery.setFont(f);
        fileMenu.add(newQuery);
        JMenuItem openScript = new JMenuItem(new AbstractAction(
                "Open script...") {
public void actionPerformed(ActionEvent e) {
                openQueryDlg();
            }
        });
        openScript.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                                  metaMask));
        openScript.setFont(f);
        fileMenu.add(openScript);
        // Created empty here and kept in a field so its entries can be filled in later.
        recentFiles = new JMenu("Recent scripts");
        recentFiles.setFont(f);
        fileMenu.add(recentFiles);
        fileMenu.addSeparator();
        saveMenuitem = new JMenuItem(new AbstractAction("Save") {
public void actionPerformed(ActionEvent e) {
                saveAction();
            }
        });
        saveMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                                    metaMask));
        saveMenuitem.setFont(f);
        fileMenu.add(saveMenuitem);
        AbstractAction action = new AbstractAction("Save As...") {
public void actionPerformed(ActionEvent e) {
                saveQueryAsAction();
            }
        };
        saveAsMenuitem = new JMenuItem(action);
        saveAsMenuitem.setFont(f);
        fileMenu.add(saveAsMenuitem);
        JMenuItem item =
            new JMenuItem(new AbstractAction("Save all") {
public void actionPerformed(ActionEvent e) {
                saveAll();
            }
        });
        saveAllMenuitem = item;
        // Shift plus the Save shortcut saves every open script, not just the current one.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                            metaMask | ActionEvent.SHIFT_MASK));
        item.setFont(f);
        fileMenu.add(item);
        action = new AbstractAction("Run") {
public void actionPerformed(ActionEvent e) {
                runAction();
            }
        };
        executeMenuitem = new JMenuItem(action);
        executeMenuitem.setFont(f);
        fileMenu.add(executeMenuitem);
        // The modifier plus Enter runs the current script.
        executeMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,metaMask));
        fileMenu.addSeparator();
        action =
            new AbstractAction("HTML Setup...") {
public void actionPerformed(ActionEvent e) {
                new PublishingSetupDlg(getClient()).setVisible(true);
            }
        };
        // The item is always built, but it is added only when isIDE() is true.
        item = new JMenuItem(action);
        item.setFont(f);
        if (isIDE()) {
            fileMenu.add(item);
        }
        action =
            new AbstractAction("SAVE HTML") {
public void actionPerformed(ActionEvent e) {
                new SaveHTMLAndImagesDlg(getClient()).setVisible(true);
            }
        };
        saveHTMLMenuitem = new JMenuItem(action);
        saveHTMLMenuitem.setFont(f);
        saveHTMLMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
                                        ActionEvent.SHIFT_MASK | metaMask));
        fileMenu.add(saveHTMLMenuitem);
        fileMenu.addSeparator();
        action = new AbstractAction("Page Setup...") {
public void actionPerformed(ActionEvent e) {
                pageSetupAction();
            }
        };
        item = new JMenuItem(action);
        item.setFont(f);
        // Shares the P key with Print. Shift is the only difference.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                            ActionEvent.SHIFT_MASK | metaMask));
        fileMenu.add(item);
        action = new AbstractAction("Print...") {
public void actionPerformed(ActionEvent e) {
                printAction();
            }
        };
        printMenuitem = new JMenuItem(action);
        printMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                                     metaMask));
        printMenuitem.setFont(f);
        fileMenu.add(printMenuitem);
        // On Macintosh, Exit is left out of the File menu.
        if (!OS.isMacintosh()) {
            fileMenu.addSeparator();
            action = new AbstractAction("Exit") {
public void actionPerformed(ActionEvent e) {
                    exitAction();
                }
            };
            item = new JMenuItem(action);
            item.setFont(f);
            fileMenu.add(item);
            // Uses Alt directly, not metaMask.
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,ActionEvent.ALT_MASK));
        }
        menuBar.add(fileMenu);
    }

    /**
     * Items that depend on the editor are added only when isIDE() is true. The find and replace
     * group also needs an IDE edition.
     */
    private void contructEditMenu(JMenuBar menuBar, Font f) {
        JMenu editMenu = new JMenu("Edit");
        editMenu.setFont(f);
        editMenu.addMenuListener(this);
        // Stays null outside IDE mode. It is used only inside the isIDE() and isIdeEdition()
        // branch, where it has been assigned.
        EditorActions actions = null;
        if (isIDE()) {
            actions = editorManager.actions();
            undoMenuitem = createMenuItem(editorManager.getUndo());
            undoMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                                        metaMask));
            undoMenuitem.setFont(f);
            editMenu.add(undoMenuitem);
            redoMenuitem = new JMenuItem(editorManager.getRedo());
            redoMenuitem.setFont(f);
            redoMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                                        metaMask | ActionEvent.SHIFT_MASK));
            editMenu.add(redoMenuitem);
            editMenu.addSeparator();
        }
        cutMenuitem =
            createMenuItem(new AbstractAction("Cut") {
public void actionPerformed(ActionEvent e) {
                cutAction();
            }
        });
        cutMenuitem.setFont(f);
        editMenu.add(cutMenuitem);
        copyMenuitem =
            createMenuItem(new AbstractAction("Copy") {
public void actionPerformed(ActionEvent e) {
                copyAction();
            }
        });
        editMenu.add(copyMenuitem);
        copyMenuitem.setFont(f);

        // Kept in a field so other code can reach this action without going through the menu item.
        copyDataAction =
            new AbstractAction("Copy table") {
public void actionPerformed(ActionEvent e) {
                copyDataAction();
            }
        };
        copyDataMenuitem = new JMenuItem(copyDataAction);
        copyDataMenuitem.setFont(f);
        copyDataMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                                        ActionEvent.SHIFT_MASK | metaMask));
        editMenu.add(copyDataMenuitem);
        editMenu.addSeparator();
        pasteMenuitem =
            createMenuItem(new AbstractAction("Paste") {
public void actionPerformed(ActionEvent e) {
                pasteAction();
            }
        });
        pasteMenuitem.setFont(f);
        editMenu.add(pasteMenuitem);
        if (isIDE()) {
            if (editorManager.isIdeEdition()) {
                pasteBufferMenuitem =
                    createMenuItem(new AbstractAction("paste-from-ring") {
public void actionPerformed(ActionEvent e) {
                        pasteRingAction();
                    }
                });
                pasteBufferMenuitem.setText("Paste from clipboard ring...");
                pasteBufferMenuitem.setFont(f);
                editMenu.add(pasteBufferMenuitem);
            }
        }
        AbstractAction openSql =
            new AbstractAction("Paste as table...") {
public void actionPerformed(ActionEvent e) {
                pasteDataAction();
            }
        };
        pasteDataMenuitem = new JMenuItem(openSql);
        // Alt plus the modifier plus V pastes clipboard data as a table. Plain paste has no
        // accelerator set here.
        pasteDataMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
                                         ActionEvent.ALT_MASK | metaMask));
        pasteDataMenuitem.setFont(f);
        editMenu.add(pasteDataMenuitem);
        editMenu.addSeparator();
        if (isIDE()) {
            if (editorManager.isIdeEdition()) {
                // Loaded once when the menu is built. Both file-search items below share this one
                // instance.
                Search search = loadSearch();
                findMenuitem = createMenuItem(actions.search());
                findMenuitem.setText("Find...");
                findMenuitem.setFont(f);
                editMenu.add(findMenuitem);
                findPreviousMenuitem = createMenuItem(actions.searchPrevious());
                findPreviousMenuitem.setText("Find previous...");
                findPreviousMenuitem.setFont(f);
                findAgainMenuitem = createMenuItem(actions.searchAgain());
                findAgainMenuitem.setText("Find next...");
                findAgainMenuitem.setFont(f);
                editMenu.add(findAgainMenuitem);
                replaceMenuitem = createMenuItem(actions.replace());
                replaceMenuitem.setFont(f);
                replaceMenuitem.setText("Replace...");
                editMenu.add(replaceMenuitem);
                gotoMenuitem = createMenuItem(actions.gotoLine());
                gotoMenuitem.setFont(f);
                gotoMenuitem.setText("Go to line...");
                editMenu.add(gotoMenuitem);
                editMenu.addSeparator();
                // Opens every matching file in its own query pane. An empty result opens nothing.
                findInPathMenu =
                    createMenuItem(new AbstractAction() {
public void actionPerformed(ActionEvent e) {
                        try
                        {
                            for (TFile file : search
                                    .searchByContent(JavaClient.this,
                                                     loadMountedDirectories()))
                            {
                                newQueryPane(file.toJavaFile());
                            }
                        }
                        catch (IOException e1)
                        {
                            // Rethrown unchecked so it propagates out of the action on the event
                            // thread.
                            throw new RuntimeException(e1);
                        }
                    }
                });
                findInPathMenu.setText("Find text in script files...");
                findInPathMenu.setFont(f);
                findInPathMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
                        ActionEvent.SHIFT_MASK | metaMask));
                editMenu.add(findInPathMenu);

                JMenuItem item =
                    new JMenuItem(new AbstractAction("Find script file named...") {
public void actionPerformed(ActionEvent e)
                    {
                        try
                        {
                            TFile file = search.searchByFileName(JavaClient.this,
                                                                 loadMountedDirectories());
                            // A null result means no file was chosen, so nothing is opened.
                            if (null != file)
                                newQueryPane(file.toJavaFile());
                        }
                        catch (IOException e1)
                        {
                        }
                    }
                });
                item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                        ActionEvent.SHIFT_MASK | metaMask));
                item.setFont(f);
                editMenu.add(item);

            }
        }
        // On Macintosh, Preferences is left out of the Edit menu.
        if (!OS.isMacintosh()) {
            editMenu.addSeparator();
            AbstractAction preferences =
            new AbstractAction("Preferences...") {
public void actionPerformed(ActionEvent e) {
                    preferencesAction();
                }
            };
            JMenuItem item = new JMenuItem(preferences);
            item.setFont(f);
            editMenu.add(item);

        }
        menuBar.add(editMenu);
    }

    /**
     * Items kept in fields (connect, row numbers, primary keys) can be reached after construction.
     */
    private void constructDatabaseMenu(JMenuBar menuBar, Font f) {
        JMenu databaseMenu = new JMenu("Database");
        databaseMenu.setFont(f);
        databaseMenu.addMenuListener(this);
        databaseMenu.getAccessibleContext().setAccessibleDescription("The database menu");
        AbstractAction a =
            new AbstractAction("Connect") {
public void actionPerformed(ActionEvent e) {
                connectAction();
            }
        };
        connectMenuitem = new JMenuItem(a);
        connectMenuitem.setMnemonic(KeyEvent.VK_S);
        connectMenuitem.setFont(f);
        databaseMenu.add(connectMenuitem);
        a =
            new AbstractAction("Open table...") {
public void actionPerformed(ActionEvent e) {
                new OpenTableDlg(getClient()).setVisible(true);
            }
        };
        JMenuItem openTable = new JMenuItem(a);
        openTable.setFont(f);
        databaseMenu.add(openTable);
        // This shortcut uses Ctrl on every platform, not metaMask.
        openTable.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,InputEvent.CTRL_MASK));
        databaseMenu.addSeparator();
        JMenuItem addHost = new JMenuItem(new AbstractAction("Add host...") {
public void actionPerformed(ActionEvent e) {
                addHostDlg();
                // Refreshes the tree after the dialog returns, so a newly added host appears
                // without a manual refresh.
                treePanel.update();
            }
        });
        addHost.setFont(f);
        databaseMenu.add(addHost);
        a =
            new AbstractAction("New database...") {
public void actionPerformed(ActionEvent e) {
                newDatabaseAction();
            }
        };
        JMenuItem newDb = new JMenuItem(a);
        newDb.setFont(f);
        databaseMenu.add(newDb);
        a =
            new AbstractAction("New table...") {
public void actionPerformed(ActionEvent e) {
                newTableAction();
            }
        };
        JMenuItem newTableMenuitem = new JMenuItem(a);
        newTableMenuitem.setFont(f);
        // Shares the N key with New script. Shift is the only difference.
        newTableMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,metaMask|ActionEvent.SHIFT_MASK));
        databaseMenu.add(newTableMenuitem);
        databaseMenu.addSeparator();
        a =
            new AbstractAction("Add auto_increment column...") {
public void actionPerformed(ActionEvent e) {
                new AddRowNumbersDlg(getClient()).go();
            }
        };
        addRowNumbersMenuitem = new JMenuItem(a);
        addRowNumbersMenuitem.setFont(f);
        databaseMenu.add(addRowNumbersMenuitem);
        a =
            new AbstractAction("Add a primary key...") {
public void actionPerformed(ActionEvent e) {
                new AddPrimaryKeyDlg(getClient()).go();
            }
        };
        addPrimaryKeyMenuitem = new JMenuItem(a);
        addPrimaryKeyMenuitem.setFont(f);
        databaseMenu.add(addPrimaryKeyMenuitem);
        a =
            new AbstractAction("Drop primary key...") {
public void actionPerformed(ActionEvent e) {
                // Unlike the two dialogs above, this tool receives the frame through go() rather
                // than through its constructor.
                new DropPrimaryKey().go(getClient());
            }
        };
        dropPrimaryKeyMenuitem = new JMenuItem(a);
        dropPrimaryKeyMenuitem.setFont(f);
        databaseMenu.add(dropPrimaryKeyMenuitem);
        menuBar.add(databaseMenu);
    }

}
