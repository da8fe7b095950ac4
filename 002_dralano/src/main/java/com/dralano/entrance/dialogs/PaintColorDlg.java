/*
 * Lets the user pick a paint colour, plus an optional transparency flag, for selected data points
 * and turns the choice into a text fragment. The nine radio buttons are not in a ButtonGroup.
 * pushButton keeps them mutually exclusive, and every colour button, radio click and caret move in
 * the free-text box goes through it. pushButton also enables OK only when the choice can be used.
 * OK and Cancel record the outcome through setOk and dispose the dialog, and the caller then reads
 * getColorString.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PaintColorDlg extends EntranceDialog {
   private JButton blackButton;
   private JRadioButton blackRadio;
   private JButton blueButton;
   private JRadioButton blueRadio;
   private JButton cancelButton;
   private JButton grayButton;
   private JRadioButton grayRadio;
   private JButton greenButton;
   private JRadioButton greenRadio;
   private JLabel jLabel1;
   private JButton okButton;
   /**
    * Holds a free-text colour that is used only while otherRadio is selected; its text goes into
    * the result unchanged.
    */
   private JTextField otherBox;
   private JRadioButton otherRadio;
   private JButton plumButton;
   private JRadioButton plumRadio;
   private JButton redButton;
   private JRadioButton redRadio;
   /**
    * Works independently of the radios; when ticked it adds the transparent prefix in front of
    * whichever colour is chosen.
    */
   private JCheckBox transparentCheck;
   private JButton whiteButton;
   private JRadioButton whiteRadio;
   private JButton yellowButton;
   private JRadioButton yellowRadio;


   /**
    * Creates new form PaintColorDlg
    */
   public PaintColorDlg(JavaClient iClient, boolean modal) {
      super(iClient,modal);
      initComponents();

      // The setup helpers get the OK and Cancel buttons only after initComponents has created
      // them.
      setupOkButton(okButton);
      setupCancelButton(cancelButton);


      setTitle("Painting Data");
      // These backgrounds are set after initComponents, so they replace the colours set there. For
      // example, greenButton is painted blue in initComponents and ends up green here.
      redButton.setBackground(Color.red);
      blueButton.setBackground(Color.blue);
      greenButton.setBackground(Color.green);
      plumButton.setBackground(new Color(117, 80, 123));
      grayButton.setBackground(new Color(211, 215, 207));
      yellowButton.setBackground(new Color(237, 212, 0));
      // Red starts selected, so pressing OK without touching anything gives "red ", and OK starts
      // enabled.
      pushButton(redRadio);
      center();

      // Make OK the default button
      getRootPane().setDefaultButton(okButton);


   }


   /**
    * Builds a space-separated fragment: an optional " transparent " prefix, then one colour word,
    * then a trailing space. With Transparent ticked and plum chosen, the result is " transparent
    * plum ". With Other chosen and "teal" typed, it is "teal ". The yellow choice yields "butter"
    * and the gray choice yields "gray".
    */
   public String getColorString() {
      StringBuffer theResult = new StringBuffer("");

      if (transparentCheck.isSelected()) {
         theResult.append(" transparent ");
      }
      // Each radio routes through pushButton, so only one is selected. Were several selected, the
      // first match in this order would win.
      if (redRadio.isSelected()) {
         theResult.append("red");
      } else if (blueRadio.isSelected()) {
         theResult.append("blue");
      } else if (greenRadio.isSelected()) {
         theResult.append("green");
      } else if (yellowRadio.isSelected()) {
         theResult.append("butter");
      } else if (blackRadio.isSelected()) {
         theResult.append("black");
      } else if (whiteRadio.isSelected()) {
         theResult.append("white");
      } else if (grayRadio.isSelected()) {
         theResult.append("gray");
      } else if (plumRadio.isSelected()) {
         theResult.append("plum");
      } else if (otherRadio.isSelected()) {
         // The box's text is inserted verbatim, so whatever the user typed, inner spaces included,
         // becomes the colour part.
         theResult.append(otherBox.getText());
      } else {
         // This branch runs only if no radio is selected, and the result then names blue.
         theResult.append("blue");
      }
      theResult.append(" ");
      return theResult.toString();
   }


   /**
    * Clears all nine radios. It is only called from pushButton, which selects one right
    * afterwards, so the all-clear state does not last.
    */
   private void clearRadioButtons() {
      redRadio.setSelected(false);
      blueRadio.setSelected(false);
      greenRadio.setSelected(false);
      yellowRadio.setSelected(false);
      plumRadio.setSelected(false);
      grayRadio.setSelected(false);
      blackRadio.setSelected(false);
      whiteRadio.setSelected(false);
      otherRadio.setSelected(false);
   }


   /**
    * This method is called from within the constructor to initialize the form.
    */
   @SuppressWarnings("unchecked")
   private void initComponents() {
      redButton = new JButton();
      jLabel1 = new JLabel();
      blueButton = new JButton();
      redRadio = new JRadioButton();
      yellowRadio = new JRadioButton();
      blueRadio = new JRadioButton();
      greenRadio = new JRadioButton();
      greenButton = new JButton();
      yellowButton = new JButton();
      plumButton = new JButton();
      plumRadio = new JRadioButton();
      blackButton = new JButton();
      whiteButton = new JButton();
      grayButton = new JButton();
      blackRadio = new JRadioButton();
      whiteRadio = new JRadioButton();
      grayRadio = new JRadioButton();
      otherBox = new JTextField();
      otherRadio = new JRadioButton();
      okButton = new JButton();
      cancelButton = new JButton();
      transparentCheck = new JCheckBox();

      // Closing from the title bar disposes the dialog without running the OK or Cancel handler,
      // so setOk is not called on that path.
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

      // The constructor later overwrites the backgrounds set below for red, blue, green, plum,
      // gray and yellow; only black and white keep the colours set in this method.
      redButton.setBackground(new Color(255, 51, 102));
      redButton.setForeground(new Color(255, 255, 255));
      redButton.setText("red");
      redButton.setBorderPainted(false);
      redButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            redButtonActionPerformed(evt);
         }
      });

      jLabel1.setText("Paint the selected data points:");

      blueButton.setBackground(new Color(0, 51, 255));
      blueButton.setForeground(new Color(255, 255, 255));
      blueButton.setText("blue");
      blueButton.setBorderPainted(false);
      blueButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            blueButtonActionPerformed(evt);
         }
      });

      redRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      redRadio.setMargin(new Insets(0, 0, 0, 0));

      yellowRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      yellowRadio.setMargin(new Insets(0, 0, 0, 0));

      blueRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      blueRadio.setMargin(new Insets(0, 0, 0, 0));

      greenRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      greenRadio.setMargin(new Insets(0, 0, 0, 0));

      greenButton.setBackground(new Color(0, 51, 255));
      greenButton.setForeground(new Color(255, 255, 255));
      greenButton.setText("green");
      greenButton.setBorderPainted(false);
      greenButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            greenButtonActionPerformed(evt);
         }
      });

      yellowButton.setBackground(new Color(0, 51, 255));
      yellowButton.setForeground(new Color(255, 255, 255));
      yellowButton.setText("butter");
      yellowButton.setBorderPainted(false);
      yellowButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            yellowButtonActionPerformed(evt);
         }
      });

      plumButton.setBackground(new Color(0, 51, 255));
      plumButton.setForeground(new Color(255, 255, 255));
      plumButton.setText("plum");
      plumButton.setBorderPainted(false);
      plumButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            plumButtonActionPerformed(evt);
         }
      });

      plumRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      plumRadio.setMargin(new Insets(0, 0, 0, 0));

      blackButton.setBackground(new Color(0, 0, 0));
      blackButton.setForeground(new Color(255, 255, 255));
      blackButton.setText("black");
      blackButton.setBorderPainted(false);
      blackButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            blackButtonActionPerformed(evt);
         }
      });

      whiteButton.setBackground(new Color(255, 255, 255));
      whiteButton.setText("white");
      whiteButton.setBorderPainted(false);
      whiteButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            whiteButtonActionPerformed(evt);
         }
      });

      grayButton.setBackground(new Color(153, 153, 153));
      grayButton.setForeground(new Color(255, 255, 255));
      // This button is labelled "aluminum" but selects grayRadio, which getColorString reports as
      // "gray".
      grayButton.setText("aluminum");
      grayButton.setBorderPainted(false);
      grayButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            grayButtonActionPerformed(evt);
         }
      });

      blackRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      blackRadio.setMargin(new Insets(0, 0, 0, 0));

      whiteRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      whiteRadio.setMargin(new Insets(0, 0, 0, 0));

      grayRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      grayRadio.setMargin(new Insets(0, 0, 0, 0));

      // A caret update fires on every caret move, including typing, deleting and clicking in the
      // box. Any interaction with the box therefore switches the selection to Other and re-checks
      // whether OK should be enabled.
      otherBox.addCaretListener(new CaretListener() {
         @Override
         public void caretUpdate(CaretEvent evt) {
            otherBoxCaretUpdate(evt);
         }
      });

      otherRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      otherRadio.setMargin(new Insets(0, 0, 0, 0));

      // One shared listener serves all nine radios. Because they are not grouped, clicking a radio
      // that is already selected toggles it off. This listener then calls pushButton, which
      // selects it again, so clicking cannot leave every radio unselected.
      ActionListener radioListener = new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            // The cast holds because this local listener is attached only to the nine radio
            // buttons below.
            pushButton((JRadioButton) evt.getSource());
         }
      };
      redRadio.addActionListener(radioListener);
      blueRadio.addActionListener(radioListener);
      greenRadio.addActionListener(radioListener);
      yellowRadio.addActionListener(radioListener);
      plumRadio.addActionListener(radioListener);
      grayRadio.addActionListener(radioListener);
      blackRadio.addActionListener(radioListener);
      whiteRadio.addActionListener(radioListener);
      otherRadio.addActionListener(radioListener);

      okButton.setText("OK");
      okButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            okButtonActionPerformed(evt);
         }
      });

      cancelButton.setText("Cancel");
      cancelButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            cancelButtonActionPerformed(evt);
         }
      });

      transparentCheck.setText("Transparent");
      transparentCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      transparentCheck.setMargin(new Insets(0, 0, 0, 0));
      transparentCheck.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            transparentCheckActionPerformed(evt);
         }
      });

      // The left column pairs the radios for red through plum with their colour buttons. A
      // 20-pixel gap separates the right column for black, white, gray and Other. The Transparent
      // box sits under the left column, level with Cancel and OK.
      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      // The left button column is a non-resizable parallel group whose width comes from
      // redButton's fixed 95 pixels. The other colour buttons there have an unbounded maximum
      // size, so they stretch to that same width. otherBox is fixed at 142 pixels.
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
         .add(layout.createParallelGroup(GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
         .add(44, 44, 44)
         .add(layout.createParallelGroup(GroupLayout.TRAILING)
         .add(redRadio)
         .add(blueRadio)
         .add(greenRadio)
         .add(yellowRadio)
         .add(plumRadio))
         .addPreferredGap(LayoutStyle.RELATED)
         .add(layout.createParallelGroup(GroupLayout.LEADING, false)
         .add(GroupLayout.TRAILING, plumButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .add(yellowButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .add(greenButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .add(blueButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .add(redButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)))
         .add(layout.createSequentialGroup()
         .addContainerGap()
         .add(transparentCheck)))
         .add(20, 20, 20)
         .add(layout.createParallelGroup(GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
         .add(layout.createParallelGroup(GroupLayout.TRAILING)
         .add(blackRadio)
         .add(whiteRadio)
         .add(grayRadio)
         .add(otherRadio))
         .addPreferredGap(LayoutStyle.RELATED)
         .add(layout.createParallelGroup(GroupLayout.LEADING)
         .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
         .add(GroupLayout.LEADING, blackButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .add(GroupLayout.LEADING, whiteButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .add(GroupLayout.LEADING, grayButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
         .add(otherBox, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)))
         .add(layout.createSequentialGroup()
         .add(25, 25, 25)
         .add(cancelButton)
         .addPreferredGap(LayoutStyle.RELATED)
         .add(okButton)))
         .addContainerGap())
         .add(layout.createSequentialGroup()
         .addContainerGap()
         .add(jLabel1, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
         .add(166, 166, 166))
      );
      // The rows pair red with black, blue with white, green with gray and yellow with Other, each
      // aligned on text baselines with 12-pixel gaps. Plum sits alone, and a stretchable gap
      // pushes the OK, Cancel and Transparent row to the bottom.
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
         .addContainerGap()
         .add(jLabel1)
         .add(18, 18, 18)
         .add(layout.createParallelGroup(GroupLayout.BASELINE)
         .add(redRadio)
         .add(blackRadio)
         .add(redButton)
         .add(blackButton))
         .add(12, 12, 12)
         .add(layout.createParallelGroup(GroupLayout.BASELINE)
         .add(blueButton)
         .add(blueRadio)
         .add(whiteRadio)
         .add(whiteButton))
         .add(12, 12, 12)
         .add(layout.createParallelGroup(GroupLayout.BASELINE)
         .add(greenButton)
         .add(greenRadio)
         .add(grayButton)
         .add(grayRadio))
         .add(12, 12, 12)
         .add(layout.createParallelGroup(GroupLayout.BASELINE)
         .add(yellowButton)
         .add(yellowRadio)
         .add(otherBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
         .add(otherRadio))
         .add(12, 12, 12)
         .add(layout.createParallelGroup(GroupLayout.BASELINE)
         .add(plumRadio)
         .add(plumButton))
         .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .add(layout.createParallelGroup(GroupLayout.BASELINE)
         .add(okButton)
         .add(cancelButton)
         .add(transparentCheck))
         .addContainerGap())
      );

      // pack sizes the window from the layout's preferred sizes before the constructor recolours
      // the buttons and calls center.
      pack();
   }

   /**
    * The checkbox needs no action when it changes; its state is read only when getColorString
    * runs.
    */
   private void transparentCheckActionPerformed(ActionEvent evt) {//GEN-FIRST:event_transparentCheckActionPerformed
   }//GEN-LAST:event_transparentCheckActionPerformed


   private void otherBoxCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_otherBoxCaretUpdate
      pushButton(otherRadio);
   }//GEN-LAST:event_otherBoxCaretUpdate

   private void grayButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_grayButtonActionPerformed
      pushButton(grayRadio);
   }//GEN-LAST:event_grayButtonActionPerformed

   private void whiteButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_whiteButtonActionPerformed
      pushButton(whiteRadio);
   }//GEN-LAST:event_whiteButtonActionPerformed

   private void blackButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_blackButtonActionPerformed
      pushButton(blackRadio);
   }//GEN-LAST:event_blackButtonActionPerformed

   private void plumButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_plumButtonActionPerformed
      pushButton(plumRadio);
   }//GEN-LAST:event_plumButtonActionPerformed

   private void yellowButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_yellowButtonActionPerformed
      pushButton(yellowRadio);
   }//GEN-LAST:event_yellowButtonActionPerformed

   private void greenButtonActionPerformed(ActionEvent evt) {
      pushButton(greenRadio);
   }

   private void blueButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_blueButtonActionPerformed
      pushButton(blueRadio);
   }//GEN-LAST:event_blueButtonActionPerformed

   /**
    * Cancel reports not-ok but leaves the selection as it was, so getColorString still returns the
    * last choice.
    */
   private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
      setOk(false);
      setVisible(false);
      dispose();
   }//GEN-LAST:event_cancelButtonActionPerformed

   /**
    * This handler reports ok. pushButton keeps the button disabled while Other is chosen with an
    * empty box.
    */
   private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
      setOk(true);
      setVisible(false);
      dispose();
   }//GEN-LAST:event_okButtonActionPerformed

   /**
    * Selects exactly one radio by clearing all nine and then setting the given one, and decides
    * whether OK can be used. For example, choosing Other with an empty box disables OK. Typing "t"
    * fires a caret update, pushButton runs again, sees length 1 and enables OK. Deleting the text
    * brings the length back to 0 and disables OK again.
    */
   private void pushButton(JRadioButton iRadioButton) {
      clearRadioButtons();
      iRadioButton.setSelected(true);
      if (iRadioButton.equals(otherRadio)) {
         if (otherBox.getText().length() == 0) {
            okButton.setEnabled(false);
         } else {
            okButton.setEnabled(true);
         }
      } else {
         okButton.setEnabled(true);  // Make sure not disabled from
                                     // otherRadio;
      }

   }

   private void redButtonActionPerformed(ActionEvent evt) {
      pushButton(redRadio);
   }
}
