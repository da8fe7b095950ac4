/*
 * A class with no fields whose constructor takes a shared source style and keeps nothing from it.
 */
package com.dralano.entrance.editor.ml;

import com.dralano.entrance.editor.style.SharedSourceStyle;

public class XmlStyle
{
	
	public XmlStyle(SharedSourceStyle style)
	{
	}
}
