/*
 * Looks up MySQL's built-in help topics by name prefix and shows the chosen topic's text in a
 * non-modal window. Look Up runs lookup, which queries help_topic over a connection from the
 * current host, or any host if none is current. It fills the topic list and, in step, a parallel
 * list of help texts built by formatHelp. Selecting a list entry fires topicListValueChanged,
 * which copies the text at the same index into the read-only help area. Both lists are cleared and
 * refilled together on each lookup, so their indices stay aligned.
 */
package rensafen;

import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.dialogs.EntranceDialog;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * MySQL syntax help window. Look Up lists the topics of mysql.help_topic whose names start with
 * the given text, as menus.MySQLSyntax looks them up; the selected topic's description and
 * example are shown.
 */
public class MySQLSyntaxDlg extends EntranceDialog {

	/**
	 * Topic names as listed. Entry i here belongs to entry i of topicTexts, which is why the two
	 * are cleared together and appended together.
	 */
	private DefaultListModel topicModel = new DefaultListModel();

	/** The help text of each listed topic, in list order. */
	private ArrayList<String> topicTexts = new ArrayList<String>();

	public MySQLSyntaxDlg(JavaClient client) {
		// Not modal, so the help can stay open while the user writes SQL.
		super(client, false);

		// initComponents creates every component and packs the window, so it must run before the
		// calls below use those components.
		initComponents();
		center();
		setTitle("MySQL Syntax");
		setupOkButton(lookupButton);
		setupCancelButton(closeButton);
		// The list gets its model here, not in initComponents. From here on, lookup changes the
		// list only through topicModel.
		topicList.setModel(topicModel);
		// Single selection, since the help area shows one topic's text at a time.
		topicList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	private void lookup() {
		// Trimmed so spaces around the typed word do not become part of the LIKE pattern.
		String topic = topicText.getText().trim();

		// '%' is rejected because the topic is used as a LIKE prefix.
		if (topic.indexOf("%") != -1) {
			// Returns before anything is cleared, so the previous results stay on screen and no
			// message is shown.
			return;
		}
		HostNode node = client.getTreePanel().getCurrentHost();
		// Falls back to any host so the tool still works when no host is selected in the tree.
		if (node == null) node = client.getTreePanel().getAnyHost();
		if (node == null) {
			Utilities.showMessage("MySQL Syntax", "You must have a host connected to use the syntax tool.", client);
			return;
		}
		// The query below names help_topic without a schema, so it relies on this connection being
		// on the mysql database. A null result ends the lookup with the old results still shown.
		Connection con = node.youMustBeConnected("mysql");
		if (con == null) return;

		// Cleared only once a connection exists, so a failed connect keeps the last lookup
		// visible. The model is cleared before topicTexts, and the selection change this fires
		// reports no valid index, which topicListValueChanged ignores.
		topicModel.clear();
		topicTexts.clear();
		helpText.setText("");

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The typed text goes in as a parameter, not into the SQL text. Ordering by name lists
			// the topics alphabetically.
			stmt = con.prepareStatement("select name, description, example from help_topic where name like ? order by name");
			// Upper-cased and suffixed with % for a prefix match: typing sel gives SEL%, and an
			// empty field gives % and lists every topic.
			stmt.setString(1, topic.toUpperCase() + "%");
			rs = stmt.executeQuery();
			while (rs.next()) {
				topicModel.addElement(rs.getString("name"));
				// The text is formatted once here, so a selection change only has to fetch it by
				// index.
				topicTexts.add(formatHelp(rs.getString("description"), rs.getString("example")));
			}
		} catch (Exception e) {
			// On a failure, the rows read so far stay listed. If none were read, the empty-result
			// message below follows the exception dialog.
			Utilities.showExceptionMessage(e, client);
		} finally {
			// Also closes the connection obtained above.
			Utilities.closeThem(con, stmt, rs);
		}

		if (topicModel.isEmpty()) {
			helpText.setText("Nothing found for \"" + Utilities.shorten(topic, 15) + "\"");
			return;
		}
		// A topic named exactly as typed comes first, else the first one listed.
		int selected = 0;
		// Compared with equalsIgnoreCase against the typed text, not against the upper-cased
		// pattern, so typing select picks a listed SELECT.
		for (int i = 0; i < topicModel.size(); i++) {
			if (((String) topicModel.get(i)).equalsIgnoreCase(topic)) {
				selected = i;
				break;
			}
		}
		// Setting the index fires topicListValueChanged, which fills the help area.
		// ensureIndexIsVisible then scrolls the list to that entry.
		topicList.setSelectedIndex(selected);
		topicList.ensureIndexIsVisible(selected);
	}

