/*
 * Builds an HTML summary of the application and runtime environment and shows it in a single label
 * with a Close button. The constructor assembles the text in a fixed order: product version and
 * edition, system directory and Java system properties. When the tree panel has a current host, it
 * then adds the database server and driver reported by that host's connection metadata.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

import javax.swing.GroupLayout;

public class SettingsDlg extends EntranceDialog {

    public SettingsDlg(JavaClient client) {
        super(client, true);
        initComponents();
        center();
        setTitle("Entrance Settings");
        
        // The text is HTML so the JLabel renders bold headings and line breaks; the closing html
        // tag is added only when the label is set, after all optional parts.
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("<html><b>Current Settings</b><br><br>");
        buffer.append("<b>Entrance version:</b>  ");
        buffer.append( JavaClient.getVersion() );
        buffer.append( ' ' );
        // The edition word depends only on the client's isIDE flag.
        buffer.append( client.isIDE() ? "IDE" : "Community" );
        buffer.append( "<br>\n");
        buffer.append( "<b>Build timestamp:</b>  ");
        buffer.append( "2010-6-1" );
        buffer.append( "<br>\n" );
        buffer.append( "<b>System directory</b>:  ");
        buffer.append( JavaClient.getSysDir() );
        buffer.append( "<br><br>\n" );
        
        buffer.append( "<b>OS</b>:  ");
        buffer.append( System.getProperty("os.name") );
        buffer.append( "<br>\n" );
        
        buffer.append( "<b>Java Version</b>:  ");
        buffer.append( System.getProperty("java.version") );
        buffer.append( "<br>\n" );

        buffer.append( "<b>Model</b>:         ");
        // sun.arch.data.model is a JVM-specific property; where it is absent, StringBuffer appends
        // the text null.
        buffer.append( System.getProperty("sun.arch.data.model") );
        buffer.append( "<br>\n" );

        
        buffer.append( "<b>Java Home:</b>  ");
        buffer.append( System.getProperty("java.home") );
        buffer.append( "<br>\n" );

        buffer.append( "<b>User Home:</b>  ");
        buffer.append( System.getProperty("user.home") );
        buffer.append( "<br><br>" );

        // Server and driver lines appear only when a current host exists; with none, the summary
        // ends after the user home directory.
        HostNode node = client.getTreePanel().getCurrentHost();
        if (node != null) {
            Connection con = node.getConnection();
            try {
                // Any failure here is caught, including a NullPointerException from a null
                // connection. An error message appears and the label still shows whatever was
                // appended, possibly the Server line without the Driver line.
                DatabaseMetaData dbmd = con.getMetaData();
                buffer.append( "<b>Server:</b>  " + dbmd.getDatabaseProductName() +
                        " " + dbmd.getDatabaseProductVersion() + "<br>\n");
                buffer.append( "<b>Driver:</b>  " + dbmd.getDriverName() +
                        " " + dbmd.getDriverVersion());
            } catch (Exception e) {
                Utilities.showErrorMessage("Could not access a database server for settings.", client); 
            }
        }

        displayLabel.setText( buffer.toString() + "</html>" );
        
        setupOkButton(closeButton);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        displayLabel = new javax.swing.JLabel();
        closeButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        displayLabel.setText("jLabel1");

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(displayLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE)
                    .addComponent(closeButton))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(displayLabel, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(closeButton)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Close hides the dialog and releases its window resources.
     */
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeButtonActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel displayLabel;
    // End of variables declaration//GEN-END:variables
}
