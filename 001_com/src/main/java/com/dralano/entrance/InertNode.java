/*
 * Tree node for a file whose popup menu offers only copying the file's absolute path to the
 * clipboard. It is built from a path name and returns no icon of its own.
 */
package com.dralano.entrance;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Tree node for a file whose only action is copying its path.
 */
public class InertNode extends BrowserTreeNode {

    InertNode(String pathName) {
        super(pathName);
    }

    protected void doPopup(MouseEvent e) {

        JPopupMenu m = new JPopupMenu();

        JavaClient client = this.getClient();
        client.getTreePanel().getTree();

        m.add(new AbstractAction("Copy path") {
                public void actionPerformed(ActionEvent a) {
                    Utilities.putStringOnClipboard(getFile().getAbsolutePath());
                }
            });

        m.show(e.getComponent(), e.getX(), e.getY());

    }

    protected Icon getIcon() {
        // Returns null, the same as ImportNode.
        return null;
    }

}
