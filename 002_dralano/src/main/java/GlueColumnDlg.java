/*
 * Builds a dialog with three titled panels and a button row. The first panel names a table and a
 * column to glue in, each with a "..." button. The second chooses a column to match rows on, one
 * in this table and one in the second table, with a checkbox to add new rows. The third names the
 * new column. The constructor only calls the base constructor and initComponents, so every text
 * field and combo keeps the placeholder set there.
 */
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.dialogs.EntranceDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class GlueColumnDlg extends EntranceDialog {

    /**
     * Column to glue in, on the same row as jButton4.
     */
    private JTextField columnText;
    private JButton jButton1;
    private JButton jButton2;
    /**
     * The "..." button on the Table row, forwarded to jButton3ActionPerformed.
     */
    private JButton jButton3;
    /**
     * The "..." button on the Column row.
     */
    private JButton jButton4;
    /**
     * The "Add new rows if necessary" option, below the two match combos.
     */
    private JCheckBox jCheckBox1;
    /**
     * Match column in this table, on the first row of the second panel.
     */
    private JComboBox jComboBox1;
    /**
     * Match column in the second table, on the second row of that panel.
     */
    private JComboBox jComboBox2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    /**
     * Name of the new column, in the third panel.
     */
    private JTextField newText;
    /**
     * Table to glue in from, on the same row as jButton3.
     */
    private JTextField tableText;

    public GlueColumnDlg(JavaClient client) {
        super(client, true);
        initComponents();
    }

    /**
     * Creates each control, sets its text, wires listeners, and lays out the three panels and the
     * button row before pack sizes the window to their preferred sizes.
     */
    private void initComponents(){

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        tableText = new JTextField();
        jLabel2 = new JLabel();
        columnText = new JTextField();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jPanel2 = new JPanel();
        jLabel3 = new JLabel();
        jCheckBox1 = new JCheckBox();
        jLabel5 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jLabel6 = new JLabel();
        jComboBox2 = new JComboBox<>();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jPanel3 = new JPanel();
        jLabel4 = new JLabel();
        newText = new JTextField();

        // Closing from the title bar disposes the dialog rather than just hiding it.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Column To Glue In"));

        jLabel1.setText("Table:");

        // Placeholder text; nothing in this class replaces it.
        tableText.setText("jTextField1");

        jLabel2.setText("Column:");

        columnText.setText("jTextField1");

        jButton3.setText("...");
        jButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setText("...");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally the labels share one column, followed by a fixed 10-pixel gap. The two text
        // fields sit in a non-resizable group (the false argument), where tableText prefers 196
        // pixels and columnText aligns to the same trailing edge. Then come the "..." buttons:
        // jButton3 after a RELATED gap and jButton4 after a fixed 12-pixel gap. A closing gap
        // prefers 35 pixels and can grow.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jLabel1)
                                        .add(jLabel2))
                                .add(10, 10, 10)
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(GroupLayout.TRAILING, columnText)
                                        .add(GroupLayout.TRAILING, tableText, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE))
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jButton3))
                                        .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                                                .add(12, 12, 12)
                                                .add(jButton4)))
                                .addContainerGap(35, Short.MAX_VALUE))
        );
        // The two BASELINE rows are Table label, tableText and jButton3, then Column label,
        // jButton4 and columnText, so each "..." button lines up with its own field's text.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel1)
                                        .add(tableText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(jButton3))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel2)
                                        .add(jButton4)
                                        .add(columnText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Match Up Rows Using"));

        jLabel3.setText("Column:  ");

        jCheckBox1.setText("Add new rows if necessary");
        jCheckBox1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        jLabel5.setText("in this table");

        // Both combos start with four "Item" placeholder entries.
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        jLabel6.setText("Column");

        jComboBox2.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        jLabel7.setText("in the second table ");

        jLabel8.setText("in this table");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // A fixed 9-pixel left margin comes first, then a non-resizable group holding jLabel3 and
        // the row that starts with jLabel6. In that row the checkbox sits 39 pixels in. The two
        // combos share a column: jComboBox1 has minimum 0 and no upper bound, and jComboBox2 is
        // pinned at 170. Next come jLabel8, pinned at 149, and jLabel7. jLabel5 comes last, after
        // a fixed 44-pixel gap.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel2Layout.createSequentialGroup()
                                .add(9, 9, 9)
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(jLabel3)
                                        .add(jPanel2Layout.createSequentialGroup()
                                                .add(jLabel6)
                                                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(jPanel2Layout.createSequentialGroup()
                                                                .add(39, 39, 39)
                                                                .add(jCheckBox1))
                                                        .add(jPanel2Layout.createSequentialGroup()
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING, false)
                                                                        .add(GroupLayout.LEADING, jComboBox1, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .add(GroupLayout.LEADING, jComboBox2, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE))
                                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(jLabel8, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
                                                                        .add(jLabel7))))))
                                .add(44, 44, 44)
                                .add(jLabel5)
                                .addContainerGap())
        );
        // The first baseline row holds jLabel3, jLabel5, jComboBox1 and jLabel8. A fixed 18-pixel
        // gap follows, then the second row with jLabel6, jComboBox2 and jLabel7 (pinned 19 pixels
        // high). An UNRELATED gap comes before the checkbox.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel2Layout.createSequentialGroup()
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel3)
                                        .add(jLabel5)
                                        .add(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel8))
                                .add(18, 18, 18)
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel6)
                                        .add(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel7, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jCheckBox1)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jButton1.setText("OK");

        jButton2.setText("Cancel");
        // Cancel forwards its click to jButton2ActionPerformed.
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel3.setBorder(BorderFactory.createTitledBorder("Name the New Column"));

        jLabel4.setText("Name:");

        newText.setText("jTextField4");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // One row inside container gaps: the Name label, a fixed 18-pixel gap, then newText, which
        // prefers 303 pixels and may grow.
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel3Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jLabel4)
                                .add(18, 18, 18)
                                .add(newText, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                                .addContainerGap())
        );
        // The label and field share a baseline; the bottom container gap may grow.
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel3Layout.createSequentialGroup()
                                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel4)
                                        .add(newText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the Cancel and OK pair sits at the leading edge above a non-resizable
        // column of the three panels. Each panel is leading-aligned, so all three share one left
        // edge. jPanel2 prefers 413 pixels with minimum 0, which sets the column's width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(layout.createSequentialGroup()
                                                .add(jButton2)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jButton1))
                                        .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                                                .add(GroupLayout.LEADING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(GroupLayout.LEADING, jPanel2, 0, 413, Short.MAX_VALUE)
                                                .add(GroupLayout.LEADING, jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        // Vertically panels 1 and 3 stay at their preferred heights and only panel 2 may grow.
        // Fixed 18-pixel gaps separate panel 2 from panel 3 and panel 3 from the button row, whose
        // captions share a baseline.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(18, 18, 18)
                                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jButton1)
                                        .add(jButton2))
                                .addContainerGap())
        );

        // pack must follow the layout setup because it measures the groups just defined.
        pack();
    }

    private void jCheckBox1ActionPerformed(ActionEvent evt) {

    }

    private void jButton2ActionPerformed(ActionEvent evt) {

    }

    private void jButton3ActionPerformed(ActionEvent evt) {

    }

}
