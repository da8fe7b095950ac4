/*
 * Builds the paste-from-ring chooser: a list of the ring's entries on top and a read-only
 * SQL-styled editor below that shows the selected entry in full. The constructor stores the ring,
 * factory and style, then init snapshots the ring into the list model and wires three listeners.
 * Selecting a row fills the preview, a digit key selects rows 0 to 9, and the delete key removes
 * the selected row from both the list and the ring. The static show method puts the panel in a
 * modal dialog, makes a double click confirm it, and returns the chosen text or an empty string.
 */
package com.dralano.entrance.ide.editor.clipboard;

import com.dralano.entrance.editor.sql.SqlEditorKit;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.editor.ui.CommonDialog;
import com.dralano.entrance.ide.editor.Editor;
import com.dralano.entrance.ide.editor.EditorFactory;
import com.dralano.entrance.ide.ui.ArrayListModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ClipBoardRingSelector extends JPanel {
    private JList list;
    /**
     * Source of the list rows and target of deletions; the field keeps the name clipBoardPing.
     */
    private ClipBoardRing clipBoardPing;
    private EditorFactory editorFactory;
    private SharedSourceStyle style;

    public ClipBoardRingSelector(ClipBoardRing ring, EditorFactory editorFactory, SharedSourceStyle style) {
        this.editorFactory = editorFactory;
        this.style = style;
        this.clipBoardPing = ring;
        // init has to run after the fields are set because it reads the ring, the factory and the
        // style.
        init();
    }

    private void init() {
        setLayout(new BorderLayout());

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        split.setDividerLocation(0.5);

        // The model is filled once from a snapshot, so later ring changes show up here only for
        // deletions made through this panel; getContents also moves system clipboard text to the
        // ring top first.
        final ArrayListModel<StringPreview> listModel = new ArrayListModel<StringPreview>(getStringPreviews());
        list = new JList<StringPreview>(listModel);
        list
                .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {                
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Forces plain style on whatever font the renderer received.
                setFont(getFont().deriveFont(Font.PLAIN));
                // The prefix is the row index that the digit keys below select, so the third row
                // reads "2:  " followed by its preview.
                setText(index + ":  " + ((StringPreview) value).getPreview());
                return this;
            }

        });
        JScrollPane listScroll = new JScrollPane(list);
        split.setTopComponent(listScroll);

        SqlEditorKit editorKit = new SqlEditorKit(style);
        // The preview editor uses the SQL kit's style and lexer, so entries are shown highlighted
        // as SQL.
        final Editor editor = editorFactory.createEditor(editorKit.getStyle(), editorKit.createLexer());
        editor.editorPane().setEditable(false);
        JScrollPane editorPaneScroll = new JScrollPane(editor.editorPane());
        Dimension paneSize = editorPaneScroll.getPreferredSize();
        // Preferred height is ten lines of the editor font, so a 16-pixel line gives 160 pixels;
        // the width stays at the scroll pane's own preferred width.
        paneSize.height = 10 * editor.getFontMetrics().getHeight();
        editorPaneScroll.setPreferredSize(new Dimension(paneSize));
        split.setBottomComponent(editorPaneScroll);

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent arg0) {
                StringPreview selected = (StringPreview) list.getSelectedValue();
                if (selected != null) {
                    // The preview shows the full text rather than the shortened, escaped label,
                    // and it is emptied when nothing is selected.
                    editor.setText(selected.getText());
                } else {
                    editor.setText("");
                }
            }
        });
        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char key = e.getKeyChar();
                // Turns a digit into an index, so '3' - '0' gives 3; other characters fall outside
                // 0..size-1 and reach the else branch, and rows past index 9 cannot be reached
                // this way.
                int item = key - '0';
                if (item >= 0 && item < listModel.getSize()) {
                    list.setSelectedIndex(item);
                } else {
                    // the delete key removes the selected item
                    if (key == 127) {
                        int selectedIndex = list.getSelectedIndex();
                        if (selectedIndex > -1) {
                            // The element is read before removal because its text is still needed
                            // for the ring afterwards.
                            StringPreview selectedPreview = listModel.getElementAt(selectedIndex);
                            listModel.remove(selectedIndex);
                            // Removing the last row leaves the index equal to the new size, so it
                            // steps back one: with size 3, deleting index 2 leaves size 2 and
                            // selects index 1.
                            if (selectedIndex == listModel.getSize()) {
                                selectedIndex--;
                            }
                            list.setSelectedIndex(selectedIndex);
                            // only remove from clip board ring if the removed
                            // item was visually
                            // removed
                            clipBoardPing.removeContent(selectedPreview.getText());
                        }
                    }
                }
            }
        });

        // Preselects the newest entry so the preview and an immediate OK both use it; on an empty
        // list this selects nothing.
        list.setSelectedIndex(0);

        add(split, BorderLayout.CENTER);
    }

    private StringPreview[] getStringPreviews() {
        // Keeps the ring order, newest first, so row 0 is the newest entry; each getContents call
        // syncs with the system clipboard first.
        String[] def = clipBoardPing.getContents().toArray(new String[clipBoardPing.getContents().size()]);
        StringPreview[] previews = new StringPreview[def.length];
        for (int i = 0; i < def.length; i++) {
            previews[i] = new StringPreview(def[i]);
        }
        return previews;
    }

    private String getSelection() {
        StringPreview selected = (StringPreview) list.getSelectedValue();
        // With no selection this returns an empty string, which the caller treats as nothing to
        // paste.
        return selected == null ? "" : selected.getText();
    }

    public static String show(JEditorPane parent, ClipBoardRing ring, EditorFactory editorFactory,
            SharedSourceStyle style) {
        final ClipBoardRingSelector selector = new ClipBoardRingSelector(ring, editorFactory, style);
        final CommonDialog dialog = new CommonDialog(parent, "Select Content to Paste", true);
        dialog.addMainComponent(selector);
        dialog.setModal(true);

        // A double left click confirms the dialog like OK; the listener is added here because it
        // needs the dialog.
        selector.list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                    dialog.clickOk();
                }
            }
        });

        // The selection is returned only when display reports true, otherwise an empty string.
        return dialog.display()
             ? selector.getSelection() : "";
    }
}
