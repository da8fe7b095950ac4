/*
 * Invisible root of the browser tree; it has no icon, ignores pastes and gets its client from the
 * TreePanel it was built with.
 */
package com.dralano.entrance;

import java.awt.datatransfer.Transferable;

import javax.swing.Icon;

public class RootNode extends BrowserTreeNode 
{
    private TreePanel  treePanel;

    public RootNode(TreePanel treePanel)
    {
        super("root");
        this.treePanel = treePanel;
    }

    /**
     * Pastes onto the root are accepted and ignored.
     */
    public void pasteEntranceTransfer(Transferable transferable) {
    }

    @Override
    protected Icon getIcon() {
        return null;
    }

    @Override
    protected JavaClient getClient() {
        return treePanel.getClient();
    }

    TreePanel getTreePanel() {
        return treePanel;
    }
}
