/*
 * Shows a dialog asking for the file name to FTP to, and hands the typed name back to the caller.
 * The caller seeds the field with setFileName, shows the dialog, and after it closes reads
 * getFileName together with the OK flag kept by EntranceDialog. OK and Cancel both hide and
 * dispose the window and differ only in the value passed to setOk. The Setup button opens a
 * PublishingSetupDlg for the same client without closing this dialog.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FtpSaveAsDlg extends EntranceDialog
{
    public FtpSaveAsDlg(JavaClient javaClient)
    {
        // Passes true for the same constructor flag that GetPasswordDlg passes as its modal
        // argument, so showing this dialog blocks until OK or Cancel closes it.
        super(javaClient, true);
        // Initialize the window's components
        initComponents();
        // Center the window on the screen
        center();
        setTitle("FTP To File");
        setupOkButton(okButton);
    }
    
    public void setFileName(String fileName)
    {
        pathText.setText(fileName);
    }
    
    public String getFileName()
    {
        // Returns the field text exactly as typed, with no trimming or checks. It can still be
        // read after dispose, because the Swing field keeps its text.
        return pathText.getText();
    }
    
    private void initComponents()
    {
        jLabel1 = new JLabel();
        pathText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        setupButton = new JButton();
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jLabel1.setText("FTP to file named:");
        
        // This placeholder stays in the field, and is what getFileName returns, unless setFileName
        // is called before the dialog is shown.
        pathText.setText("jTextField1");
        
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                okButtonActionPerformed(event);
            }
        });
        
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                cancelButtonActionPerformed(event);
            }
        });
        
        setupButton.setText("Setup FTP Publishing...");
        
        setupButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                setupButtonActionPerformed(event);
            }
        });
        
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The button row is right-aligned with a fixed 33-pixel gap between Setup and Cancel. The
        // path field has a preferred width of 367, can stretch without limit, and keeps a fixed
        // 29-pixel gap to its right.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(
                layout.createSequentialGroup()
                .addContainerGap()
                .add(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,
                layout.createSequentialGroup()
                .add(setupButton)
                .add(33, 33, 33)
                .add(cancelButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(okButton)
                .addContainerGap()
                )
                .add(layout.createSequentialGroup()
                .add(jLabel1)
                .addContainerGap(283, Short.MAX_VALUE)
                )
                .add(layout.createSequentialGroup()
                .add(pathText, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE)
                .add(29, 29, 29)
                )
                )
                )
                );
        // The Setup button sits 5 pixels below the path field. OK and Cancel follow an
        // unrelated-size gap and share one text baseline.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(
                layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel1)
                .add(7, 7, 7)
                .add(pathText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(
                layout.createSequentialGroup()
                .add(5, 5, 5)
                .add(setupButton)
                )
                .add(
                layout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(
                layout.createParallelGroup(GroupLayout.BASELINE)
                .add(okButton)
                .add(cancelButton)
                )
                )
                )
                .addContainerGap(
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE
                )
                )
                );
        pack();
    }
    
    private void okButtonActionPerformed(ActionEvent event)
    {
        setOk(true);
        // Hiding the dialog first lets the caller's blocking show return. Dispose then frees the
        // window's native resources.
        setVisible(false);
        dispose();
    }
    
    private void cancelButtonActionPerformed(ActionEvent event)
    {
        setOk(false);
        setVisible(false);
        dispose();
    }
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField pathText;
    private javax.swing.JButton setupButton;
    
    private void setupButtonActionPerformed(java.awt.event.ActionEvent event)
    {
        // The file name in this dialog is left unchanged by the publishing setup dialog.
        new PublishingSetupDlg(getClient()).setVisible(true);
    }
}
