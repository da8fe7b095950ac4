/*
 * Tree node for a file whose popup menu opens it as text, opens the import dialog with its
 * canonical path, or copies its absolute path to the clipboard. The file field and getClient come
 * from BrowserTreeNode, and getIcon returns no icon.
 */
package com.dralano.entrance;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Tree node for a file that can be opened as text or imported.
 */
public class ImportNode extends BrowserTreeNode {

    ImportNode(String pathName) {
        super(pathName);
    }


    protected void doPopup(MouseEvent e) {

        JPopupMenu m = new JPopupMenu();

        m.add(new AbstractAction("Open \"" + this.toString() + "\" as text") {
                public void actionPerformed(ActionEvent a) {
                    JavaClient client = getClient();
                    // Passes the node's file to the client as it is; openTextPane decides how to
                    // read it.
                    client.openTextPane(file);
                }
            });

        m.add(new AbstractAction("Import \"" + this.toString() + "\"") {
                public void actionPerformed(ActionEvent a) {
                    // Any exception, including an IOException from getCanonicalPath, is logged
                    // and reported to the user, and the import dialog doesn't open.
                    try {
                        JavaClient client = getClient();
                        // The canonical path resolves relative parts before the dialog receives
                        // it.
                        client.openImportDlgWithFile(file.getCanonicalPath());                     
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        JOptionPane.showMessageDialog(null, "Could not import \"" + ImportNode.this.toString() + "\": " + ex,
                                "Import", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });


        m.addSeparator();
        m.add(new AbstractAction("Copy path") {
                public void actionPerformed(ActionEvent a) {
                    Utilities.putStringOnClipboard(getFile().getAbsolutePath());
                }
            });

        m.show(e.getComponent(), e.getX(), e.getY());

    }
    protected Icon getIcon() {
        // Returns no icon of its own.
        return null;
    }

}
