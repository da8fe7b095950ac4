/*
 * Lets the user map columns of an open result set onto the longitude, latitude, name and
 * description of KML placemarks and choose an output file, then writes the file through
 * ExportDlg2.exportKMLtoFile. The constructor fills every combo from the result set's metadata and
 * proposes boxed.kml in the documents folder. The browse button changes both the path and
 * exportDirectoryPath, and the next browse starts from that folder. OK checks the path, asks
 * before overwriting, exports from the same result set, marks the dialog accepted and disposes it;
 * Cancel marks it not accepted. The result set is read but not closed here.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.os.OS;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Saves the rows of a boxed chart region as a KML file (ExportDlg2.exportKMLtoFile). The user picks
 * the longitude, latitude, name and description columns and the file. The name and description
 * start on the chart's data label and color override columns (-1: none). Modal, because the
 * caller closes the result set when the dialog returns.
 */
public class KMLDialog extends EntranceDialog {

    /**
     * Item 0 of the name and description combos, so in those two combos item i + 1 is result set
     * column i counted from zero, and OK subtracts one to turn NONE into -1.
     */
    private static final String NONE = "<None>";

    /**
     * Used twice: its metadata fills the combos in the constructor, and its rows are exported on
     * OK.
     */
    protected ResultSet rs;
    /**
     * Starts at the documents folder; each file picked with the browse button replaces it with
     * that file's parent folder.
     */
    protected String exportDirectoryPath = OS.getDocumentsFolder();

    public KMLDialog(JavaClient client, ResultSet rs, int labelColumn, int colorOverrideColumn) {
        super(client, true);
        this.rs = rs;
        // The combos are created in initComponents, so it must run before the metadata is read
        // into them.
        initComponents();
        setTitle("Save as KML");
        setupOkButton(okButton);
        setupCancelButton(cancelButton);

        try {
            ResultSetMetaData md = rs.getMetaData();
            // The coordinate combos are filled by Utilities.initComboAndSelect with the hints lon
            // and lat and get no NONE entry, so their selected indexes go to the export unchanged.
            Utilities.initComboAndSelect(md, longitudeCombo, "lon");
            Utilities.initComboAndSelect(md, latitudeCombo, "lat");
            nameCombo.addItem(NONE);
            descriptionCombo.addItem(NONE);
            // JDBC columns count from 1, so this adds every column label after NONE in result set
            // order.
            for (int i = 1; i <= md.getColumnCount(); i++) {
                nameCombo.addItem(md.getColumnLabel(i));
                descriptionCombo.addItem(md.getColumnLabel(i));
            }
            // labelColumn counts from zero and the + 1 steps over NONE: a labelColumn of 2 selects
            // item 3, the third column. -1 or an index past the last column leaves NONE selected.
            if (labelColumn >= 0 && labelColumn < md.getColumnCount()) {
                nameCombo.setSelectedIndex(labelColumn + 1);
            }
            // The description defaults to the colour override column by the same rule.
            if (colorOverrideColumn >= 0 && colorOverrideColumn < md.getColumnCount()) {
                descriptionCombo.setSelectedIndex(colorOverrideColumn + 1);
            }
        } catch (Exception ex) {
            // On a metadata error the message is shown and the dialog carries on with whatever the
            // combos received.
            Utilities.showMessage(ex.getClass().getName(), ex.getMessage(), client);
        }

        // The default path is the export folder, plus a separator when it lacks one, plus
        // boxed.kml: /docs becomes /docs/boxed.kml, and /docs/ does not get a second separator.
        StringBuffer sb = new StringBuffer(exportDirectoryPath);
        if (!exportDirectoryPath.endsWith(File.separator)) {
            sb.append(File.separator);
        }
        sb.append("boxed.kml");
        fileText.setText(sb.toString());

        // OK is enabled only when the longitude combo received items, which a failed metadata read
        // prevents; then only Cancel is left.
        okButton.setEnabled(longitudeCombo.getItemCount() > 0);
        // Packed again because the combo contents are now known and change the preferred widths;
        // center comes after so it works from the final size.
        pack();
        center();
    }

