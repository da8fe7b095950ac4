/*
 * A BrowserTreeNode that is built from a name alone, only within its package, and returns null for
 * both its icon and its client.
 */
package com.dralano.entrance.file;

import com.dralano.entrance.BrowserTreeNode;
import com.dralano.entrance.JavaClient;

import javax.swing.Icon;

public class ZipDirectoryNode extends BrowserTreeNode {
    ZipDirectoryNode(String name) {
        super(name);
    }

    @Override
    protected Icon getIcon() {
        return null;
    }

    @Override
    protected JavaClient getClient() {
        return null;
    }
}
