/*
 * Walks the client's browser tree depth first from its root and prints each node to standard
 * output. walkFilesAndDirectories calls the action on a node before its children and descends only
 * into directory and root nodes, so other nodes are visited but treated as leaves.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.BrowserTreeNode;
import com.dralano.entrance.DirectoryNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.RootNode;

public class WalkExplorerTree implements EntranceExtension {
    /**
     * The base actOn does nothing; callers override it to act on each node.
     */
    class DoAction {
	void actOn(BrowserTreeNode btn) {}
    }

    private JavaClient client;

    public void go(JavaClient client) {
	// The client is stored before walking, because the walk reaches the tree through getClient.
	this.client = client;
	walkFilesAndDirectories(
	    new DoAction() {
		void actOn(BrowserTreeNode btn) {
		    System.out.println(btn);
		}
	    });
    }

    private void walkFilesAndDirectories(DoAction action) {
	walkFilesAndDirectories(
	    getClient().getTreePanel().getRoot(), action);
    }

    private void walkFromSelectedNodes(DoAction action) {
	BrowserTreeNode[] roots = getClient().getTreePanel().getSelectedNodes();
	for (int i = 0; i < roots.length; i++) {
	    walkFilesAndDirectories(roots[i], action);
	}
    }

    void walkFilesAndDirectories(BrowserTreeNode btn, DoAction action) {
	action.actOn(btn);
	if (btn instanceof DirectoryNode || btn instanceof RootNode) {
	    int nchildren = btn.getChildCount();
	    for (int i = 0; i < nchildren; ++i) {
		walkFilesAndDirectories((BrowserTreeNode)(btn.getChildAt(i)),
					action);
	    }
	}
    }

    private JavaClient getClient() {
	return client;
    }
}
