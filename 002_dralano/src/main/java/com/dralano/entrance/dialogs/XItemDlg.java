/*
 * Collects the settings for one menu action: a display text, a launch method, up to three script
 * fields, three pipe flags and an optional shortcut key with a modifier. The constructor builds
 * the widgets in initComponents and replaces their placeholder contents with real defaults, after
 * which callers may preload values through the setters. Choosing a method relabels or hides the
 * script rows through setLabels. Every edit of the display text or the first script field reruns
 * updateOk, which gates the OK and Test buttons. On OK the ok flag is set and the dialog disposed,
 * and callers read the fields back through the getters or getNewXAction.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.XMenu;
import com.dralano.entrance.os.OS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class XItemDlg extends EntranceDialog {

    XMenu xMenu;
    private JLabel bottomLabel;
    private JTextField bottomText;
    private JButton cancelButton;
    private JTextField itemText;
    private JLabel jLabel1;
    private JLabel jLabel2;
    /**
     * After the constructor it holds one of 36 single-character strings, A to Z then 0 to 9. Its
     * value counts as the shortcut only while shortcutCheck is ticked.
     */
    private JSpinner keySpinner;
    private JComboBox methodCombo;
    private JLabel middleLabel;
    private JTextField middleText;
    private JComboBox modifierCombo;
    private JButton okButton;
    /**
     * The three pipe flags go to XAction in the order results, input, output. Two of these boxes
     * are hidden in the constructor but still carry whatever their setters put in them.
     */
    private JCheckBox pipeInputCheck;
    private JCheckBox pipeOutputCheck;
    private JCheckBox pipeResultsCheck;
    private JCheckBox shortcutCheck;
    private JButton testButton;
    private JLabel topLabel;
    private JTextField topText;

    /** Creates new form XItemDlg */
    public XItemDlg(JavaClient javaClient, XMenu xitem) {
        super(javaClient, true);
        // This call must come first, because every widget field is created here and any earlier
        // access would throw NullPointerException. It also installs the listeners, so the changes
        // made below can already reach the handlers.
        initComponents();
        center();
        this.setTitle("X Menu Item");

        xMenu = xitem;
        // With a non-empty default, only the script field has to be filled before updateOk enables
        // OK.
        itemText.setText("My New Item");
        String methods[] = {"Entrance Extension", "Entrance Dialog"};
        // Only two method names are supplied here. The other names tested in
        // methodComboItemStateChanged, such as Shell or Java, matter only if the combo ends up
        // holding them.
        Utilities.initCombo(methodCombo, methods);
        // Clears the jTextField2 placeholders from initComponents. While topText is empty,
        // updateOk keeps OK and Test disabled.
        topText.setText("");
        middleText.setText("");
        bottomText.setText("");
        // A new item starts with no piping. Setters called after construction override these
        // values.
        pipeOutputCheck.setSelected(false);
        pipeInputCheck.setSelected(false);
        pipeResultsCheck.setSelected(false);
        // These two boxes are hidden, not removed: their setters still change them and
        // getNewXAction still passes their state on.
        pipeResultsCheck.setVisible(false);
        pipeInputCheck.setVisible(false);
        // Both lists keep the same three positions and differ only in the second label, which is
        // Option on Macintosh and Alt elsewhere.
        if (OS.isMacintosh()) {
            Utilities.initCombo(modifierCombo, new String[]{"Ctrl", "Option", "Cmd"});
        } else {
            Utilities.initCombo(modifierCombo, new String[]{"Ctrl", "Alt", "Cmd"});
        }
        setupOkButton(okButton);
        // Restricts the key to uppercase letters and digits. SpinnerListModel rejects any value
        // outside this list with IllegalArgumentException, and setKey catches that exception.
        SpinnerListModel sal = new SpinnerListModel(new String[]{
                    "A", "B", "C", "D", "E", "F", "G",
                    "H", "I", "J", "K", "L", "M", "N",
                    "O", "P", "Q", "R", "S", "T", "U",
                    "V", "W", "X", "Y", "Z", "0", "1",
                    "2", "3", "4", "5", "6", "7", "8",
                    "9"});
        keySpinner.setModel(sal);


        // Applies the button rules to the defaults just set. The display text is My New Item but
        // the script field is empty, so OK and Test both start disabled.
        updateOk();
    }

    public String getItem() {
        return itemText.getText();
    }

    public void setItem(String item) {
        itemText.setText(item);
    }

    public String getMethod() {
        return (String) (methodCombo.getSelectedItem());
    }

    public void setMethod(String item) {
        methodCombo.setSelectedItem(item);
    }

    public String getTopString() {
        return topText.getText();
    }

    public void setTopString(String string) {
        topText.setText(string);
    }

    public String getMiddleString() {
        return middleText.getText();
    }

    public void setMiddleString(String string) {
        middleText.setText(string);
    }

    public String getBottomString() {
        return bottomText.getText();
    }

    public void setBottomString(String string) {
        bottomText.setText(string);
    }

    /**
     * Returns an empty string when the shortcut box is unticked, so an empty result means no
     * shortcut. Otherwise it returns the spinner's current letter or digit, for example K.
     */
    public String getKey() {
        return ((shortcutCheck.isSelected()) ? (String) (keySpinner.getValue()) : "");
    }

    /**
     * The argument must not be null, since length() is called on it, and only its first character
     * is used. For K or Kx the spinner shows K and the box is ticked. For a lowercase k the
     * spinner rejects the value, the exception is printed, and the box is still ticked with the
     * spinner left on its previous value. An empty string unticks the box.
     */
    public void setKey(String string) {
        if (string.length() > 0) {
            try {
                keySpinner.setValue(string.substring(0, 1));
            } catch (Exception e) {
                System.err.println(e);
            }
            shortcutCheck.setSelected(true);
        } else {
            shortcutCheck.setSelected(false);
        }
    }

    public String getModifier() {
        return (String) (modifierCombo.getSelectedItem());
    }

    public void setModifier(String string) {
        modifierCombo.setSelectedItem(string);
    }

    public boolean isPipeOutput() {
        return pipeOutputCheck.isSelected();
    }

    public void setPipeOutput(boolean pipeOut) {
        pipeOutputCheck.setSelected(pipeOut);
    }

    public boolean isPipeResults() {
        return pipeResultsCheck.isSelected();
    }

    public void setPipeResults(boolean pipeIn) {
        pipeResultsCheck.setSelected(pipeIn);
    }

    public boolean isPipeInput() {
        return pipeInputCheck.isSelected();
    }

    public void setPipeInput(boolean pipeIn) {
        pipeInputCheck.setSelected(pipeIn);
    }

    /**
     * Builds an XAction from the widgets' current state, whether or not the dialog was accepted.
     * The key is derived as in getKey, a fixed empty string sits between the modifier and the pipe
     * flags, and the flags follow in results, input, output order. Hidden script rows still
     * contribute their text.
     */
    public XAction getNewXAction() {
        String key = (shortcutCheck.isSelected()) ? (String) (keySpinner.getValue()) : "";
        String method = (String) methodCombo.getSelectedItem();
        return new XAction(
                getClient(),
                itemText.getText(),
                method,
                topText.getText(),
                middleText.getText(),
                bottomText.getText(),
                key,
                (String) (modifierCombo.getSelectedItem()),
                "",
                pipeResultsCheck.isSelected(),
                pipeInputCheck.isSelected(),
                pipeOutputCheck.isSelected());
    }

    /**
     * OK needs both the display text and the first script field to be non-empty, while Test needs
     * only the script field. Only the length is tested, so a single space counts as text. Example:
     * display text Run with an empty script turns both buttons off, and typing into the script
     * field turns both on.
     */
    private void updateOk() {
        okButton.setEnabled((itemText.getText().length() > 0) && (topText.getText().length() > 0));
        testButton.setEnabled((topText.getText().length() > 0));
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        itemText = new JTextField();
        jLabel2 = new JLabel();
        methodCombo = new JComboBox<>();
        topLabel = new JLabel();
        topText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        pipeInputCheck = new JCheckBox();
        pipeOutputCheck = new JCheckBox();
        modifierCombo = new JComboBox<>();
        keySpinner = new JSpinner();
        shortcutCheck = new JCheckBox();
        testButton = new JButton();
        pipeResultsCheck = new JCheckBox();
        bottomText = new JTextField();
        bottomLabel = new JLabel();
        middleText = new JTextField();
        middleLabel = new JLabel();

        // Closing through the window frame runs no button handler, so setOk is not called on that
        // path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jLabel1.setText("Display Text:");

        // Placeholder text that the constructor overwrites after initComponents returns.
        itemText.setText("jTextField1");
        // A caret event follows each typed or deleted character, so the button state tracks the
        // text as it changes.
        itemText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                itemTextCaretUpdate(evt);
            }
        });

        jLabel2.setText("Method:");

        // This is a placeholder model, and the constructor installs the real method list
        // afterwards. The item listener calls setLabels whenever the selection changes.
        methodCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        methodCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                methodComboItemStateChanged(evt);
            }
        });

        topLabel.setText("Script:");

        topText.setText("jTextField2");
        topText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                topTextActionPerformed(evt);
            }
        });
        topText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                topTextCaretUpdate(evt);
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

        pipeInputCheck.setText("Pipe editor text from the current tab");

        pipeOutputCheck.setText("Put command output on a new tab");

        modifierCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        // Choosing a modifier ticks the shortcut box automatically through
        // modifierComboItemStateChanged.
        modifierCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                modifierComboItemStateChanged(evt);
            }
        });
        modifierCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                modifierComboActionPerformed(evt);
            }
        });

        // Any spinner change ticks the shortcut box as well, including one made through setKey.
        keySpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                keySpinnerStateChanged(evt);
            }
        });

        shortcutCheck.setText("Shortcut key:");

        testButton.setText("Test");
        testButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                testButtonActionPerformed(evt);
            }
        });

        pipeResultsCheck.setText("Execute query and pipe query results");

        bottomText.setText("jTextField2");
        bottomText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bottomTextActionPerformed(evt);
            }
        });
        bottomText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                bottomTextCaretUpdate(evt);
            }
        });

        bottomLabel.setText("Script:");

        middleText.setText("jTextField2");
        middleText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                middleTextActionPerformed(evt);
            }
        });
        middleText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                middleTextCaretUpdate(evt);
            }
        });

        middleLabel.setText("Script:");

        // In the horizontal layout, labels sit in a column of preferred width 103 next to fields
        // of preferred width 241, and the pipe boxes are indented by a 53 gap. Below come the
        // shortcut row and a button row, with Test on the left and Cancel then OK pushed right by
        // a stretchable gap.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                .add(topLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, jLabel1, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                .add(methodCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(topText, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                .add(itemText)))
                .add(layout.createSequentialGroup()
                .add(53, 53, 53)
                .add(pipeInputCheck, GroupLayout.PREFERRED_SIZE, 254, GroupLayout.PREFERRED_SIZE))
                .add(layout.createSequentialGroup()
                .add(53, 53, 53)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(pipeOutputCheck)
                .add(pipeResultsCheck, GroupLayout.PREFERRED_SIZE, 291, GroupLayout.PREFERRED_SIZE))))
                .add(20, 20, 20))
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(shortcutCheck)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(modifierCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(keySpinner, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .add(129, 129, 129))
                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(middleLabel, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE)
                .add(bottomLabel, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(bottomText, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                .add(middleText, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE))
                .addContainerGap())
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(testButton)
                .addPreferredGap(LayoutStyle.RELATED, 129, Short.MAX_VALUE)
                .add(cancelButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(okButton)
                .addContainerGap())
                );
        // From top to bottom: display text, method, the three script rows and the three pipe
        // boxes. After an 18 gap comes the shortcut row, then a stretchable gap before the
        // buttons.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel1)
                .add(itemText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel2)
                .add(methodCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(topLabel)
                .add(topText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(middleText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(middleLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(bottomText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(bottomLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pipeInputCheck)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pipeResultsCheck)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pipeOutputCheck)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(shortcutCheck)
                .add(modifierCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(keySpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, 26, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(testButton)
                .add(okButton)
                .add(cancelButton))
                .add(9, 9, 9))
                );
        // The window is sized to the layout's preferred sizes. setLabels does not call pack again,
        // so the window keeps this size when rows are hidden later.
        pack();
    }

    /**
     * The ok flag is set before the dialog is hidden and disposed. The widget values stay readable
     * through the getters afterwards.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setOk(true);
        setVisible(false);
        dispose();
    }

    /**
     * Leaves the ok flag as it was, since only OK sets it in this dialog.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    private void itemTextCaretUpdate(javax.swing.event.CaretEvent evt) {
        updateOk();
    }

    /**
     * A null argument hides both the label and its field, and a non-null one shows them and sets
     * the label text. Hidden fields keep their text, which getNewXAction still reads. Example:
     * Entrance Extension passes Class:, null, null, leaving only the top row visible.
     */
    private void setLabels(String top, String middle, String bottom) {
        if (top == null) {
            topLabel.setVisible(false);
            topText.setVisible(false);
        } else {
            topLabel.setVisible(true);
            topText.setVisible(true);
            topLabel.setText(top);
        }
        if (middle == null) {
            middleLabel.setVisible(false);
            middleText.setVisible(false);
        } else {
            middleLabel.setVisible(true);
            middleText.setVisible(true);
            middleLabel.setText(middle);
        }
        if (bottom == null) {
            bottomLabel.setVisible(false);
            bottomText.setVisible(false);
        } else {
            bottomLabel.setVisible(true);
            bottomText.setVisible(true);
            bottomLabel.setText(bottom);
        }

    }

    /**
     * Swing fires this for both the deselected and the newly selected item, so it runs twice per
     * change. Both runs read the same current selection and give the same result. A null selection
     * skips the relabeling but still reruns updateOk. Shell, Java, PHP, Python and Perl enable the
     * two pipe boxes, and the other named methods disable them.
     */
    private void methodComboItemStateChanged(java.awt.event.ItemEvent evt) {
        String method = (String) methodCombo.getSelectedItem();

        if (method != null) {
            if (method.equals("Browser Bookamrk")) {
                setLabels("URL:", null, null);
                pipeInputCheck.setEnabled(false);
                pipeOutputCheck.setEnabled(false);
            } else if (method.equals("Entrance Extension")) {
                setLabels("Class:", null, null);
                pipeInputCheck.setEnabled(false);
                pipeOutputCheck.setEnabled(false);
            } else if (method.equals("Entrance Dialog")) {
                setLabels("Class:", null, null);
                pipeInputCheck.setEnabled(false);
                pipeOutputCheck.setEnabled(false);
            } else if (method.equals("Shell")) {
                setLabels("Command:", null, null);
                pipeInputCheck.setEnabled(true);
                pipeOutputCheck.setEnabled(true);
            } else if (method.equals("Java")) {
                setLabels("Main class:", "Arguments", "VM Arguments:");
                pipeInputCheck.setEnabled(true);
                pipeOutputCheck.setEnabled(true);
            } else if (method.equals("PHP")) {
                setLabels("Options", "File/Code", "Arguments:");
                pipeInputCheck.setEnabled(true);
                pipeOutputCheck.setEnabled(true);
            } else if (method.equals("Python")) {
                setLabels("Arguments:", null, null);
                pipeInputCheck.setEnabled(true);
                pipeOutputCheck.setEnabled(true);
            } else if (method.equals("Perl")) {
                setLabels("Arguments:", null, null);
                pipeInputCheck.setEnabled(true);
                pipeOutputCheck.setEnabled(true);
            } else {
                // An unrecognised name only renames the top label. Row visibility stays as the
                // previous method left it.
                topLabel.setText("Arguments:");
                pipeInputCheck.setEnabled(true);
                pipeOutputCheck.setEnabled(true);
            }
        }
        updateOk();
    }

    private void topTextActionPerformed(java.awt.event.ActionEvent evt) {
        updateOk();
    }

    private void topTextCaretUpdate(javax.swing.event.CaretEvent evt) {
        updateOk();
    }

    private void modifierComboActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void modifierComboItemStateChanged(java.awt.event.ItemEvent evt) {
        shortcutCheck.setSelected(true);
    }

    private void keySpinnerStateChanged(javax.swing.event.ChangeEvent evt) {
        shortcutCheck.setSelected(true);
    }

    /**
     * Builds a fresh XAction from the current, unsaved values and runs it at once, passing along
     * the button's own event. The dialog stays open and the ok flag is untouched.
     */
    private void testButtonActionPerformed(java.awt.event.ActionEvent evt) {
        getNewXAction().actionPerformed(evt);
    }

    private void bottomTextActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void bottomTextCaretUpdate(javax.swing.event.CaretEvent evt) {
    }

    private void middleTextActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void middleTextCaretUpdate(javax.swing.event.CaretEvent evt) {
    }
}
