/*
 * Runs "ls -lt" in the application's working directory and shows its standard output in a new
 * monospaced text tab titled "LS".
 */
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TextPane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.EntranceExtension;

import java.awt.Font;
import java.io.InputStream;

public class CommandX implements EntranceExtension
{

	private JavaClient client;

	public void go ( JavaClient client )
	{
		this.client = client;
		try {
			String[] cmndLine = { "ls", "-lt" };
			Process childP = Runtime.getRuntime().exec( cmndLine );
			pipeChild ( childP, "LS" );
		} catch ( Exception e ) {
			Utilities.showExceptionMessage(e,client);
		}
	}

	private void pipeChild ( Process process, String title )
	{
		StringBuffer sb = new StringBuffer ();

		try {
			InputStream childStream = process.getInputStream();
			int c;
			// Reads until end of stream, so the tab appears only after the child closes its
			// output; each byte becomes one char, so multibyte characters are not decoded.
			while ( (c = childStream.read()) != -1 ) {
				sb.append( (char)c );
			}
			childStream.close ();

			TextPane pane = new TextPane ( client, sb.toString() );
			pane.getEditor().setFont ( new Font ( "Monospaced", Font.PLAIN, 13 ) );
			client.addEntrancePane(pane,title);
		} catch ( Exception e ) {
			Utilities.showExceptionMessage(e,client);
		}
	}

}
