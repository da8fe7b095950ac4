/*
 * Browser tree node with no icon that gets its client from its parent, which must be a
 * DirectoryNode.
 */
package com.dralano.entrance;

import javax.swing.Icon;

public class PHPNode extends BrowserTreeNode
{
    public PHPNode(String s)
    {
        super(s);
    }

    protected Icon getIcon()
    {
        return null;
    }

    protected JavaClient getClient()
    {
        return ((DirectoryNode)getParent()).getClient();
    }
}
