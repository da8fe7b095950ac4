package com.dralano.entrance.menus;

// A marker object which is simply put into the list that makes up the menu.
// Its role is to cause an addSeparator() call at the right place
// when the menu's rebuildMenu() method is called.

public class XSeparator
{
}
