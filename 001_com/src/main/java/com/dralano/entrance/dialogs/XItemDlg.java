/*
 * Edits one X menu item in a dialog: a display text, a method type, up to three text fields whose
 * labels depend on that type, pipe options, and an optional one-character shortcut with a
 * modifier. Callers fill the controls through the setters, show the dialog, and afterwards read
 * the values back through the getters or getNewXAction, which packs them into an XAction. Changing
 * the method combo relabels or hides the three fields and enables or disables two pipe boxes.
 * Caret events in the item and top fields keep the OK and Test buttons in step through updateOk.
 * Choosing a modifier or key ticks the shortcut box.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.menus.XMenu;
import com.dralano.entrance.os.OS;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerListModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.ChangeEvent;

/**
 * Uses setOk, center, setupOkButton and getClient from EntranceDialog. Only the OK handler calls
 * setOk, so Cancel and closing the window leave the ok flag as it was.
 */
public class XItemDlg extends EntranceDialog {

    XMenu xMenu;
    
    public XItemDlg(JavaClient cleint, XMenu xMenu) {
        
        super(cleint, true);
        
        // The components must exist before anything is set, so initComponents runs first. The
        // steps after it replace the placeholder texts such as "jTextField1" and "Item 1" with
        // real defaults.
        initComponents();
        
        center();
        
        setTitle("X Menu Item"); 
        
        this.xMenu = xMenu;
        
        itemText.setText("My New Item");

        // The names in this list are matched exactly in methodComboItemStateChanged, so renaming
        // an entry means changing the matching branch there as well.
        Utilities.initCombo(methodCombo, 
                new String[]{ "Entrance Tool", "Entrance Extension", "Entrance Dialog", "Bash",
                    "Perl", "Python", "Java", "PHP"});

        // The script fields start empty, so the updateOk call at the end leaves both OK and Test
        // disabled until a script is typed.
        topText.setText("");
        middleText.setText("");
        bottomText.setText("");
        
        pipeOutputCheck.setSelected(false);
        pipeInputCheck.setSelected(false);
        pipeResultsCheck.setSelected(false);
        
        // These two boxes stay hidden, yet getNewXAction still reads them, so their values come
        // only from setPipeResults and setPipeInput.
        pipeResultsCheck.setVisible(false);
        pipeInputCheck.setVisible(false);
        
        // Only the second label differs by platform, and getModifier returns the shown label. The
        // same choice therefore reads back as "Option" on macOS and as "Alt" elsewhere.
        if(OS.isMacintosh()) {
            Utilities.initCombo(modifierCombo, new String[]{"Ctrl", "Option", "Cmd"});
        } else {
            Utilities.initCombo(modifierCombo, new String[]{"Ctrl", "Alt", "Cmd"});
        } 
        
        setupOkButton(okButton);
        
        // Shortcut keys are limited to these 36 entries, the upper-case letters and the digits.
        // setKey values outside this list are rejected by the model.
        SpinnerListModel model = new SpinnerListModel(
                new String[]{ "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", 
                    "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", 
                    "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" });
        
        this.keySpinner.setModel(model);        
        
        // Runs last, after the fields are cleared, so the button states match the empty script
        // field.
        updateOk();       
    }

    public String getItem() {
        return itemText.getText();
    }
    
    public void setItem(String item) {
        itemText.setText(item);
    }
    
    public String getMethod() {
        // The cast is needed because methodCombo is declared as a raw JComboBox.
        return (String) methodCombo.getSelectedItem();
    }
    
    /**
     * A method the combo does not list (an item of another type, e.g. "HTMLPane") is added to
     * it, so that editing an item keeps its type. Case is ignored, as XAction ignores it.
     */
    public void setMethod(String method) {
        // Suppose the combo holds the constructor's list. Then "bash" matches "Bash" at index 3
        // and selects it, so the exact-case entry drives the label switch. "HTMLPane" matches
        // nothing and falls through to the add below.
        for (int i = 0; i < methodCombo.getItemCount(); i++) {
            if (((String) methodCombo.getItemAt(i)).equalsIgnoreCase(method)) {
                methodCombo.setSelectedIndex(i);
                return;
            }
        }
        // Once the new entry is selected, the item listener falls into the catch-all branch and
        // shows three "Script:" fields.
        methodCombo.addItem(method);
        methodCombo.setSelectedItem(method);
    }
    
