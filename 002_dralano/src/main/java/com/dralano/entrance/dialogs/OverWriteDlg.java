/*
 * Shows a prompt asking whether to overwrite an existing table, with three buttons: yes, no and
 * stop. The constructor builds and lays out the widgets, centres the dialog and passes the yes and
 * no buttons to the superclass setup helpers. Each button handler sets the three flags so exactly
 * one is true, calls setOk and disposes the dialog. Callers set the prompt with setMessage, show
 * the dialog and then read isYes, isNo or isStop.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class OverWriteDlg extends EntranceDialog {
   private JLabel messageText;
   /**
    * The flags start as "no". Closing the dialog from its title bar runs no handler, so it then
    * reads as isNo true and isYes false.
    */
   private boolean yes = false;
   private boolean no = true;
   private boolean stop = false;
   private JButton noButton;
   private JButton stopButton;
   private JButton yesButton;

   public OverWriteDlg(JavaClient iClient) {
      super(iClient,true);
      initComponents();
      center();
      // These helpers get the buttons only after initComponents has created them; called any
      // earlier, they would receive null.
      setupYesButton(yesButton);
      setupNoButton(noButton);
   }

   
   private void initComponents() {
      messageText = new JLabel();
      yesButton = new JButton();
      noButton = new JButton();
      stopButton = new JButton();
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      // This is placeholder text that setMessage replaces. pack runs on this text, and setMessage
      // does not pack again, so a longer message keeps the window size computed here.
      messageText.setText("Table \"foofoofoo\" exists.  Overwrite it?");
      yesButton.setText("Yes, overwrite it");
      yesButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            yesButtonActionPerformed(evt);
         }
      });
      noButton.setText("No");
      noButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            noButtonActionPerformed(evt);
         }
      });
      stopButton.setText("Stop!");
      stopButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            stopButtonActionPerformed(evt);
         }
      });
      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
         .addContainerGap()
         .add(layout.createParallelGroup(GroupLayout.LEADING)
         .add(GroupLayout.TRAILING, layout.createSequentialGroup()
         .add(stopButton)
         .addPreferredGap(LayoutStyle.RELATED)
         .add(noButton)
         .addPreferredGap(LayoutStyle.RELATED)
         .add(yesButton)
         .add(31, 31, 31))
         .add(layout.createSequentialGroup()
         .add(messageText, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE)
         .addContainerGap())))
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
         .addContainerGap()
         .add(messageText)
         .addPreferredGap(LayoutStyle.RELATED)
         .add(layout.createParallelGroup(GroupLayout.BASELINE)
         .add(yesButton)
         .add(noButton)
         .add(stopButton))
         .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
      pack();
   }

   private void stopButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_stopButtonActionPerformed
      // Stop clears both yes and no, so a caller can tell it apart from a plain refusal; it also
      // reports not-ok.
      stop = true;
      no = false;
      yes = false;
      setOk(false);
      setVisible(false);
      dispose();

   }


   private void noButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_noButtonActionPerformed
      stop = false;
      no = true;
      yes = false;
      setOk(false);
      setVisible(false);
      dispose();

   }


   private void yesButtonActionPerformed(ActionEvent evt) {
      stop = false;
      no = false;
      yes = true;
      // Only this handler passes true to setOk.
      setOk(true);
      setVisible(false);
      dispose();
   }


   public void setMessage(String message) {
      messageText.setText(message);
   }


   /**
    * @return the yes
    */
   @Override
   public boolean isYes() {
      return yes;
   }


   /**
    * @return the no
    */
   @Override
   public boolean isNo() {
      return no;
   }


   /**
    * @return the stop
    */
   public boolean isStop() {
      return stop;
   }

}
