/*
 * Depth-first walk of the explorer tree that applies a DoAction to each node, acting on a parent
 * before its children. It goes down only into DirectoryNode and RootNode nodes. go() stores the
 * client and prints every node starting from the root.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.BrowserTreeNode;
import com.dralano.entrance.DirectoryNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.RootNode;

public class WalkExplorerTree implements EntranceExtension
{

	/**
	 * Set by go(), so walks can only run after go() has stored the client.
	 */
	private JavaClient client;

	public WalkExplorerTree()
	{
	}

	/**
	 * Its actOn does nothing; callers override it to choose what happens at each node.
	 */
	class DoAction {
		void actOn(BrowserTreeNode n){
		}
	}

	public void go(JavaClient client)
	{
		this.client = client;

		DoAction a = new DoAction(){
			void actOn(BrowserTreeNode n){
				System.out.println(n);
			}
		};

		walkFilesAndDirectories(a);
	}

	/**
		Walks all nodes.
	 */
	private void walkFilesAndDirectories(DoAction a)
	{
		BrowserTreeNode n = getClient().getTreePanel().getRoot();
		walkFilesAndDirectories(n, a);
	}

	/**
		Walks the nodes selected in the tree.
	 */
	private void walkFromSelectedNodes(DoAction a)
	{
		// Each selected node starts its own walk, so a node that lies under another selected node
		// is visited twice.
		BrowserTreeNode[] l = getClient().getTreePanel().getSelectedNodes();

		for (int i = 0; i < l.length; i++) {
			walkFilesAndDirectories(l[i], a);
		}
	}

	void walkFilesAndDirectories(BrowserTreeNode n, DoAction a)
	{
		a.actOn(n);
		if (n instanceof DirectoryNode || (n instanceof RootNode))
		{
			int nchildren = n.getChildCount();
			for (int i = 0; i < nchildren; i++)
			{
				// Every child must be a BrowserTreeNode, or this cast throws a ClassCastException.
				BrowserTreeNode child = (BrowserTreeNode)n.getChildAt(i);
				walkFilesAndDirectories(child, a);
			}
		}
	}

	private JavaClient getClient()
	{
		return client;
	}

}
