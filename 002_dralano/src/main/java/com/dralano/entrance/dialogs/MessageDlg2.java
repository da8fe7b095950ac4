/*
 * Shows one line of text above a Close button. Callers construct the dialog, set the text with
 * setMessage and then call go. go packs the window again to fit the new text before showing it.
 * Close hides the window and then disposes it.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import javax.swing.JButton;
import javax.swing.JLabel;

public class MessageDlg2 extends EntranceDialog {

	/**
	 * Creates new form MessageDlg2
	 */
	public MessageDlg2(JavaClient client)
	{
		super(client,true);
		initComponents();
		center();
		setupOkButton(closeButton);
	}
	public void setMessage(String message)
	{
		messageLabel.setText(message);
	}
	public void go()
	{
		// initComponents packed the window around the placeholder text, so it is packed again here
		// to fit the real message.
		pack();
		this.setVisible(true);
	}
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
	private void initComponents()
    {
        messageLabel = new JLabel();
        closeButton = new JButton();

        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // This placeholder is always replaced through setMessage before go shows the dialog.
        messageLabel.setText("jLabel1");

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        // The label stretches with the window from a 392 px default width, with the button
        // right-aligned beneath it. The vertical gap between them starts at 40 px and can grow.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(messageLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, closeButton))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(messageLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 40, Short.MAX_VALUE)
                .add(closeButton)
                .addContainerGap())
        );

        pack();
    }

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
    	// The window is hidden first and then disposed, which releases its native resources.
    	this.setVisible(false);
    	this.dispose();
    }                                         

    private JButton closeButton;
    private JLabel messageLabel;
}
