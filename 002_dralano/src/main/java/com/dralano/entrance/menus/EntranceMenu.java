/*
 * Builds the menu structure from a font given to the constructor. The constructor makes a file
 * group that holds one nested add group. createMenuBar returns a JMenuBar that only has that font
 * set and holds no menus.
 */
package com.dralano.entrance.menus;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.JMenuBar;

public class EntranceMenu
{
	//menu names
	public static final String FILE_S = "File";
	public static final String EDIT_S = "Edit";
	public static final String DATABASE_S = "Database";
	public static final String TOOLS_S = "Tools";
	public static final String CHARTS_S = "Charts";
	public static final String VIEW_S = "View";
	public static final String WINDOW_S = "Window";
	public static final String HELP_S = "Help";
	
	private Font font;
	
	/**
	 * Two-level grouping: the outer group holds action groups, and each of those holds Actions.
	 */
	private ActionGroup<ActionGroup<Action>> file;
	
	private ActionGroup<Action> addFile;
	
	public EntranceMenu(Font font)
	{
		this.font = font;
		initFile();
	}
	
	private void initFile()
	{
		file = new ActionGroup<ActionGroup<Action>>();
		addFile = new ActionGroup<Action>();
		//add the add actionGroup
		file.add(addFile);
	}
	
	public ActionGroup<ActionGroup<Action>> fileGroup()
	{
		return file;
	}
	
	
	public JMenuBar createMenuBar()
	{
		JMenuBar menuBar = new JMenuBar();
		menuBar.setFont(font);
		return menuBar;
	}
}
