package com.dralano.entrance;
import com.dralano.entrance.editor.EditorManager;
import com.dralano.entrance.editor.document.TokenType;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.menus.XMenu;
import com.dralano.entrance.os.OS;
import com.dralano.entrance.tools.CopyColumnNamesX;
import com.dralano.reports.Report;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.MenuListener;

/**
 * Main application frame. It keeps table, editor, publishing and miscellaneous settings and saves
 * them as one line per setting, in the form <name value="...">, grouped in tagged sections.
 */
public class JavaClient extends javax.swing.JFrame implements java.io.Serializable, MenuListener, javax.swing.event.ChangeListener {

    TreePanel treePanel;
    private JTabbedPane tabbedPane;
    private JTable tableDefaults = new JTable();
    private Color functionsColor = Color.red;
    private Color extensionsColor = Color.red;
    private Color resultsColor = Color.red;
    private EditorManager editorManager;
    /**
     * Default number of rows to fetch, replaced by a rowsToFetch line if one is read.
     */
    private int rowsToFetch = 300;
    private boolean dontShowWarning = false;
    private boolean startMaximized = true;
    private boolean showWelcome = true;
    private String siteName = "";
    private boolean publishToFolder = true;
    private boolean publishToFTP = false;
    private String ftpUrl = "";
    private String ftpUser = "";
    private String ftpPassword = "";
    private boolean rememberFTPPassword = false;
    private boolean enableDisplayHTML = false;
    private String publishURL = "";
    private String iuiURI = "iui";
    private String publishFolderName = "";
    private String currentPublishFolder = "";
    private XMenu xMenu = new XMenu(this);
    private boolean trial = true;
    private String serialNumber = "###";          // default trial serial number.
    private String serialNumber2 = "####";        // the mod of it.

    /**
     * Reads table appearance lines up to "</table". Row background and highlight go to static
     * fields of EntranceCellRenderer, so they apply to every renderer, not only to tableDefaults.
     */
    private void readTableProperties(java.io.BufferedReader in) {
        String line, tempStr;
        // a line that fails is reported and reading goes on with the next one
        while (true) {
            try {
                // Stops at end of input or on the closing tag line, which is consumed, so the next
                // section reader starts right after it.
                while ((line = in.readLine()) != null && line.indexOf("</table") == -1) {
                    if (line.indexOf("intercell") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        // One value sets both spacings, e.g. "2" gives Dimension(2, 2); the writer
                        // saves only the rounded width.
                        tableDefaults.setIntercellSpacing(new Dimension(Integer.parseInt(tempStr), Integer.parseInt(tempStr)));
                    } else if (line.indexOf("rowheight") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.setRowHeight(Integer.parseInt(tempStr));
                    } else if (line.indexOf("headingtextcolor") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.getTableHeader().setForeground(Utilities.parseColor(tempStr));
                    } else if (line.indexOf("headingbackground") != -1) {
                        // the heading background is not restored
                    } else if (line.indexOf("headingfont") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.getTableHeader().setFont(Utilities.parseFont(tempStr));
                    } else if (line.indexOf("rowtextcolor") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.setForeground(Utilities.parseColor(tempStr));
                    } else if (line.indexOf("rowbackground") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        EntranceCellRenderer.normalColor = Utilities.parseColor(tempStr);
                    } else if (line.indexOf("rowhighlight") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        EntranceCellRenderer.highlightColor = Utilities.parseColor(tempStr);
                    } else if (line.indexOf("rowfont") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.setFont(Utilities.parseFont(tempStr));
                    } else if (line.indexOf("gridcolor") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.setGridColor(Utilities.parseColor(tempStr));
                    } else if (line.indexOf("drawverticalgrid") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.setShowVerticalLines(tempStr.equals("true"));
                    } else if (line.indexOf("drawhorizontalgrid") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.setShowHorizontalLines(tempStr.equals("true"));
                    }
                }
                return;
            } catch (Exception e) {
                Utilities.showExceptionMessage(e, this);
            }
        }
    }