    public String getTopString() {
        return topText.getText();
    }
    
    public void setTopString(String script) {
        // Sets the text even while the field is hidden, and hidden text is still passed on by
        // getNewXAction.
        topText.setText(script);
    }
    
    public String getMiddleString() {
        return middleText.getText();
    }
    
    public void setMiddleString(String script) {
        middleText.setText(script);
    }    
    
    public String getBottomString() {
        return bottomText.getText();
    }
    
    public void setBottomString(String script) {
        bottomText.setText(script);
    }        
    
    public String getKey() {
        // Returns the spinner value only while the shortcut box is ticked, and an empty string
        // otherwise. getNewXAction applies the same rule on its own.
        return shortcutCheck.isSelected() ? (String) keySpinner.getValue() : "";
    }
    
    public void setKey(String key) {
        // A null key throws here. Only the first character is used, so "Q" and "QW" both select Q.
        if(key.length() > 0) {
            try {
                // SpinnerListModel rejects values outside its list, such as "q" or "!", with an
                // IllegalArgumentException. The catch prints it, the spinner keeps its previous
                // value, and the box below is still ticked.
                keySpinner.setValue(key.substring(0, 1));
            } catch (Exception ex) {
                System.err.println(ex);
            }    
            // The box is ticked explicitly rather than left to keySpinnerStateChanged, so the
            // result does not depend on whether the spinner value actually changed.
            shortcutCheck.setSelected(true);
        } else
            shortcutCheck.setSelected(false);        
    }    
    
    public String getModifier() {
        return (String) modifierCombo.getSelectedItem();
    }
    
    public void setModifier(String modifier) {
        // On a non-editable combo, a value not in the list, such as "Alt" on macOS, leaves the
        // selection unchanged. A real change fires modifierComboItemStateChanged, which ticks the
        // shortcut box again even if setKey("") had cleared it, so the order of these two calls
        // matters.
        modifierCombo.setSelectedItem(modifier);
    }
    
    public boolean isPipeOutput() {
        return pipeOutputCheck.isSelected();
    }
    
    public void setPipeOutput(boolean output) {
        pipeOutputCheck.setSelected(output);
    }
    
    public boolean isPipeResults() {
        return pipeResultsCheck.isSelected();
    }
    
    public void setPipeResults(boolean pipeResults) {
        pipeResultsCheck.setSelected(pipeResults);
    }
    
    public boolean isPipeInput() {
        return pipeInputCheck.isSelected();
    }
    
    public void setPipeInput(boolean pipeInput) {
        pipeInputCheck.setSelected(pipeInput);
    }    
    
    /**
     * Builds a new XAction from the current control values on each call. Hidden fields and hidden
     * pipe boxes are included, and the key is "" unless the shortcut box is ticked. The Test
     * button uses this too.
     */
    public XAction getNewXAction() {
        
        String key = shortcutCheck.isSelected() ?
            (String) keySpinner.getValue() : "";
            
        // The argument order follows the XAction constructor: client, display text, method, then
        // top, middle and bottom text, key, modifier, an empty string, and finally the
        // pipe-results, pipe-input and pipe-output flags.
        return new XAction(getClient(), 
                itemText.getText(),
                (String) methodCombo.getSelectedItem(),
                topText.getText(),
                middleText.getText(),
                bottomText.getText(),
                key,
                (String) modifierCombo.getSelectedItem(),
                "",
                pipeResultsCheck.isSelected(),
                pipeInputCheck.isSelected(), 
                pipeOutputCheck.isSelected());
        
    }
    
    private void updateOk() {
        // OK needs both a display text and a top script, while Test needs only the top script. For
        // example, item "Run" with an empty script disables both buttons. Typing "ls" into the
        // script enables both, and clearing the item text then disables OK only. Spaces count as
        // text.
        okButton.setEnabled(itemText.getText().length() > 0 && topText.getText().length() > 0);
        testButton.setEnabled(topText.getText().length() > 0);
    }
    
    /**
     * The suppression covers the raw JComboBox fields. The method builds every control, wires each
     * listener to a private handler and lays everything out with GroupLayout.
     */
    @SuppressWarnings("unchecked")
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

        // Closing the window disposes the dialog without calling setOk, so it reads the same as
        // Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jLabel1.setText("Display Text:");

