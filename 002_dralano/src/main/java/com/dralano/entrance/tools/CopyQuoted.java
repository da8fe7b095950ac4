package com.dralano.entrance.tools;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.Utilities;

import java.util.StringTokenizer;

/**
 * If the user has selected a group of lines in the query editor, this
 * plugin wraps each line in double quotes, joins them with "+ " and
 * puts the result on the clipboard for pasting into source code:
 *
 *    "select *"
 *    + "from table"
 */
public class CopyQuoted implements EntranceExtension 
{

	@Override
	public void go(JavaClient jc) 
	{
		QueryPane qp = jc.getSelectedQueryPane();
		
		if( qp == null) {
			return;
		}
		
		String selectedText = qp.getEditor().getSelectedText();
		
		if(selectedText == null) {
			return;
		}
		
		// StringTokenizer drops empty tokens, so blank lines in the selection vanish. A \r before
		// each \n stays inside the quotes.
		StringTokenizer st = new StringTokenizer(selectedText, "\n"); 
			
		StringBuffer sb = new StringBuffer();
		
		boolean first = true;
		while(st.hasMoreTokens()) 
		{	
			// Every line is indented four spaces, and only lines after the first get "+ ". Double
			// quotes inside a line are copied unescaped.
			sb.append("    ");
			if(!first) {
				sb.append("+ ");
			}
			first = false;
			
			sb.append("\"" + st.nextToken() + "\"\n");
			
		}
		
		Utilities.putStringOnClipboard(sb.toString());
	}
}
