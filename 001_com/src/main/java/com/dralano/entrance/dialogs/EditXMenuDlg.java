/*
 * Lets the user add, edit, remove, reorder and separate the entries of an X menu, for either of
 * two menu classes. The constructor copies the menu's list into a list model, and every button
 * works only on that model. Only OK writes the model back into the menu's own list in the order
 * shown and asks the menu to rebuild. Edit and double-click open XItemDlg filled in from the
 * selected action and replace that action in place, while Add opens an empty XItemDlg and inserts
 * the result below the selection. Each selection change reruns updateButtons so that only the
 * actions that fit the selected row are enabled.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.menus.XMenu;
import com.dralano.entrance.menus.XSeparator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Edits the whole X menu: its items (through XItemDlg) and separators, and their order. The
 * changes are made on a copy of the menu's list; OK puts them into the menu's live list and
 * rebuilds the menu, which JavaClient writes to xmenu.menu on exit.
 */
public class EditXMenuDlg extends EntranceDialog {

    /**
     * Shown in the list in place of an XSeparator, which the default renderer would otherwise draw
     * through its toString.
     */
    private static final String SEPARATOR_TEXT = "----------------";

    // Exactly one of the two menus is set.
    private XMenu xMenu;
    private com.dralano.entrance.XMenu oldXMenu;

    /**
     * The working copy, holding XAction and XSeparator entries in menu order; it is the only thing
     * that the list buttons change.
     */
    private DefaultListModel model = new DefaultListModel();

    public EditXMenuDlg(JavaClient client, XMenu xMenu) {
        super(client, true);
        this.xMenu = xMenu;
        // The list is null when no menu file was loaded.
        if (xMenu.getList() == null) {
            // init calls size() on the list, so an empty list is made first when there is none.
            xMenu.clearList();
        }
        init(xMenu.getList());
    }

    /**
     * The older X menu of com.dralano.entrance holds only XActions, so it gets no separators.
     */
    public EditXMenuDlg(JavaClient client, com.dralano.entrance.XMenu xMenu) {
        super(client, true);
        this.oldXMenu = xMenu;
        init(xMenu.getList());
        // Hidden after init, because the initComponents call inside init is what creates this
        // button.
        separatorButton.setVisible(false);
    }

    private void init(ArrayList list) {
        // initComponents has to run first, since every step below uses the components it creates.
        initComponents();
        center();
        setTitle("Edit X Menu");
        setupOkButton(okButton);
        setupCancelButton(cancelButton);

        // Copies the elements one by one, so removing or reordering entries in the model leaves
        // the menu's list untouched until OK.
        for (int i = 0; i < list.size(); i++) {
            model.addElement(list.get(i));
        }
        itemList.setModel(model);
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                if (value instanceof XSeparator) {
                    value = SEPARATOR_TEXT;
                }
                // Entries other than separators are drawn by the default renderer, which shows
                // their toString text.
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
        // Nothing is selected yet, so only Add, Add Separator, OK and Cancel start out usable.
        updateButtons();
    }

    private void updateButtons() {
        int index = itemList.getSelectedIndex();
        // Edit needs an XAction, so separators can be removed and moved but not edited. For
        // example, with three entries and index 2 selected, Up is enabled and Down is not, since 2
        // is the last index.
        editButton.setEnabled(index >= 0 && model.get(index) instanceof XAction);
        removeButton.setEnabled(index >= 0);
        upButton.setEnabled(index > 0);
        downButton.setEnabled(index >= 0 && index < model.size() - 1);
    }

    /**
     * New entries go below the selected one, or at the end when nothing is selected.
     */
    private void insert(Object entry) {
        int index = itemList.getSelectedIndex();
        // For example, with four entries and index 1 selected, the new entry goes to index 2; with
        // nothing selected it goes to index 4, the end of the list.
        index = index < 0 ? model.size() : index + 1;
        model.add(index, entry);
        // Selecting the new entry fires the selection listener, which brings the buttons up to
        // date.
        itemList.setSelectedIndex(index);
        itemList.ensureIndexIsVisible(index);
    }

    private void move(int by) {
        int index = itemList.getSelectedIndex();
        int to = index + by;
        // The buttons are already disabled at either end, but this guard keeps the method within
        // range on its own.
        if (index < 0 || to < 0 || to >= model.size()) {
            return;
        }
        // Removing and then adding at the target swaps the entry with its neighbour: an entry at
        // index 2 moved by -1 ends up at 1, and the old entry at 1 moves down to 2.
        Object entry = model.remove(index);
        model.add(to, entry);
        itemList.setSelectedIndex(to);
        itemList.ensureIndexIsVisible(to);
    }

