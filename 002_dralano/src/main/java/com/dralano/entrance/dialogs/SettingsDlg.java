/*
 * A modal dialog that shows the client version and edition, the system directory, OS and Java
 * properties. When a host is selected in the tree panel, it also shows the database server and
 * driver read from JDBC metadata. The text is built once in the constructor as one HTML string on
 * a single label, so it is a snapshot taken when the dialog opens. Close hides and disposes it.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.jdesktop.layout.GroupLayout;

public class SettingsDlg extends EntranceDialog
{

    public SettingsDlg(JavaClient client)
    {
        super(client, true);

        initComponents();

        center();
        
        setTitle("Entrance Settings");

        // Build string for label
        
        StringBuffer sb = new StringBuffer();

        // The leading html tag makes the JLabel render the markup. The closing tag is added only
        // when the text is set on the label.
        sb.append("<html>");

        sb.append("<b>Current Settings</b>");
        sb.append("<br>");
        sb.append("<br>");
        sb.append("<b>Entrance version:</b>  ");
        sb.append(JavaClient.getVersion());
        sb.append(" ");
        // The edition word comes from client.isIDE(): "IDE" when true, otherwise "Community".
        sb.append(client.isIDE() ? "IDE" : "Community");
        sb.append("<br>\n");

        sb.append("<b>Build timestamp:</b>  ");
        sb.append("2008-12-11");
        sb.append("<br>\n");
        sb.append("<b>System directory</b>:  ");
        sb.append(JavaClient.getSysDir());
        sb.append("<br>");
        sb.append("<br>\n");

        sb.append("<b>OS</b>:  ");
        sb.append(System.getProperty("os.name"));
        sb.append("<br>\n");

        sb.append("<b>Java Version</b>:  ");
        sb.append(System.getProperty("java.version"));
        sb.append("<br>\n");
        sb.append("<b>Java Home:</b>  ");
        sb.append(System.getProperty("java.home"));
        sb.append("<br>\n");
        sb.append("<b>User Home:</b>  ");
        sb.append(System.getProperty("user.home"));
        sb.append("<br>");
        sb.append("<br>");
        
        // With no current host, the server and driver lines are left out and no error is shown.
        HostNode node = client.getTreePanel().getCurrentHost();
        if (node != null)
        {
            Connection conn = node.getConnection();
            // The server line is appended before the driver calls run. If a driver call throws,
            // the server line stays in the text. Any exception shows an error message, and the
            // dialog still opens with the text gathered so far.
            try
            {
                DatabaseMetaData dbMd = conn.getMetaData();
                sb.append("<b>Server:</b>  " + dbMd.getDatabaseProductName() + " " + dbMd.getDatabaseProductVersion() + "<br>\n");
                sb.append("<b>Driver:</b>  " + dbMd.getDriverName() + " " + dbMd.getDriverVersion());  
            }
            catch(Exception ex)
            {
                Utilities.showErrorMessage("Could not access a database server for settings.", client);
            }
        }

        // The closing html tag is added here, after the optional database lines.
        displayLabel.setText(sb.toString() + "</html>");
        
        setupOkButton(closeButton);
    }

    private void initComponents()
    {
        displayLabel = new JLabel();
        closeButton = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Placeholder text that the constructor replaces.
        displayLabel.setText("jLabel1");
        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                closeButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label prefers 568 by 290 pixels and grows with the dialog. The Close button is
        // right-aligned below it, after a fixed 18-pixel gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(GroupLayout.TRAILING)
            .add(GroupLayout.LEADING, displayLabel, GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE)
            .add(closeButton))
            .addContainerGap()));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
            .addContainerGap()
            .add(displayLabel, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
            .add(18, 18, 18)
            .add(closeButton)
            .addContainerGap()));

        pack();
    }

    /**
     * Close hides and disposes the dialog. Because it is modal, the constructor's caller resumes
     * from setVisible once it closes.
     */
    private void closeButtonActionPerformed(ActionEvent evt)
    {
        setVisible(false);
        dispose();
    }
    // variables declaration - do not modify
    private JButton closeButton;
    private JLabel displayLabel;
    // End of variables declaration
    
}
