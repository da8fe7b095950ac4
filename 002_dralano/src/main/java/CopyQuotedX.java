/*
 * Turns the selected script text, or the whole script, into a Java string expression on the
 * clipboard: each line is quoted and escaped, and the lines are joined with "+".
 */
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.EntranceExtension;
import com.dralano.extensions.SupportsTab;

import java.util.StringTokenizer;

public class CopyQuotedX implements EntranceExtension, SupportsTab
{
	private boolean debug = true;

	public CopyQuotedX ()
	{
	}

	//  Prepare a line for inclusion in a java source code string
	//  by escaping any embedded backslashes and quotes
	private String escape ( String string )
	{
		// Backslashes are doubled before quotes are escaped, so the backslash added before a quote
		// is not doubled again; a"b\c becomes a\"b\\c.
		return string.replace("\\", "\\\\").replaceAll("\\\"","\\\\\"");
	}

	public void go ( JavaClient client )
	{
		QueryPane qPane = client.getSelectedQueryPane();

		if ( qPane == null )
		{
			Utilities.showMessage ( "Copy Qutoted Strings", "This tool acts on a script tab.", client );
		}
		else
		{
			// use the selected text, or the whole script if nothing is selected
			String clipText = qPane.getEditor().getSelectedText();
			if ( clipText == null )
				clipText = qPane.getEditor().getText();

			// StringTokenizer skips empty tokens, so blank lines are dropped; a carriage return
			// from CRLF line ends stays inside the quotes.
			StringTokenizer stok = new StringTokenizer ( clipText, "\n" );
			StringBuffer sb = new StringBuffer ();
			boolean isFirstStr = true;
			while ( stok.hasMoreTokens() )
			{
				String line = stok.nextToken();
				sb.append ( "    " );
				// For the lines select 1 and from t, the result is four spaces then "select 1",
				// and on the next line four spaces then + "from t", each line ending in a newline.
				if ( !isFirstStr )
					sb.append( "+ " );
				isFirstStr = false;
				sb.append ( "\"" + escape(line) + "\"\n" );
			}

			Utilities.putStringOnClipboard(sb.toString());
		}
	}

	/**
	 * The tool is offered only while a script tab is selected.
	 */
	public boolean supportsTab ( JavaClient client )
	{
		if ( debug )
			System.out.println("CopyQuotedX returns" + (client.getSelectedQueryPane() != null));

		return client.getSelectedQueryPane() != null;
	}
}
