/*
 * Builds the Swing Help menu for the client. Each entry wraps an AbstractAction whose name becomes
 * the item text and whose actionPerformed either opens a web page through
 * client.getOS().openInBrowser or calls back into the client. createHelpMenu builds the top level
 * and calls two private builders for the submenus, passing the font it looked up once. Most page
 * actions catch any exception and print it to standard error, so a failed browser launch is
 * reported without leaving the handler.
 */
package com.dralano.entrance.menus;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.os.OS;
import com.dralano.entrance.tools.GetSyntaxX;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Factory for creating the help menu.
 */
public class HelpMenu {

    /**
     * Order of entries: syntax item, a separator, tutorials submenu, home page, MySQL
     * documentation submenu, then About on systems other than Macintosh. Every item uses the UI
     * font of the client's OS.
     */
    public static JMenu createHelpMenu(final JavaClient client, String menuTitle){
        // Looked up once and passed to both submenu builders, so the UI font is queried only here
        // for the whole menu tree.
        final Font font = client.getOS().getUIFont();
        // menuTitle is only the visible text; the accessible description below stays fixed as Help
        // whatever title is passed.
        JMenu m = new JMenu(menuTitle);
        // The client, which must implement MenuListener, is told when this menu is selected,
        // deselected or canceled.
        m.addMenuListener(client);
        // Mnemonic H opens the menu from the keyboard together with the platform's mnemonic
        // modifier key.
        m.setMnemonic(java.awt.event.KeyEvent.VK_H);
        m.getAccessibleContext().setAccessibleDescription("Help");

        // A new GetSyntaxX is created on each press and given the client, rather than opening a
        // web page.
        AbstractAction actionMySQL = new AbstractAction("Other MySQL Syntax..."){
            public void actionPerformed(ActionEvent e){
                new GetSyntaxX().go(client);
            }
        };
        // Besides the text, an item built from an Action follows later changes to that action,
        // such as its enabled state.
        JMenuItem itemMySQL = new JMenuItem(actionMySQL);
        itemMySQL.setFont(font);
        m.add(itemMySQL);

        // The separator splits the in-program syntax tool from the entries that lead to web pages.
        m.addSeparator();
        // JMenu.add appends, so the order of these add calls is the order users see.
        m.add(buildTutorialMenu(font, client));

        AbstractAction actionHome = new AbstractAction("Entrance Home Page"){
            public void actionPerformed(ActionEvent e){
                // Any exception from opening the browser is printed to standard error instead of
                // propagating out of the event handler.
                try{
                    client.getOS().openInBrowser("http://sqlcharts.example/");
                }
                catch(Exception exc){
                    System.err.println(exc);
                }
            }
        };
        JMenuItem itemHome = new JMenuItem(actionHome);
        itemHome.setFont(font);
        m.add(itemHome);

        m.add(buildMySQLMenu(font, client));
        // When OS.isMacintosh() is true, neither the separator nor About is added, so the menu
        // ends with the documentation submenu.
        if(!OS.isMacintosh()){
            m.addSeparator();
            AbstractAction actionAbout = new AbstractAction("About..."){
            public void actionPerformed(ActionEvent e){
                // About is handled wholly by the client's aboutAction().
                client.aboutAction();
            }
        };
            JMenuItem itemAbout = new JMenuItem(actionAbout);
            itemAbout.setFont(font);
            m.add(itemAbout);
        }
        // The menu is returned unattached; the caller decides where to add it.
        return m;
    }

    /**
     * Builds the database documentation submenu of five page links, all given the font passed in.
     */
    private static JMenu buildMySQLMenu(Font font, final JavaClient client){
        JMenu m = new JMenu("Online MySQL documentation");

        AbstractAction action = new AbstractAction("String Functions"){
            public void actionPerformed(ActionEvent e){
                try{
                    // Each page action reads client.getOS() when pressed, not when the menu is
                    // built.
                    client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/string-functions.html");
                }
                catch(Exception exc){
                    System.err.println(exc);
                }
            }
        };
        JMenuItem item = new JMenuItem(action);
        item.setFont(font);
        m.add(item);

        // Reassigning action and item leaves the entry added above untouched, since that item
        // already holds the previous action.
        action = new AbstractAction("DATE_FORMAT(date,format)"){
            public void actionPerformed(ActionEvent e){
                try{
                    client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/date-and-time-functions.html#function_date-format");
                }
                catch(Exception exc){
                    System.err.println(exc);
                }
            }
        };
        item = new JMenuItem(action);
        item.setFont(font);
        m.add(item);

        // The two format-function entries point at anchors inside the same date and time page that
        // the next entry opens.
        action = new AbstractAction("STR_TO_DATE(str,format)"){
            public void actionPerformed(ActionEvent e){
                try{
                    client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/date-and-time-functions.html#function_str-to-date");
                }
                catch(Exception exc){
                    System.err.println(exc);
                }
            }
        };
        item = new JMenuItem(action);
        item.setFont(font);
        m.add(item);

        action = new AbstractAction("Date and Time Functions"){
            public void actionPerformed(ActionEvent e){
                try{
                    client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/date-and-time-functions.html");
                }
                catch(Exception exc){
                    System.err.println(exc);
                }
            }
        };
        item = new JMenuItem(action);
        item.setFont(font);
        m.add(item);

       action = new AbstractAction("MySQL Reference"){
            public void actionPerformed(ActionEvent e){
                client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/index.html");
            }
        };
        item = new JMenuItem(action);
        item.setFont(font);
        m.add(item);

        // Returned for createHelpMenu to place after the home page item.
        return m;
    }

