package rensafen;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.dialogs.EntranceDialog;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Non-modal progress window shown while CheckLogsX imports the logs and runs its script. The
 * import runs on another thread, which reports each step through setMessage and hides the window
 * at the end.
 */
public class CheckingServerLogsDlg extends EntranceDialog {

	private CheckLogsX checkLogsX;

	public CheckingServerLogsDlg(JavaClient client, CheckLogsX checkLogsX) {
		// Non-modal, so that showing it does not block CheckLogsX from starting the import.
		super(client, false);
		this.checkLogsX = checkLogsX;

		initComponents();
		center();
		setTitle("Checking Server Logs");
	}

	/**
	 * May be called from any thread; the label is set on the event dispatch thread.
	 */
	public void setMessage(final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				messageLabel.setText(message);
			}
		});
	}

	private void initComponents() {
		messageLabel = new JLabel();
		progressBar = new JProgressBar();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);

		// Sets the width used by pack(); setMessage replaces it.
		messageLabel.setText("Running process_current.sql...");
		progressBar.setIndeterminate(true);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(messageLabel, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
								.addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap()
						.addComponent(messageLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		pack();
	}

	private JLabel messageLabel;
	private JProgressBar progressBar;
}
