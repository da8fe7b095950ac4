/*
 * Shows a MySQLSyntaxDlg built for the client each time the extension runs.
 */
package rensafen;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.tools.EntranceExtension;

public class MySQLSyntaxX implements EntranceExtension {

	@Override
	public void go(JavaClient client) {
		MySQLSyntaxDlg dlg = new MySQLSyntaxDlg(client);
		dlg.setVisible(true);
	}

}
