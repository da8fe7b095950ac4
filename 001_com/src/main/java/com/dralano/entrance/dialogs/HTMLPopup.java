/*
 * A dialog that shows HTML text in a scrollable editor, with a "Close" button that disposes it and
 * a "Charts" button that only hides it. The constructor builds the generated layout, centres the
 * dialog, then puts an HTML editor pane into the scroll pane in place of the generated text area.
 * setHTML fills that editor, so it can only be called after construction. Closing the window from
 * its title bar also notifies the client through explorerClosing.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class HTMLPopup extends EntranceDialog
{
	
	protected EntrancePane ePane;
    protected JEditorPane editor;

	
	public HTMLPopup( JavaClient parent )
	{
		super(parent,false);
		
		initComponents();
        center();

        // The HTML editor replaces the generated text area in the scroll pane
        editor = new JEditorPane();
        // The content type must be set before setHTML calls setText, so that the text is parsed as
        // HTML markup rather than shown as plain text.
        editor.setContentType("text/html");
        // After this swap the generated text area still exists but is no longer shown; only the
        // editor is visible.
        jScrollPane1.setViewportView(editor);

		setupOkButton(okButton);

		// windowClosing fires only when the user asks the window to close, for example from the
		// title bar. The "Close" button calls dispose directly and does not run this notification.
		addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent we )
			{
				getClient().explorerClosing();
			}
		});
	}
	
	public void setHTML( String theHtml )
	{
        // Replaces the whole document each time; nothing is appended.
        editor.setText( theHtml );
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        okButton = new JButton();
        closeButton = new JButton();
        jScrollPane1 = new JScrollPane();
        theText = new JTextArea();
        jButton1 = new JButton();

        // On a window-close request, the closing listener runs first and then the dialog is
        // disposed.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        okButton.setText("Close");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        closeButton.setText("Charts");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        theText.setColumns(20);
        theText.setLineWrap(true);
        theText.setRows(5);
        jScrollPane1.setViewportView(theText);

        jButton1.setText("Table");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(closeButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 114, Short.MAX_VALUE)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(closeButton)
                    .addComponent(jButton1))
                .addContainerGap())
        );

        pack();
    }

    /**
     * This is the button labelled "Charts". It hides the dialog without disposing it, so the same
     * instance can be shown again with its content intact.
     */
    private void closeButtonActionPerformed(ActionEvent evt) {
        this.setVisible(false);
    }

    /**
     * This is the button labelled "Close". It hides and then releases the dialog.
     */
    private void okButtonActionPerformed( ActionEvent evt )
	{
		this.setVisible(false);
        this.dispose();
	}

    // Variables declaration - do not modify
    private JButton closeButton;
    private JButton jButton1;
    private JScrollPane jScrollPane1;
    private JButton okButton;
    private JTextArea theText;
    // End of variables declaration//GEN-END:variables

}