    /**
     * Builds the tutorials submenu of eight entries, each opening one tutorial or guide page on
     * the project's web site, with the given font applied to every item.
     */
    private static JMenu buildTutorialMenu(Font font, final JavaClient client){

        JMenu m = new JMenu("Online Entrance tutorials");

        // client is a final parameter so each anonymous action can capture it; the action keeps
        // that reference for as long as its menu item exists.
        AbstractAction actionConnect = new AbstractAction("Connect to a server"){
        public void actionPerformed(ActionEvent e){
            try{
                client.getOS().openInBrowser("http://sqlcharts.example/howto/Connect.html");
            }
            catch(Exception exc){
                System.err.println(exc);
            }
        }};

        JMenuItem itemConnect = new JMenuItem(actionConnect);
        itemConnect.setFont(font);
        // The item is built from the action, using the action's name.
        m.add(itemConnect);

        AbstractAction actionViewTable = new AbstractAction("View a table"){
            public void actionPerformed(ActionEvent e){
                try{
                    client.getOS().openInBrowser("http://sqlcharts.example/howto/ViewTable.html");
                }
                catch(Exception exc){
                    System.err.println(exc);
                }
            }
        };
        JMenuItem itemViewTable = new JMenuItem(actionViewTable);
        itemViewTable.setFont(font);
        m.add(itemViewTable);

        AbstractAction actionMakeChart = new AbstractAction("Make a chart"){
            public void actionPerformed(ActionEvent e){
                try{
                    client.getOS().openInBrowser("http://sqlcharts.example/howto/MakeChart.html");
                }
                catch(Exception exc){
                    System.err.println(exc);
                }
            }
        };
        JMenuItem itemMakeChart = new JMenuItem(actionMakeChart);
        itemMakeChart.setFont(font);
        m.add(itemMakeChart);

        // Unlike the how-to pages above, this entry and the next open reference pages for colors
        // and a chart gallery.
        AbstractAction actionColors = new AbstractAction("Entrance Colors"){
        public void actionPerformed(ActionEvent e){
            try{
                client.getOS().openInBrowser("http://sqlcharts.example/docs/Colors.html");
            }
            catch(Exception exc){
                System.err.println(exc);
            }
        }};

        JMenuItem itemColors = new JMenuItem(actionColors);
        itemColors.setFont(font);
        m.add(itemColors);

        AbstractAction actionGallery = new AbstractAction("Visual Guide to Entrance Charts"){
            public void actionPerformed(ActionEvent e){
                try{
                    client.getOS().openInBrowser("http://sqlcharts.example/gallery/");
                }
                catch(Exception exc){
                    System.err.println(exc);
                }
            }
        };
        JMenuItem itemGallery = new JMenuItem(actionGallery);
        itemGallery.setFont(font);
        m.add(itemGallery);

        AbstractAction actionRunQueries = new AbstractAction("Run queries"){
            public void actionPerformed(ActionEvent e){
                try{
                    client.getOS().openInBrowser("http://sqlcharts.example/howto/RunQueries.html");
                }
                catch(Exception exc){
                    System.err.println(exc);
                }
            }
        };
        JMenuItem itemRunQueries = new JMenuItem(actionRunQueries);
        itemRunQueries.setFont(font);
        m.add(itemRunQueries);

        AbstractAction actionFormat = new AbstractAction("Work with spreadsheets"){
            public void actionPerformed(ActionEvent e){
                try{
                    client.getOS().openInBrowser("http://sqlcharts.example/howto/WorkWith.html");
                }
                catch(Exception exc){
                    System.err.println(exc);
                }
            }
        };
        JMenuItem itemFormat = new JMenuItem(actionFormat);
        itemFormat.setFont(font);
        m.add(itemFormat);

        AbstractAction actionExportData = new AbstractAction("Import and export data"){
            public void actionPerformed(ActionEvent e){
                try{
                    client.getOS().openInBrowser("http://sqlcharts.example/howto/ImportExport.html");
                }
                catch(Exception exc){
                    System.err.println(exc);
                }
            }
        };
        JMenuItem itemExportData = new JMenuItem(actionExportData);
        itemExportData.setFont(font);
        m.add(itemExportData);

        // Returned for createHelpMenu to add right after the separator.
        return m;
    }
}
