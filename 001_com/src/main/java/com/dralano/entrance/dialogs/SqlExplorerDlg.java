/*
 * Provides a separate SQL editor window tied to one entrance pane at a time. On opening, and
 * whenever setEntrancePane is called, a query pane's SQL is copied into the editor and the title
 * follows that pane's file. The Run button and the platform meta key with Enter both call draw.
 * Draw writes the editor text back into the query pane and executes it on a connection obtained
 * from the client, first creating a new query pane if none is set. Hide keeps the dialog alive for
 * reuse, while closing the window tells the client through explorerClosing.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.editor.sql.SqlEditorKit;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

/**
 * Popup dialog with an SQL editor whose text is run in a query pane.
 */
public class SqlExplorerDlg extends EntranceDialog {

    private JButton closeButton;
    private JButton drawButton;
    private JScrollPane jScrollPane1;
    private JTextArea theText;    // old text box
    
    /**
     * Pane whose SQL is shown and run; when null, draw creates one, and a pane that is not a
     * QueryPane makes draw do nothing.
     */
    protected EntrancePane ePane;    // current pane
    
    /**
     * SQL editor from the client's editor manager; the constructor makes it the scroll pane's view
     * in place of theText, so theText is never shown.
     */
    protected JEditorPane editor;
    
    public SqlExplorerDlg(JavaClient client, EntrancePane ePane) {
        super(client, false);
        initComponents();
        center();
        
        // SQL editor replaces the generated text box
        editor = getClient().getEditorManager().createEditor(SqlEditorKit.CONTENT_TYPE);
        
        this.ePane = ePane; // remember so we know when it changes
        
        // This must follow initComponents, which first installed theText as the view.
        jScrollPane1.setViewportView(editor);
        // Only a query pane supplies SQL and a title; otherwise the editor starts empty and the
        // default title is kept.
        if ((ePane != null) && (ePane instanceof QueryPane)) {
            // copies SQL of current query tab to explorer
            editor.setText( ((QueryPane)ePane).getSqlString() );
            
            // be sure to see the start
            editor.setCaretPosition(0);
            
            // Rename
            String s = "SQL Popup - ";
            // Without a file the title is just the prefix.
            File temp = ((QueryPane)ePane).getFile();
            if (temp != null)
                s += temp.getName();
            setTitle(s);
        }
        
        // Convenience button is highlighted
        setupOkButton(drawButton);
        
        // Bind meta-enter to draw button on editor
        AbstractAction drawAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                draw();
            }
        };
        // The platform meta mask with Enter maps to the action key doSomething, and that key maps
        // to drawAction. Since this is the editor's focused input map, the shortcut runs draw only
        // while the editor has focus.
        editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                                getClient().getOS().getMetaMask()),
                                "doSomething");
        editor.getActionMap().put("doSomething", drawAction);
        
        
        // windowClosing fires for a close from the window frame, not for setVisible(false), so the
        // Hide button does not notify the client.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Tell client so it knows it's closing.
                getClient().explorerClosing();
            }
        });
    }
    
    
    /** Switches to another pane and copies its SQL into the editor. */
    public void setEntrancePane(EntrancePane ePane) {
        // may be different ePane
        
        boolean changed = this.ePane != ePane;
        
        // changed compares references and is taken before this field is replaced.
        this.ePane = ePane;
        if (ePane instanceof QueryPane) {
            // copies SQL of current query tab to explorer
            String newText = ((QueryPane) ePane).getSqlString();
            
            // want to stay in approximately the same place if it didn't change
            int oldCaret = editor.getCaretPosition();
            // The old caret is kept only for the same pane and only if it lies inside the new
            // text. For example, caret 10 in 30 characters stays at 10, caret 30 or 40 resets to
            // 0, and any switch of pane resets to 0.
            if (changed || (oldCaret == -1) || (oldCaret >= newText.length()) )
                oldCaret = 0;
            
            editor.setText( newText );
            
            // restore caret position
            editor.setCaretPosition( oldCaret );

            // Rename
            File temp = ((QueryPane) ePane).getFile();
            // Without a file the previous title stays.
            if (temp != null)
                setTitle("SQL Popup - " + temp.getName());
        }
    }
    
    /**
     * The text area created here is displaced by the constructor; the scroll pane asks for 362 by
     * 369, with Hide and Run below it.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        drawButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        theText = new javax.swing.JTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        drawButton.setText("Run");
        drawButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                drawButtonActionPerformed(evt);
            }
        });

        closeButton.setText("Hide");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        theText.setColumns(20);
        theText.setLineWrap(true);
        theText.setRows(5);
        jScrollPane1.setViewportView(theText);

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
                        .addComponent(drawButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(drawButton)
                    .addComponent(closeButton))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only hides, so the same dialog, editor text and pane can be shown again.
     */
    private void closeButtonActionPerformed(
            java.awt.event.ActionEvent evt) {// GEN-FIRST:event_closeButtonActionPerformed
        setVisible(false);
    } // GEN-LAST:event_closeButtonActionPerformed

    
    private void draw() {
        // When no pane is set, the client makes a new query pane from the editor text and this
        // field keeps it, so later runs reuse it.
        if (ePane == null)  {
            // No frame specified.  Default.
            ePane = getClient().newQueryPane(editor.getText());
        }
            
        if ((ePane != null) && (ePane instanceof QueryPane)) {
            QueryPane currentTab = (QueryPane)ePane;
            // The editor text is written to the pane before a connection is requested, so the pane
            // keeps the new SQL even if no connection is obtained.
            currentTab.setSqlString( editor.getText() );
            
            Connection con = getClient()
                    .getConnectionWithPrompting();
            // Without a connection the method returns and nothing executes.
            if (con == null) {
                return;
            }
            // After execute, focus goes back to the editor so the user can keep typing and run
            // again with the shortcut.
            currentTab.execute(con);
            
            // keep focus in the editor
            editor.requestFocus();
        }
    }
    
    private void drawButtonActionPerformed(
            java.awt.event.ActionEvent evt) {// GEN-FIRST:event_drawButtonActionPerformed
        draw();
    } // GEN-LAST:event_drawButtonActionPerformed
    
}
