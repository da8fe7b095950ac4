/*
 * Prompts for the password of one HostNode, with a title and label built from that host's name and
 * user. The caller chooses modality, shows the dialog, then checks the OK flag kept by
 * EntranceDialog and reads getPasswordText and isRemembered. The Settings button runs the host's
 * own connection dialog. If the host then reports a remembered password, this prompt closes as if
 * OK were pressed, and its strings are rebuilt either way.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class GetPasswordDlg extends EntranceDialog
{
    private HostNode hostNode;
    
    public GetPasswordDlg(JavaClient javaClient, HostNode hostNode, boolean modal)
    {
        super(javaClient, modal);
        // Initialize the window's components
        initComponents();
        // Center the window on the screen
        center();
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
        // This must be set before setStrings, which dereferences hostNode. A null host therefore
        // fails with a NullPointerException during construction.
        this.hostNode = hostNode;
        setStrings();
    }
    
    private void setStrings()
    {
        // For a host named example-host with user admin, the title becomes Connect to
        // "example-host" and the label becomes Please enter the password for "admin".
        String hostInfo = "\"" + hostNode.getHostName() + "\"";
        setTitle("Connect to " + hostInfo);
        setLabel("Please enter the password for \"" + hostNode.getUser() + "\"");
    }
    
    private void initComponents()
    {
        jLabel1 = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        passwordText = new JPasswordField();
        rememberCheck = new JCheckBox();
        propertiesButton = new JButton();
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // setStrings replaces this text during construction, so it is never seen.
        jLabel1.setText("Please enter your password:");
        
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
        
        rememberCheck.setText("Remember password between sessions");
        // The zero margin removes the checkbox's inner padding. The layout adds a fixed 21-pixel
        // indent in its place.
        rememberCheck.setMargin(new java.awt.Insets(0, 0, 0, 0));
        
        propertiesButton.setText("Settings...");
        
        propertiesButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                propertiesButtonActionPerformed(event);
            }
        });
        
        
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(
                layout.createSequentialGroup()
                .addContainerGap()
                .add(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(passwordText, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE)
                .add(
                layout.createSequentialGroup()
                .add(21, 21, 21)
                .add(rememberCheck)
                )
                .add(jLabel1)
                .add(GroupLayout.TRAILING,
                layout.createSequentialGroup()
                .add(propertiesButton)
                .addPreferredGap(LayoutStyle.RELATED, 82, Short.MAX_VALUE)
                .add(cancelButton)
                .add(18, 18, 18)
                .add(okButton)
                )
                )
                .addContainerGap()
                )
                );
        // The label, field and checkbox stack from the top. The three buttons share one baseline,
        // and any spare height goes below them.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(
                layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(passwordText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(12, 12, 12)
                .add(rememberCheck)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(
                layout.createParallelGroup(GroupLayout.BASELINE)
                .add(propertiesButton)
                .add(okButton)
                .add(cancelButton)
                )
                .addContainerGap(
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE
                )
                )
                );
        pack();
    }
    
    private void propertiesButtonActionPerformed(ActionEvent event)
    {
        // The connection dialog may change the host name, user or remembered flag. That is why the
        // title and label are rebuilt afterwards.
        hostNode.doConnectionDlg(client);
        if (hostNode.isRemember())
            // The settings now hold the password, so close as if OK was pressed.
            okButtonActionPerformed(null);
        // This runs even when the dialog was just disposed above, and only refreshes the strings.
        setStrings();
    }
    
    private void cancelButtonActionPerformed(ActionEvent event)
    {
        setOk(false);
        // Unlike FtpSaveAsDlg, no setVisible(false) is needed first, because dispose on its own
        // hides the window and lets a modal show return.
        dispose();
    }
    
    private void okButtonActionPerformed(ActionEvent event)
    {
        setOk(true);
        dispose();
    }
    /**
     * The remember checkbox is never read by this class. Only its setter and getter expose it, and
     * the caller decides what to store.
     */
    private JButton cancelButton;
    private JLabel jLabel1;
    private JButton okButton;
    private JPasswordField passwordText;
    private JButton propertiesButton;
    private JCheckBox rememberCheck;
    
    public void setLabel(String text)
    {
        jLabel1.setText(text);
    }
    
    /**
     * JPasswordField returns a new char array on each call, so the caller can clear it after use
     * without affecting the field.
     */
    public char[] getPasswordText()
    {
        return passwordText.getPassword();
    }
    
    public void clearPasswordText()
    {
        // This only empties the field. Arrays already returned by getPasswordText keep their
        // contents.
        passwordText.setText("");
    }
    
    public void setRemembered(boolean rem)
    {
        rememberCheck.setSelected(rem);
    }
    
    public boolean isRemembered()
    {
        return rememberCheck.isSelected();
    }
}