    private void editSelected() {
        int index = itemList.getSelectedIndex();
        // A double-click can land here with a separator or no row selected, which this check turns
        // away.
        if (index < 0 || !(model.get(index) instanceof XAction)) {
            return;
        }
        XAction action = (XAction) model.get(index);
        XItemDlg dlg = new XItemDlg(getClient(), xMenu);
        dlg.setItem(action.getItemName());
        dlg.setMethod(action.getMethod());
        dlg.setTopString(action.getTop());
        dlg.setMiddleString(action.getMiddle());
        dlg.setBottomString(action.getBottom());
        dlg.setPipeOutput(action.isPipeOutput());
        dlg.setPipeInput(action.isPipeInput());
        dlg.setPipeResults(action.isPipeResults());
        // setModifier ticks the shortcut box, so the key comes last (see XItemDlg.setKey).
        dlg.setModifier(action.getModifier());
        dlg.setKey(action.getKey());
        dlg.setVisible(true);
        if (dlg.isOk()) {
            XAction edited = dlg.getNewXAction();
            // The access setting is copied over from the old action here, since nothing else in
            // this method carries it to the new one.
            edited.setAccess(action.getAccess());
            // model.set keeps the entry at its position; if XItemDlg was cancelled, the old action
            // stays as it was.
            model.set(index, edited);
        }
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        itemList = new JList();
        addButton = new JButton();
        editButton = new JButton();
        removeButton = new JButton();
        separatorButton = new JButton();
        upButton = new JButton();
        downButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing with the window button disposes the dialog like Cancel, so the model's changes
        // are dropped.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jLabel1.setText("Items of the X menu:");

        itemList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                itemListValueChanged(evt);
            }
        });
        itemList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                itemListMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(itemList);

        addButton.setText("Add...");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        editButton.setText("Edit...");
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });

        removeButton.setText("Remove");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        separatorButton.setText("Add Separator");
        separatorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                separatorButtonActionPerformed(evt);
            }
        });

        upButton.setText("Move Up");
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                upButtonActionPerformed(evt);
            }
        });

        downButton.setText("Move Down");
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                downButtonActionPerformed(evt);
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

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The list starts 260 pixels wide and takes any extra width; the button column is as wide
        // as its widest button, and every button there is stretched to that width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(addButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(editButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(removeButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(separatorButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(upButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(downButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        // The list starts 280 pixels high and grows with the dialog, and 18-pixel gaps set the
        // separator button apart from the edit buttons and from the move buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeButton)
                        .addGap(18, 18, 18)
                        .addComponent(separatorButton)
                        .addGap(18, 18, 18)
                        .addComponent(upButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(downButton)))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        pack();
    }

    private void itemListValueChanged(ListSelectionEvent evt) {
        updateButtons();
    }

    private void itemListMouseClicked(MouseEvent evt) {
        // A single click only selects a row; a double click opens the edit dialog for the selected
        // one.
        if (evt.getClickCount() == 2) {
            editSelected();
        }
    }

    private void addButtonActionPerformed(ActionEvent evt) {
        // The new action is inserted only when XItemDlg was closed with OK.
        XItemDlg dlg = new XItemDlg(getClient(), xMenu);
        dlg.setVisible(true);
        if (dlg.isOk()) {
            insert(dlg.getNewXAction());
        }
    }

    private void editButtonActionPerformed(ActionEvent evt) {
        editSelected();
    }

    private void removeButtonActionPerformed(ActionEvent evt) {
        int index = itemList.getSelectedIndex();
        if (index < 0) {
            return;
        }
        // For example, when index 2 is removed from three entries, two remain and index 1 becomes
        // selected; removing the only entry leaves nothing selected.
        model.remove(index);
        if (model.size() > 0) {
            itemList.setSelectedIndex(Math.min(index, model.size() - 1));
        }
        // Called directly so that the buttons also match when the list ends up empty and nothing
        // is selected.
        updateButtons();
    }

    private void separatorButtonActionPerformed(ActionEvent evt) {
        insert(new XSeparator());
    }

    private void upButtonActionPerformed(ActionEvent evt) {
        move(-1);
    }

    private void downButtonActionPerformed(ActionEvent evt) {
        move(1);
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // Uses whichever menu this dialog was made for; the live list is emptied and refilled
        // rather than replaced, so the menu keeps the same list object.
        ArrayList list = xMenu != null ? xMenu.getList() : oldXMenu.getList();
        list.clear();
        for (int i = 0; i < model.size(); i++) {
            list.add(model.get(i));
        }
        if (xMenu != null) {
            // Rebuilding makes the visible menu match the refilled list.
            xMenu.rebuildMenu();
        } else {
            oldXMenu.rebuildXMenu();
        }
        setOk(true);
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // The menu's list was never touched, so every change made in the model is lost.
        setVisible(false);
        dispose();
    }

    // Variables declaration - do not modify
    private JButton addButton;
    private JButton cancelButton;
    private JButton downButton;
    private JButton editButton;
    private JList itemList;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JButton okButton;
    private JButton removeButton;
    private JButton separatorButton;
    private JButton upButton;
    // End of variables declaration
}
