/*
 * Entry point that opens a BugFormDlg on the given frame, which is cast to JavaClient.
 */
package rensafen;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.tools.EntranceTool;

import javax.swing.JFrame;

public class BugFormTool extends EntranceTool {

	@Override
	public void go(JFrame theFrame, Object selectedObject) {
		new BugFormDlg((JavaClient) theFrame).setVisible(true);

	}

}
