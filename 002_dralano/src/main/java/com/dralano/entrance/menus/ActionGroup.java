package com.dralano.entrance.menus;

import java.util.ArrayList;
import java.util.List;

/**
A way of sorting and managing groups of related menu item actions.
 */
public class ActionGroup<T>
{
	/**
	 * Kept in insertion order; duplicates and nulls are stored as given.
	 */
	private List<T> actions = new ArrayList<T>();
	
	public void add(T action)
	{
		actions.add(action);
	}
}