    private void initComponents() {

        longitudeLabel = new JLabel();
        longitudeCombo = new JComboBox<>();
        latitudeLabel = new JLabel();
        latitudeCombo = new JComboBox<>();
        nameLabel = new JLabel();
        nameCombo = new JComboBox<>();
        descriptionLabel = new JLabel();
        descriptionCombo = new JComboBox<>();
        fileLabel = new JLabel();
        fileText = new JTextField();
        fileChooserButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        longitudeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        longitudeLabel.setText("Longitude:");
        latitudeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        latitudeLabel.setText("Latitude:");
        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nameLabel.setText("Name:");
        descriptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        descriptionLabel.setText("Description:");
        fileLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        fileLabel.setText("To File:");
        // Twenty-four columns set the file field's preferred width.
        fileText.setColumns(24);

        fileChooserButton.setText("...");
        fileChooserButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileChooserButtonActionPerformed(evt);
            }
        });
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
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
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(longitudeLabel)
                            .addComponent(latitudeLabel)
                            .addComponent(nameLabel)
                            .addComponent(descriptionLabel)
                            .addComponent(fileLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(longitudeCombo, 0, 240, Short.MAX_VALUE)
                            .addComponent(latitudeCombo, 0, 240, Short.MAX_VALUE)
                            .addComponent(nameCombo, 0, 240, Short.MAX_VALUE)
                            .addComponent(descriptionCombo, 0, 240, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(fileText, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(fileChooserButton))))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(longitudeLabel)
                    .addComponent(longitudeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(latitudeLabel)
                    .addComponent(latitudeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(nameCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(descriptionLabel)
                    .addComponent(descriptionCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fileLabel)
                    .addComponent(fileText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fileChooserButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        pack();
    }

    private void fileChooserButtonActionPerformed(ActionEvent evt) {
        File file = null;

        if (getClient().getOS().useAWTFileDialogs()) {
            // A save-mode dialog, starting in the last folder used.
            FileDialog fileDialog = new FileDialog(this, "KML File", FileDialog.SAVE);
            fileDialog.setDirectory(exportDirectoryPath);
            fileDialog.setVisible(true);

            String fileName = fileDialog.getFile();
            // A null file name means the user cancelled, and nothing changes.
            if (fileName == null) {
                return;
            }
            file = new File(fileDialog.getDirectory() + fileName);
        } else {
            JFileChooser fileChooser = new JFileChooser(exportDirectoryPath);
            fileChooser.setMultiSelectionEnabled(false);
            // Any answer but approve leaves file null, so the path and folder below stay as they
            // were.
            if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                file = fileChooser.getSelectedFile();
            }
        }

        if (file != null) {
            // Remembering the parent folder makes the next browse start where this one ended.
            exportDirectoryPath = file.getParent();
            fileText.setText(file.getAbsolutePath());
        }
    }

    /** Column indexes for exportKMLtoFile are zero-based, -1 for none. */
    private void okButtonActionPerformed(ActionEvent evt) {
        // A blank path is refused with a message and the dialog stays open.
        if (fileText.getText().trim().length() == 0) {
            Utilities.showMessage("", "Please give a file name.", getClient());
            return;
        }
        File file = new File(fileText.getText().trim());
        // Answering no to the overwrite question returns without exporting and keeps the dialog
        // open so another name can be given.
        if (file.exists()) {
            if (!Utilities.showYesNoDialog("", "File \"" + file.getName() + "\" already exists.  Overwrite it?",
                    getClient()).isYes()) {
                return;
            }
        }
        // The description index comes before the name index. Each of those two is shifted down by
        // one, so NONE becomes -1 and item 3 becomes column 2; the coordinate indexes are passed
        // as selected.
        ExportDlg2.exportKMLtoFile(rs, file,
                longitudeCombo.getSelectedIndex(), latitudeCombo.getSelectedIndex(),
                descriptionCombo.getSelectedIndex() - 1, nameCombo.getSelectedIndex() - 1);
        // The dialog is marked accepted before it closes, so the caller can tell OK from Cancel
        // once the modal call returns.
        setOk(true);
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Marked as not accepted; no file is written.
        setOk(false);
        setVisible(false);
        dispose();
    }

    private JButton cancelButton;
    private JComboBox<String> descriptionCombo;
    private JLabel descriptionLabel;
    private JButton fileChooserButton;
    private JLabel fileLabel;
    private JTextField fileText;
    private JComboBox<String> latitudeCombo;
    private JLabel latitudeLabel;
    private JComboBox<String> longitudeCombo;
    private JLabel longitudeLabel;
    private JComboBox<String> nameCombo;
    private JLabel nameLabel;
    private JButton okButton;
}