    private void readPublishProperties(java.io.BufferedReader in) {
        String line;
        // Defaults are reset before reading, so any of these four settings that the section leaves
        // out falls back to folder publishing in the user's home directory.
        publishToFolder = true;
        publishToFTP = false;
	publishFolderName = System.getProperty("user.home");
        currentPublishFolder = publishFolderName;
        // A line that throws is reported, then reading resumes with the next line, because the
        // reader has already consumed the bad one.
        while (true) {
            try {
                while ((line = in.readLine()) != null && line.indexOf("</publishProperties") == -1) {
                    if (line.indexOf("<siteNameString") != -1) {
                        setSiteName(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<publishToFolder") != -1) {
                        publishToFolder = Utilities.pullOut("value", line).equals("true");
                    } else if (line.indexOf("<publishFolderName") != -1) {
                        setPublishFolderName(Utilities.pullOut("value", line));
                        currentPublishFolder = publishFolderName;
                        currentPublishFolder = publishFolderName;
                    } else if (line.indexOf("<publishToFTP") != -1) {
                        publishToFTP = Utilities.pullOut("value", line).equals("true");
                    } else if (line.indexOf("<ftpUrl") != -1) {
                        setFtpUrl(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<ftpUser") != -1) {
                        setFtpUser(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<rememberFTPPassword") != -1) {
                        setRememberFTPPassword(Utilities.pullOut("value", line).equals("true"));
                    } else if (line.indexOf("<ftpPassword") != -1) {
                        setFtpPassword(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<enableDisplayHTML") != -1) {
                        setEnableDisplayHTML(Utilities.pullOut("value", line).equals("true"));
                    } else if (line.indexOf("<clientPull") != -1) {
                        // ignore this one.
                    } else if (line.indexOf("<publishURL") != -1) {
                        setPublishURL(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<iuiURI") != -1) {
                        setIuiURI(Utilities.pullOut("value", line));
                    }
                }
                return;
            } catch (Exception e) {
                Utilities.showExceptionMessage(e, this);
            }
        }
    }

    /**
     * Reads miscellaneous settings up to "</miscProperties"; the locale read here is applied at
     * once through setEntranceLocale.
     */
    private void readMiscProperties(java.io.BufferedReader in) {
        String line;
        // A bad number in rowsToFetch or varcharLimit is reported and skipped; the earlier value
        // stays in place.
        while (true) {
            try {
                while ((line = in.readLine()) != null && line.indexOf("</miscProperties") == -1) {
                    if (line.indexOf("<showwelcome") != -1) {
                        showWelcome = "true".equals(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<rowsToFetch") != -1) {
                        rowsToFetch = Integer.parseInt(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<browserString") != -1) {
                        setBrowserString(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<varcharLimit") != -1) {
                        Report.setDefaultVarcharLimit(Integer.parseInt(Utilities.pullOut("value", line)));
                    } else if (line.indexOf("<dontshowwarning") != -1) {
                        dontShowWarning = Utilities.pullOut("value", line).equals("true");
                    } else if (line.indexOf("<serial ") != -1) {
                        serialNumber = Utilities.pullOut("value", line);
                    } else if (line.indexOf("<serial2") != -1) {
                        serialNumber2 = Utilities.ungoopSerial(Utilities.pullOut("value", line));
                        // Trial mode ends only when a "<serial2" line is present and its value
                        // passes validSerial; without that line, trial keeps its default of true.
                        trial = !validSerial(serialNumber2);
                    } else if (line.indexOf("<start1Gzed") != -1) {
                        startMaximized = Utilities.pullOut("value", line).equals("true");
                    }
                    else if (line.indexOf("<locale") != -1) {
                        setEntranceLocale(parseLocale(Utilities.pullOut("value", line)));
                    }
                }
                return;
            } catch (Exception e) {
                Utilities.showExceptionMessage(e, this);
            }
        }
    }

    /**
     * Matches the Locale.toString form of an available locale, e.g. "en_US"; anything else is
     * logged and the JVM default locale is used.
     */
    private Locale parseLocale(String input) {
        Locale locales[] = Locale.getAvailableLocales();
        for (int i = 0; i < locales.length; i++) {
            if (locales[i].toString().equals(input)) {
                return locales[i];
            }
        }
        System.err.println("[Entrance]Locale \"" + input + "\" is not supported.");
        return Locale.getDefault();
    }

    /**
     * Reads editor colors up to "</sqlStyleProperties"; editorManager must be set before this is
     * called.
     */
    private void readSqlStyleProperties(java.io.BufferedReader in) {
        String line, tempStr;
        SharedSourceStyle styles = editorManager.getStyle();
        while (true) {
            try {
                while ((line = in.readLine()) != null && line.indexOf("</sqlStyleProperties") == -1) {
                    if (line.indexOf("<sqlfont") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        styles.setFont(Utilities.parseFont(tempStr));
                    } else if (line.indexOf("<keywords") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        Color color = Utilities.parseColor(tempStr);
                        styles.setStyleColor(TokenType.KEYWORD, color);
                    } else if (line.indexOf("<identifiers") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        Color color = Utilities.parseColor(tempStr);
                        styles.setStyleColor(TokenType.ID, color);
                    } else if (line.indexOf("<strings") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        styles.setStyleColor(TokenType.SINGLE_QUOTE_STRING, Utilities.parseColor(tempStr));
                        styles.setStyleColor(TokenType.DOUBLE_QUOTE_STRING, Utilities.parseColor(tempStr));
                    } else if (line.indexOf("<comments") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        styles.setStyleColor(TokenType.BLOCK_COMMENT, Utilities.parseColor(tempStr));
                        // Both styles parse the same text, so they get equal colors.
                        styles.setStyleColor(TokenType.LINE_COMMENT, Utilities.parseColor(tempStr));
                    } else if (line.indexOf("<functions") != -1) {
                        // Functions, extensions and results colors live on this frame, not in the
                        // shared style, and stay red until a saved value is read.
                        tempStr = Utilities.pullOut("value", line);
                        Color color = Utilities.parseColor(tempStr);
                        this.functionsColor = color;
                    } else if (line.indexOf("<extensions") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        Color color = Utilities.parseColor(tempStr);
                        this.extensionsColor = color;
                    } else if (line.indexOf("<results") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        Color color = Utilities.parseColor(tempStr);
                        this.resultsColor = color;
                    } else if (line.indexOf("<background") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        Color color = Utilities.parseColor(tempStr);
                        styles.setBackground(color);
                    }
                }
                return;
            } catch (Exception e) {
                Utilities.showExceptionMessage(e, this);
            }
        }
    }

    /**
     * Reads editor font and colors up to "</textProperties"; the background found here replaces
     * any set earlier.
     */
    private void readTextProperties(java.io.BufferedReader in) {
        String line, tempStr;
        SharedSourceStyle styles = editorManager.getStyle();
        while (true) {
            try {
                while ((line = in.readLine()) != null && line.indexOf("</textProperties") == -1) {
                    if (line.indexOf("<sqlfont") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        styles.setFont(Utilities.parseFont(tempStr));
                    } else if (line.indexOf("<sqlcolor") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        styles.setForeground(Utilities.parseColor(tempStr));
                    } else if (line.indexOf("<sqlbackground") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        styles.setBackground(Utilities.parseColor(tempStr));
                    }
                }
                return;
            } catch (Exception e) {
                Utilities.showExceptionMessage(e, this);
            }
        }
    }

    /**
     * Section order must match the closing tag that readPublishProperties stops on.
     */
    private void writePublishProperties(java.io.FileWriter out) {
        try {
            out.write("  <publishProperties>\n");
            out.write("    <publishToFolder value=\"" + publishToFolder + "\">\n");
            out.write("    <siteNameString value=\"" + siteName + "\">\n");
            out.write("    <publishFolderName value=\"" + publishFolderName + "\">\n");
            out.write("    <publishToFTP value=\"" + publishToFTP + "\">\n");
            out.write("    <ftpUrl value=\"" + ftpUrl + "\">\n");
            out.write("    <ftpUser value=\"" + ftpUser + "\">\n");
            out.write("    <rememberFTPPassword value=\"" + rememberFTPPassword + "\">\n");
            // The password is saved only while remembering is on, but the reader takes an
            // ftpPassword line whenever it finds one, regardless of the remember flag.
            if (rememberFTPPassword) {
                out.write("    <ftpPassword value=\"" + ftpPassword + "\">\n");
            }
            out.write("    <enableDisplayHTML value=\"" + enableDisplayHTML + "\">\n");
            out.write("    <publishURL value=\"" + publishURL + "\">\n");
            out.write("    <iuiURI value=\"" + iuiURI + "\">\n");
            out.write("  </publishProperties>\n");
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, this);
        }
    }

    /**
     * The locale is written in Locale.toString form, which parseLocale matches on reading.
     */
    private void writeMiscProperties(java.io.FileWriter out) {
        try {
            out.write("  <miscProperties>\n");
            out.write("    <showwelcome value=\"" + (showWelcome ? "true" : "false") + "\">\n");
            out.write("    <browserString value=\"" + getBrowserString() + "\">\n");
            out.write("    <rowsToFetch value=\"" + rowsToFetch + "\">\n");
            out.write("    <varcharLimit value=\"" + Report.getDefaultVarcharLimit() + "\">\n");
            out.write("    <dontshowwarning value=\"" + dontShowWarning + "\">\n");
            out.write("    <serial value=\"" + serialNumber + "\">\n");
            // serial2 is saved only when not in trial mode, so a trial install writes the plain
            // serial alone and reads back as trial again.
            if (!trial) {
                out.write("    <serial2 value=\"" + Utilities.goopSerial(serialNumber2) + "\">\n");
            }
            out.write("    <startmaximized value=\"" + startMaximized + "\">\n");
            out.write("    <locale value=\"" + getEntranceLocale().toString() + "\">\n");
            out.write("  </miscProperties>\n");
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, this);
        }
    }

    private void writeSqlStyleProperties(java.io.FileWriter out) {
        SharedSourceStyle styles = getEditorStyle();
        try {
            out.write("  <sqlStyleProperties>\n");
            out.write("    <keywords value=\"" + Utilities.colorToString(styles.getStyle(TokenType.KEYWORD).getFontColor()) + "\">\n");
            out.write("    <identifiers value=\"" + Utilities.colorToString(styles.getStyle(TokenType.ID).getFontColor()) + "\">\n");
            // Only the single quoted color is saved; on reading it is applied to double quoted
            // strings as well.
            out.write("    <strings value=\"" + Utilities.colorToString(styles.getStyle(TokenType.SINGLE_QUOTE_STRING).getFontColor()) + "\">\n");
            out.write("    <comments value=\"" + Utilities.colorToString(styles.getStyle(TokenType.BLOCK_COMMENT).getFontColor()) + "\">\n");
            out.write("    <functions value=\"" + Utilities.colorToString(getFunctionsColor()) + "\">\n");
            out.write("    <extensions value=\"" + Utilities.colorToString(getExtensionsColor()) + "\">\n");
            out.write("    <results value=\"" + Utilities.colorToString(getResultsColor()) + "\">\n");
            out.write("    <background value=\"" + Utilities.colorToString(styles.getBackground()) + "\">\n");
            out.write("  </sqlStyleProperties>\n");
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, this);
        }
    }

    private void writeTableProperties(java.io.FileWriter out) {
        try {
            out.write("  <tableProperties>\n");
            // Width alone is saved because the reader applies one value to both width and height.
            out.write("    <intercell value=\"" + Math.round(tableDefaults.getIntercellSpacing().getWidth()) + "\">\n");
            out.write("    <rowheight value=\"" + tableDefaults.getRowHeight() + "\">\n");
            out.write("    <headingtextcolor value=\"" + Utilities.colorToString(tableDefaults.getTableHeader().getForeground()) + "\">\n");
            // The heading background is written here, but reading does not restore it.
            out.write("    <headingbackground value=\"" + Utilities.colorToString(tableDefaults.getTableHeader().getBackground()) + "\">\n");
            out.write("     <headingfont value=\"" + Utilities.fontToString(tableDefaults.getTableHeader().getFont()) + "\">\n");
            out.write("    <rowtextcolor value=\"" + Utilities.colorToString(tableDefaults.getForeground()) + "\">\n");
            // The value saved here comes from tableDefaults, while reading puts rowbackground into
            // EntranceCellRenderer.normalColor.
            out.write("    <rowbackground value=\"" + Utilities.colorToString(tableDefaults.getBackground()) + "\">\n");
            out.write("    <rowhighlight value=\"" + Utilities.colorToString(EntranceCellRenderer.highlightColor) + "\">\n");
            out.write("     <rowfont value=\"" + Utilities.fontToString(tableDefaults.getFont()) + "\">\n");
            out.write("    <gridcolor value=\"" + Utilities.colorToString(tableDefaults.getGridColor()) + "\">\n");
            out.write("    <drawverticalgrid value=\"" + tableDefaults.getShowVerticalLines() + "\">\n");
            out.write("    <drawhorizontalgrid value=\"" + tableDefaults.getShowHorizontalLines() + "\">\n");
            out.write("  </tableProperties>\n");
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, this);
        }
    }

    private void writeTextProperties(java.io.FileWriter out) {
        SharedSourceStyle styles = editorManager.getStyle();
        try {
            out.write("  <textProperties>\n");
            out.write("     <sqlfont value=\"" + Utilities.fontToString(styles.getFont()) + "\">\n");
            out.write("     <sqlcolor value=\"" + Utilities.colorToString(styles.getForeground()) + "\">\n");
            out.write("     <sqlbackground value=\"" + Utilities.colorToString(styles.getBackground()) + "\">\n");
            out.write("  </textProperties>\n");
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, this);
        }
    }

    /**
     * Returns the settings directory: Library/Application Support/Entrance under the home
     * directory on Macintosh, and .entrance under it everywhere else. It is not created here.
     */
    public static File getSysDir() {
        File home = new File(System.getProperty("user.home"));
	File sysDir = OS.isMacintosh()
	    ? new File(home, "Library/Application Support/Entrance")
	    : new File(home, ".entrance");
	return sysDir;
    }

    /**
     * Writes every section into one entrance.tree file, tree first, and each section ends with the
     * closing tag its reader stops on. The menu is saved to its own file afterwards.
     */
    private void writeProperties() {
        try {
            File sysDir = getSysDir();
            // mkdir creates only the last directory level, so the parent must already exist.
            if (!sysDir.exists()) {
                sysDir.mkdir();
            }
            File propFile = new File(sysDir, "entrance.tree");
            FileWriter out = new FileWriter(propFile);

            // Each section writer catches its own errors, so one failing section still lets the
            // later ones be written and the file be closed.
            treePanel.write(out);
            writeTableProperties(out);
            writeSqlStyleProperties(out);
            writeTextProperties(out);
            writePublishProperties(out);
            writeMiscProperties(out);
            out.close();
            propFile = new File(sysDir, "xmenu.menu");
            xMenu.writeMenu(propFile);
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, this);
        }
    }

    private void initializeTabPopups() {
        tabbedPane.addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent evt) {
                // Popup trigger is tested on release; Meta or Control held down also opens the
                // menu, so a Control click works where there is no right button.
                if (evt.isPopupTrigger() || evt.isMetaDown() || evt.isControlDown()) {
                    int idx = tabbedPane.indexAtLocation(evt.getX(), evt.getY());
                    // indexAtLocation gives -1 when the click is not on a tab, and then no menu is
                    // shown.
                    if (idx > -1) {
                        Component component = tabbedPane.getComponentAt(idx);
                        // Only table and query tabs get a menu; other tab contents are ignored.
                        if (component instanceof TablePane) {
                            showTablePopup(evt);
                        } else if (component instanceof QueryPane) {
                            showQueryPopup((QueryPane)component,evt);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh menu on every call; the actions work through this frame, not through the
     * queryPane argument.
     */
    private void showQueryPopup(final QueryPane queryPane, MouseEvent evt) {
        JPopupMenu menu = new JPopupMenu();

        menu.add(new AbstractAction("Close") {

            public void actionPerformed(ActionEvent e) {
                closeThisWindowAction();
            }
        });
        menu.add(new AbstractAction("Copy path") { // NOI18N

            public void actionPerformed(ActionEvent e) {
                copyPathAction();
            }
        });
        menu.show(evt.getComponent(),evt.getX(),evt.getY());
        // Clearing the local reference does not hide the menu that was just shown.
        menu = null;
    }

    /**
     * Builds a fresh menu on every call; Copy column names hands this frame to the tool through
     * getClient.
     */
    private void showTablePopup(MouseEvent evt) {
        JPopupMenu menu = new JPopupMenu();

        menu.add(new AbstractAction("Close") {

            public void actionPerformed(ActionEvent e) {
                closeThisWindowAction();
            }
        });
 menu.addSeparator();
        menu.add(new AbstractAction("Duplicate...") {

            public void actionPerformed(ActionEvent e) {
                duplicateAction();
            }
        });
        menu.add(new AbstractAction("Explain") {

            public void actionPerformed(ActionEvent e) {

                explainAction();
            }
        });
        menu.add(new AbstractAction("Copy column names") {

            public void actionPerformed(ActionEvent e) {
                CopyColumnNamesX tool = new CopyColumnNamesX();
                tool.go(getClient());
            }
        });

        menu.show(evt.getComponent(), evt.getX(), evt.getY());
        menu = null;
    }
}
