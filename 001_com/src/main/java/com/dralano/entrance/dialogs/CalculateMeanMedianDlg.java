/*
 * Computes summary statistics for one column of the table pane selected in the client. The
 * constructor fills the column combo from that pane, which fires a selection event.
 * columnComboItemStateChanged passes the chosen name to calculate. calculate queries the column
 * through the pane's connection, sorts the numeric values and writes aligned name/value lines into
 * the result area. Choosing another column repeats the query. If the selected pane is not a
 * TablePane, tp stays null and the combo stays empty, so calculate is never reached.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

/**
 * Shows statistics of a column of the selected table: counts, sum, mean, median, minimum, maximum
 * and standard deviation of its numeric values. Only the rows matching the match box are read.
 */
public class CalculateMeanMedianDlg extends EntranceDialog {

    /**
     * Set only in the constructor, and only when the selected pane is a TablePane. calculate
     * relies on it being non-null.
     */
    private TablePane tp;


    /** Creates new form CalculateMeanMedianDlg */
    public CalculateMeanMedianDlg(JavaClient client) {
        super(client, true);
        initComponents();
        setTitle("Column Statistics");

        EntrancePane pane = getClient().getSelected();
        if (pane instanceof TablePane) {
            tp = (TablePane) pane;
            setTitle("Column Statistics - \"" + Utilities.shorten(tp.getTableName(), 20) + "\"");
            int[] selected = tp.getJTable().getSelectedColumns();
            // Filling the combo selects a column, which calculates its statistics.
            Utilities.initCombo(columnCombo, tp.getColumnNames());
            if (selected.length > 0) {
                // The index of the first column selected in the JTable is used as the combo index.
                columnCombo.setSelectedIndex(selected[0]);
            }
        }
        center();
        setupOkButton(closeButton);
        setupCancelButton(closeButton);
    }


    private void initComponents() {
        jLabel1 = new JLabel();
        columnCombo = new JComboBox();
        jScrollPane1 = new JScrollPane();
        resultsText = new JTextArea();
        closeButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jLabel1.setText("Column:");

        columnCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                columnComboItemStateChanged(evt);
            }
        });

        resultsText.setEditable(false);
        resultsText.setColumns(36);
        resultsText.setRows(10);
        resultsText.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        jScrollPane1.setViewportView(resultsText);

        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(columnCombo, 0, 280, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                    .addComponent(closeButton, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(columnCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(closeButton)
                .addContainerGap())
        );
        pack();
    }


    private void columnComboItemStateChanged(ItemEvent evt) {
        // A change of selection also fires a DESELECTED event for the old item. Only SELECTED runs
        // the query, so each change reads the table once.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            calculate((String) evt.getItem());
        }
    }


    /**
     * Reads the column and shows its statistics. Values that do not parse as numbers are counted
     * but left out of the figures.
     */
    private void calculate(String column) {
        Connection con = tp.getConnection();
        // With no connection nothing is queried, and the previous results stay.
        if (con == null) {
            return;
        }
        Statement st = null;
        ResultSet rs = null;
        // Starts with room for 64 values and doubles when full. The 65th number grows the array to
        // 128, and the 129th to 256.
        double[] values = new double[64];
        int count = 0;
        int rows = 0;
        int nulls = 0;
        int notNumbers = 0;
        try {
            st = con.createStatement();
            // The column and table names are wrapped in backticks, with any backtick inside them
            // doubled. They are followed by whatever getWhereClauseForMatchBox returns.
            rs = st.executeQuery("select `" + column.replace("`", "``") + "` from `"
                + tp.getTableName().replace("`", "``") + "`" + tp.getWhereClauseForMatchBox());
            while (rs.next()) {
                rows++;
                String s = rs.getString(1);
                // SQL NULLs count toward rows and nulls, but never as numbers.
                if (s == null) {
                    nulls++;
                    continue;
                }
                try {
                    double v = Double.parseDouble(s.trim());
                    if (count == values.length) {
                        values = Arrays.copyOf(values, count * 2);
                    }
                    values[count++] = v;
                } catch (NumberFormatException e) {
                    notNumbers++;
                }
            }
        } catch (Exception e) {
            // On any failure the error is shown and the method returns before the result text is
            // written, so the area keeps its earlier results. The finally block still runs
            // closeThem on the connection, statement and result set.
            Utilities.showExceptionMessage(e, getClient());
            return;
        } finally {
            Utilities.closeThem(con, st, rs);
        }

        // The four counts always appear, and rows = nulls + non-numeric + numeric, since each row
        // lands in exactly one of those three.
        StringBuffer sb = new StringBuffer();
        line(sb, "Rows", Integer.toString(rows));
        line(sb, "Null values", Integer.toString(nulls));
        line(sb, "Non-numeric values", Integer.toString(notNumbers));
        line(sb, "Numeric values", Integer.toString(count));
        if (count > 0) {
            // Only the first count entries are sorted, and the unused tail of the array is
            // ignored. Sorting is what makes the median valid and puts the minimum at index 0 and
            // the maximum at count - 1.
            Arrays.sort(values, 0, count);
            double sum = 0;
            for (int i = 0; i < count; i++) {
                sum += values[i];
            }
            double mean = sum / count;
            // An odd count takes the middle value: [1, 4, 9] gives 4. An even count averages the
            // two middle values: [1, 2, 3, 10] gives (2 + 3) / 2 = 2.5.
            double median = (count % 2 == 1) ? values[count / 2]
                : (values[count / 2 - 1] + values[count / 2]) / 2;
            line(sb, "Sum", Double.toString(sum));
            line(sb, "Mean", Double.toString(mean));
            line(sb, "Median", Double.toString(median));
            line(sb, "Minimum", Double.toString(values[0]));
            line(sb, "Maximum", Double.toString(values[count - 1]));
            // The sample standard deviation divides by count - 1, so it needs at least two values
            // and is left out when there is only one. Example: 2 and 4 have mean 3, squared
            // deviations 1 + 1 = 2, and sqrt(2 / 1) ≈ 1.414.
            if (count > 1) {
                double squares = 0;
                for (int i = 0; i < count; i++) {
                    squares += (values[i] - mean) * (values[i] - mean);
                }
                line(sb, "Standard deviation", Double.toString(Math.sqrt(squares / (count - 1))));
            }
        }
        resultsText.setText(sb.toString());
        resultsText.setCaretPosition(0);
    }


    private static void line(StringBuffer sb, String name, String value) {
        // "%-20s" left-justifies the name and its colon in 20 characters, so with the monospaced
        // font every value starts in the same column. %n adds the platform line separator.
        sb.append(String.format("%-20s %s%n", name + ":", value));
    }


    private void closeButtonActionPerformed(ActionEvent evt) {
        // The handler does not call setOk; the statistics are only for viewing.
        setVisible(false);
        dispose();
    }


    private JButton closeButton;
    private JComboBox columnCombo;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JTextArea resultsText;

}