        itemText.setText("jTextField1");
        // Caret updates follow typing and deletion, so the OK state tracks the item text as it
        // changes.
        itemText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                itemTextCaretUpdate(evt);
            }
        });

        jLabel2.setText("Method:");

        methodCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Item listeners fire on both deselect and select, so the handler runs twice for each
        // change. Both runs set the same state.
        methodCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                methodComboItemStateChanged(evt);
            }
        });

        topLabel.setText("Script:");

        topText.setText("jTextField2");
        topText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                topTextActionPerformed(evt);
            }
        });
        topText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                topTextCaretUpdate(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        pipeInputCheck.setText("Pipe editor text from the current tab");

        pipeOutputCheck.setText("Put command output on a new tab");

        modifierCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        modifierCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                modifierComboItemStateChanged(evt);
            }
        });
        modifierCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                modifierComboActionPerformed(evt);
            }
        });

        keySpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                keySpinnerStateChanged(evt);
            }
        });

        shortcutCheck.setText("Shortcut key:");

        testButton.setText("Test");
        testButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                testButtonActionPerformed(evt);
            }
        });

        pipeResultsCheck.setText("Execute query and pipe query results");

        bottomText.setText("jTextField2");
        bottomText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bottomTextActionPerformed(evt);
            }
        });
        bottomText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                bottomTextCaretUpdate(evt);
            }
        });

        bottomLabel.setText("Script:");

        middleText.setText("jTextField2");
        middleText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                middleTextActionPerformed(evt);
            }
        });
        middleText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                middleTextCaretUpdate(evt);
            }
        });

        middleLabel.setText("Script:");

        // Horizontally, the labels column sits beside the item, method and top fields, and the
        // pipe boxes are indented 53 px. Below them come the shortcut row and the middle and
        // bottom rows, then Test on the left with Cancel and OK on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(topLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(methodCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(topText, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                            .addComponent(itemText)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(53, 53, 53)
                        .addComponent(pipeInputCheck, GroupLayout.PREFERRED_SIZE, 254, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(53, 53, 53)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(pipeOutputCheck)
                            .addComponent(pipeResultsCheck, GroupLayout.PREFERRED_SIZE, 291, GroupLayout.PREFERRED_SIZE))))
                .addGap(20, 20, 20))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(shortcutCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(modifierCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(keySpinner, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addGap(129, 129, 129))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(middleLabel, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)
                    .addComponent(bottomLabel, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(bottomText, GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE)
                    .addComponent(middleText, GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(testButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 135, Short.MAX_VALUE)
                .addComponent(cancelButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okButton)
                .addContainerGap())
        );
        // From top to bottom the order is item, method, top, middle, bottom, the three pipe boxes,
        // the shortcut row and the buttons. GroupLayout honours visibility by default, so hidden
        // controls take no space.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(itemText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(methodCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(topLabel)
                    .addComponent(topText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(middleText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(middleLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(bottomText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bottomLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pipeInputCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pipeResultsCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pipeOutputCheck)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(shortcutCheck)
                    .addComponent(modifierCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(keySpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(testButton)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addGap(9, 9, 9))
        );

        // The dialog is sized to its preferred layout here only. Later visibility changes made by
        // setLabels do not call pack again.
        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // The ok flag is set before disposing so the caller can tell OK from Cancel. The controls
        // keep their values after dispose, so the getters still work.
        setOk(true);
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    private void itemTextCaretUpdate(CaretEvent evt) {
        updateOk();
    }

    /**
     * A null label hides both the label and its field, while a non-null one shows them and sets
     * the label text. Hidden fields keep their text. For example, switching from Java to Bash
     * hides Arguments and VM Arguments, but their old text still reaches getNewXAction.
     */
    private void setLabels(String topLabelVal, String middleLabelVal, String bottomLabelVal) {
        
        if(topLabelVal == null) {
            topLabel.setVisible(false);
            topText.setVisible(false);
        } else {
            topLabel.setVisible(true);            
            topText.setVisible(true);
            topLabel.setText(topLabelVal);
        }
        
        if(middleLabelVal == null) {
            middleLabel.setVisible(false);
            middleText.setVisible(false);
        } else {
            middleLabel.setVisible(true);
            middleText.setVisible(true);
            middleLabel.setText(middleLabelVal);
        }        

        if(bottomLabelVal == null) {
            bottomLabel.setVisible(false);
            bottomText.setVisible(false);
        } else {
            bottomLabel.setVisible(true);
            bottomText.setVisible(true);
            bottomLabel.setText(bottomLabelVal);
        }        
    }
    /**
     * pipeResultsCheck is never enabled or disabled here.
     */
    private void methodComboItemStateChanged(ItemEvent evt) {

        // This is null when the combo has no selection. In that case only the buttons are
        // refreshed.
        String method = (String) methodCombo.getSelectedItem();

        if (method != null) {
            // Matching here is exact and case-sensitive. setMethod makes other casings work by
            // selecting the combo's own entry.
            if (method.equals("Entrance Extension") || method.equals("Entrance Tool")
                    || method.equals("Entrance Dialog")) {
                // Tool, Extension and Dialog entries take only a class name in the top field.
                // Piping editor text or output applies only to commands.
                setLabels("Class:", null, null);
                pipeInputCheck.setEnabled(false);
                pipeOutputCheck.setEnabled(false);                
            } else if (method.equals("Bash")) {
                setLabels("Bash Command:", null, null);
                pipeInputCheck.setEnabled(true);
                pipeOutputCheck.setEnabled(true);
            } else if (method.equals("Java")) {
                // The Java main class goes in the top field, so OK still depends on that field
                // being filled.
                setLabels("Main class:", "Arguments:", "VM Arguments:");
                pipeInputCheck.setEnabled(true);
                pipeOutputCheck.setEnabled(true);
            } else if (method.equals("PHP")) {
                // For PHP the top field holds options, not the script, yet it is still the field
                // updateOk requires.
                setLabels("Options:", "File/Code:", "Arguments:");
                pipeInputCheck.setEnabled(true);
                pipeOutputCheck.setEnabled(true);
            } else if (method.equals("Perl") || method.equals("Python")) {
                setLabels("Arguments:", null, null);
                pipeInputCheck.setEnabled(true);
                pipeOutputCheck.setEnabled(true);
            } else {
                // Other types (added by setMethod) may use all three fields.
                setLabels("Script:", "Script:", "Script:");
                pipeInputCheck.setEnabled(true);
                pipeOutputCheck.setEnabled(true);
            }
        }
        // Runs even when nothing is selected, so the button states always match the field
        // contents.
        updateOk();                
    }

    private void topTextActionPerformed(ActionEvent evt) {
        updateOk();
    }

    private void topTextCaretUpdate(CaretEvent evt) {
        updateOk();
    }

    private void modifierComboActionPerformed(ActionEvent evt) {
        
    }

    private void modifierComboItemStateChanged(ItemEvent evt) {

        // Any modifier change ticks the shortcut box, including changes made through setModifier.
        shortcutCheck.setSelected(true);                    
        
    }

    private void keySpinnerStateChanged(ChangeEvent evt) {
        // Any spinner change ticks the box, including one made through setKey.
        shortcutCheck.setSelected(true);            
    }

    private void testButtonActionPerformed(ActionEvent evt) {
        // Runs the action built from the current fields with the button's event. The dialog stays
        // open and the ok flag is not touched.
        this.getNewXAction().actionPerformed(evt);         
    }

    private void bottomTextActionPerformed(ActionEvent evt) {
        
    }

    private void bottomTextCaretUpdate(CaretEvent evt) {
        
    }

    private void middleTextActionPerformed(ActionEvent evt) {
        
    }

    private void middleTextCaretUpdate(CaretEvent evt) {
        
    }

    private JLabel bottomLabel;
    private JTextField bottomText;
    private JButton cancelButton;
    private JTextField itemText;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JSpinner keySpinner;
    /**
     * Declared raw, which is why the getters cast to String and initComponents suppresses
     * unchecked warnings.
     */
    private JComboBox methodCombo;
    private JLabel middleLabel;
    private JTextField middleText;
    private JComboBox modifierCombo;
    private JButton okButton;
    private JCheckBox pipeInputCheck;
    private JCheckBox pipeOutputCheck;
    private JCheckBox pipeResultsCheck;
    private JCheckBox shortcutCheck;
    private JButton testButton;
    private JLabel topLabel;
    private JTextField topText;
}
