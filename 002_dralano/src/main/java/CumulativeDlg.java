/*
 * Builds the dialog titled "Calculate Cumulative Totals". It has a Source panel with two column
 * pickers, one for a column of row numbers and one for the column to accumulate, and a Destination
 * panel with a text field naming the new column. The constructor first builds and lays out every
 * control through initComponents. Then, if the client's selected pane is a TablePane, it loads
 * both pickers from that table's column names and proposes a destination name. Cancel and OK both
 * end by hiding and disposing the dialog.
 */
import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.dialogs.EntranceDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class CumulativeDlg extends EntranceDialog {

    private JButton cancelButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Holds the name proposed for the new column; the user can edit it before pressing OK.
     */
    private JTextField newText;
    private JButton okButton;
    /**
     * Picker for the source column holding row numbers; always starts on its first entry when a
     * table is selected.
     */
    private JComboBox rownumberCombo;
    /**
     * Picker for the column whose values are accumulated; its selection also seeds the default
     * destination name.
     */
    private JComboBox valueCombo;

    /**
     * initComponents must run before anything else here, because it creates every control the
     * later lines touch; before it runs, the combo and text fields are still null.
     */
    public CumulativeDlg(JavaClient client) {
        super(client, true);
        initComponents();
        center();
        setTitle("Calculate Cumulative Totals");
        // Only a TablePane supplies column names; for any other pane, or none, the pickers keep
        // the four "Item" placeholders and the text field keeps "jTextField1" from initComponents.
        EntrancePane pane = getClient().getSelected();
        if (pane instanceof TablePane) {
            TablePane tablePane = (TablePane) pane;
            String[] columnRow = tablePane.getColumnNames();
            int[] selectedColumns = tablePane.getJTable().getSelectedColumns();
            Utilities.initCombo(rownumberCombo, columnRow);
            rownumberCombo.setSelectedIndex(0);
            Utilities.initCombo(valueCombo, columnRow);
            // getSelectedColumns lists indices in ascending order, so with several columns
            // selected the leftmost one becomes the default; with none selected the value picker
            // keeps whatever selection initCombo left.
            if (selectedColumns.length > 0) {
                valueCombo.setSelectedIndex(selectedColumns[0]);
            }
            // The suggested name appends "_cumulative" to the chosen value column, so a column
            // named sales yields sales_cumulative.
            String newName = (String) valueCombo.getSelectedItem() + "_cumulative";
            newText.setText(newName);
        }
        // setupOkButton is handed the OK button that initComponents created, so this call must
        // come after it.
        setupOkButton(okButton);
    }


    /**
     * Creates, labels and lays out every control, wires the two buttons to their handlers, and
     * ends with pack, which sizes the window to the layout's preferred sizes. The placeholder
     * texts set here stay visible only when the constructor finds no table to replace them from.
     */
    private void initComponents(){

        jLabel3 = new JLabel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        rownumberCombo = new JComboBox<>();
        jLabel2 = new JLabel();
        valueCombo = new JComboBox<>();
        jPanel2 = new JPanel();
        jLabel4 = new JLabel();
        newText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        jLabel3.setText("jLabel3");

        // Closing the window from its title bar disposes it, the same end state that the Cancel
        // and OK handlers reach.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Source"));

        jLabel1.setText("Select a column containing row numbers:");

        // These four entries are placeholders; the constructor replaces the model through
        // Utilities.initCombo when a table pane is selected.
        rownumberCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        jLabel2.setText("Select a column to accumulate:");

        valueCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        // This is the org.jdesktop.layout GroupLayout, whose add(component, min, preferred, max)
        // sets the sizes. DEFAULT_SIZE asks the component itself, PREFERRED_SIZE pins a bound to
        // the preferred size, and Short.MAX_VALUE lets the component grow.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally the panel stacks three rows inside a container gap. The first label starts
        // at 271 pixels and may stretch. The second label is pinned at 265. Both combos start at
        // 268, stretch with the panel, and are followed by a fixed 23-pixel gap (min, preferred
        // and max all 23).
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                                                .add(jLabel1, GroupLayout.DEFAULT_SIZE, 271, Short.MAX_VALUE)
                                                .addContainerGap())
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(jLabel2, GroupLayout.PREFERRED_SIZE, 265, GroupLayout.PREFERRED_SIZE)
                                                .addContainerGap())
                                        .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                                                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                                                        .add(GroupLayout.LEADING, valueCombo, 0, 268, Short.MAX_VALUE)
                                                        .add(rownumberCombo, 0, 268, Short.MAX_VALUE))
                                                .add(23, 23, 23))))
        );
        // Vertically the order is label, combo, label, combo. The small RELATED gap ties each
        // label to its combo, the larger UNRELATED gap separates the two pairs, and the bottom gap
        // prefers 12 pixels but can grow.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .add(jLabel1, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rownumberCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabel2)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(valueCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(12, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Destination"));

        jLabel4.setText("New column for the calculated values:");

        newText.setText("jTextField1");

        // The text field is pinned at 258 pixels and its label at 271; the trailing container gap,
        // growable to Short.MAX_VALUE, takes up any extra width, so neither control widens.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(newText, GroupLayout.PREFERRED_SIZE, 258, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel4, GroupLayout.PREFERRED_SIZE, 271, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel2Layout.createSequentialGroup()
                                .add(jLabel4)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(newText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(23, Short.MAX_VALUE))
        );

        okButton.setText("OK");
        // Anonymous listeners forward each click to a private handler, which keeps the actions
        // apart from the layout code.
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both panels stretch across the full width. The button row is right-aligned: a leading
        // gap of at least 150 pixels pushes Cancel, then OK, to the trailing edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                .addContainerGap(150, Short.MAX_VALUE)
                                .add(cancelButton)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(okButton)
                                .addContainerGap())
        );
        // Vertically only the Source panel can grow from its preferred 154 pixels, while the
        // Destination panel stays at its preferred height; BASELINE keeps both button captions on
        // one text line.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                .add(jPanel1, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(okButton)
                                        .add(cancelButton))
                                .addContainerGap())
        );

        // pack comes last because it measures the layout just built; called earlier, it would size
        // an empty content pane.
        pack();
    }

    /**
     * Hides the window at once, then dispose releases its native window resources.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Looks up the selected pane again at click time instead of reusing the one from the
     * constructor, then hides and disposes the dialog the same way Cancel does.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        EntrancePane pane = getClient().getSelected();
        if (pane instanceof TablePane) {
            TablePane tablePane = (TablePane) pane;
        }
        this.setVisible(false);
        this.dispose();
    }

}