	/**
	 * The same text as MySQLSyntax.newSyntaxPane shows.
	 */
	private static String formatHelp(String description, String example) {
		// The description comes first, then an Example section only when the example is non-null
		// and non-empty.
		String str = description + "\n";
		if (example != null && example.length() > 0) {
			str += "Example:\n\n" + example + "\n\n";
		}
		// For example, a description of Syntax: followed by a newline and SELECT ... becomes
		// SELECT ..., so the shown text starts at the syntax itself.
		if (str.startsWith("Syntax:")) {
			// Removes "Syntax:" and the one character after it.
			str = str.substring(8);
		}
		// str already ends in a newline, so every returned text ends with at least two.
		return str + "\n";
	}

	private void initComponents() {
		jLabel1 = new JLabel();
		topicText = new JTextField();
		lookupButton = new JButton();
		jScrollPane1 = new JScrollPane();
		topicList = new JList();
		jScrollPane2 = new JScrollPane();
		helpText = new JTextArea();
		closeButton = new JButton();

		// Closing from the title bar disposes the window, as the Close button does.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		jLabel1.setText("Topic:");

		lookupButton.setText("Look Up");
		lookupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				lookupButtonActionPerformed(evt);
			}
		});

		// Fired both by the user's clicks and by lookup's setSelectedIndex.
		topicList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				topicListValueChanged(evt);
			}
		});
		jScrollPane1.setViewportView(topicList);

		// Read-only and wrapped at word boundaries, so long descriptions fit the pane's width.
		helpText.setEditable(false);
		helpText.setFont(new Font("Monospaced", Font.PLAIN, 12));
		helpText.setLineWrap(true);
		helpText.setWrapStyleWord(true);
		jScrollPane2.setViewportView(helpText);

		closeButton.setText("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Top row: the label, then the field (growing from 200), then the button. Below it sit the
		// topic list at a fixed 180 and the help pane (growing from 460). Close is aligned to the
		// trailing edge.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addComponent(jLabel1)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(topicText, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(lookupButton))
								.addGroup(layout.createSequentialGroup()
										.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE))
								.addComponent(closeButton, GroupLayout.Alignment.TRAILING))
						.addContainerGap()));
		// Label, field and button share a baseline. The list and the help pane both start 380 high
		// and take any extra height.
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel1)
								.addComponent(topicText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lookupButton))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
								.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(closeButton)
						.addContainerGap()));

		// Sizes the window to the preferred sizes set above; the constructor centres it
		// afterwards.
		pack();
	}

	private void lookupButtonActionPerformed(ActionEvent evt) {
		lookup();
	}

	private void topicListValueChanged(ListSelectionEvent evt) {
		int index = topicList.getSelectedIndex();
		// An index of -1 (no selection, as after the model is cleared) or one beyond topicTexts
		// leaves the help area as it is.
		if (index < 0 || index >= topicTexts.size()) {
			return;
		}
		helpText.setText(topicTexts.get(index));
		// Moves the caret to the start so a newly chosen topic is shown from its top.
		helpText.setCaretPosition(0);
	}

	private void closeButtonActionPerformed(ActionEvent evt) {
		// Hidden, then disposed, so the window's resources are released once Close is pressed.
		setVisible(false);
		dispose();
	}

	private JButton closeButton;
	private JTextArea helpText;
	private JLabel jLabel1;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JButton lookupButton;
	private JTextField topicText;
	private JList topicList;
}
