/*
 * Keeps the standard menu titles as constants and starts a File menu structure: the constructor
 * stores the font and builds a group of action groups holding one inner group, reachable through
 * fileGroup(). createMenuBar() returns a new, empty menu bar with that font set each time it is
 * called.
 */
package com.dralano.entrance.menus;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.JMenuBar;

/**
 * Creates menus and menu items for Entrance.
 */
public class EntranceMenu {
    public static final String FILE_S = "File";
    public static final String EDIT_S = "Edit";
    public static final String DATABASE_S = "Database";
    public static final String TOOLS_S = "Tools";
    public static final String CHARTS_S = "Charts";
    public static final String X_S = "X";
    public static final String VIEW_S = "View";
    public static final String WINDOW_S = "Window";
    /**
     * Ends with a space; HelpMenu2 passes the same string as its title.
     */
    public static final String HELP_S = "Help ";

    private Font font;

    private ActionGroup<ActionGroup<Action>> file;
    private ActionGroup<Action> addFile;

    public EntranceMenu(Font font){
        this.font = font;
        initFile();
    }

    private void initFile(){
        file = new ActionGroup<ActionGroup<Action>>();
        addFile = new ActionGroup<Action>();
        file.add(addFile);
    }

    public ActionGroup<ActionGroup<Action>> fileGroup(){
        return file;
    }

    public JMenuBar createMenuBar(){
        JMenuBar menuBar = new JMenuBar();
        menuBar.setFont(font);
        return menuBar;
    }

}
