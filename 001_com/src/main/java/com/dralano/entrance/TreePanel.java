/*
 * Builds the Swing panel holding a JTree whose hidden root owns host nodes and file folder nodes,
 * with databases, tables and files below them. Mouse and key listeners send popups to the node
 * under the pointer, and send double-clicks or Enter to the owner's open actions; selection
 * changes are passed on to the owner. The drag source packs the selected paths into a transferable
 * that holds either database items or file items, never both. The drop target picks and selects a
 * node under the pointer while dragging, and drop then delivers to that selected node. write and
 * read save and restore the top-level nodes as tagged text, reconnecting remembered hosts while
 * reading.
 */
package com.dralano.entrance;

import com.dralano.entrance.os.OS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel holding the browser tree of hosts, databases and file folders.
 */
public class TreePanel extends JPanel implements TreeSelectionListener {

	final boolean debug = false;

	/**
	 * Client that receives selection events and the open actions from doClick; setTheDropNode also
	 * reaches the drop node field through it.
	 */
	private final JavaClient owner;
	private final EntranceTree tree;
	/**
	 * Hidden root; every lookup below scans only its direct children, which are the hosts and file
	 * folders.
	 */
	private final RootNode root;

	/**
	 * The renderer paints unselected cells with treeBackground, and the constructor applies it to
	 * the tree after constructTree has set another background.
	 */
	protected Color panelBackground ;
	protected Color treeBackground ;

	{
		panelBackground = new Color(230,230,238);
		treeBackground = new Color(235,235,238);
	} 

	/**
	 * Holds the drag gesture recognizer that its constructor attaches to the tree.
	 */
	private EntranceDragSource ds;
	private EntranceDropTarget dt;

	protected EntranceDropTarget getEntranceDropTarget()
	{
		return dt;
	}
	
	/**
	 * Last node accepted as a drop target, set through setTheDropNode.
	 */
	private transient BrowserTreeNode theDropNode=null;	
	/**
	* Construct the tree panel.
	*/
	TreePanel(JavaClient owner) {
		// One row and any number of columns, so the single scroll pane fills the panel.
		super(new GridLayout(1, 0));
		this.owner = owner;

		// The root must exist before the tree is built on it, and constructTree needs the tree, so
		// these three steps keep this order.
		root = new RootNode(this);
		tree = new EntranceTree(root);

		constructTree();
		JScrollPane treeView = new JScrollPane(tree);

		add(treeView);


		treeView.setBackground(this.panelBackground);
		// Replaces the background that constructTree copied from the panel; eraseLineAbove paints
		// with this color.
		tree.setBackground(this.treeBackground);
		

		// Set after constructTree, so the tree ends up opaque on every platform.
		tree.setOpaque(true);

		ds = new EntranceDragSource(tree, DnDConstants.ACTION_COPY_OR_MOVE);
	}
	/**
	 * Drop target handling for the tree.
	 */
	protected class EntranceDropTarget implements DropTargetListener {

		EntranceDropTarget() {
		}
		public void dragEnter (DropTargetDragEvent e)
		{
			Point loc = e.getLocation();

			TreePath currentPath = tree.getClosestPathForLocation(loc.x,loc.y);
			if (currentPath == null||currentPath.getPathCount()<=0)
				return ;
			BrowserTreeNode node = (BrowserTreeNode) currentPath.getLastPathComponent();
			// A leaf not directly under the root is swapped for its parent, so pointing at a table
			// or a file aims at its container.
			if (node.isLeaf()&&!(node.getParent()instanceof RootNode))
				node = (BrowserTreeNode)node.getParent();
			if (node.canDrop(e))
				e.acceptDrag (DnDConstants.ACTION_COPY_OR_MOVE);
			else e.rejectDrag();
			// Forgets any saved drag line without painting over it, so the next erase draws
			// nothing.
			last_x=-1;
		}
		public void dragOver (DropTargetDragEvent e)
		{
			Point loc = e.getLocation();
			TreePath currentPath = tree.getClosestPathForLocation(loc.x,loc.y);
			// Kept unchanged so the guide line is drawn at the row under the pointer, even when
			// the target moves up to the parent.
			TreePath originalPath = currentPath;
			if (currentPath == null||currentPath.getPathCount()<=0)
			{
				e.rejectDrag();
				return ;
			}
			BrowserTreeNode node = (BrowserTreeNode) currentPath.getLastPathComponent();
			if (node == null)
				return ;
			// Unlike dragEnter, leaf directories and databases stay targets themselves, so an
			// empty folder can take a drop.
			if (node.isLeaf()&&!(node instanceof DirectoryNode)
					&&!(node instanceof DatabaseNode))
			{
				node = (BrowserTreeNode)node.getParent();
				currentPath = currentPath.getParentPath();
			}
			if (node.canDrop(e))
			{
				setTheDropNode(node);
				// This selection is what drop reads later, so the accepted target must be selected
				// here.
				tree.setSelectionPath(currentPath);
				drawLineAbove(originalPath);

				e.acceptDrag (DnDConstants.ACTION_COPY_OR_MOVE);
			}
			else
			{

				eraseLineAbove();
				// Clearing the selection makes a drop here fall into the rejected branch of drop.
				tree.clearSelection();
				e.rejectDrag();
			}
		}

		public void dragExit (DropTargetEvent e)
		{
			eraseLineAbove();
		}
		public void dropActionChanged (DropTargetDragEvent e) { }
		public void drop (DropTargetDropEvent e) {
			TreePath currentPath = tree.getSelectionPath();
			// A count of one or less means nothing or only the hidden root is selected.
			if (currentPath == null||currentPath.getPathCount()<=1)
			{
				e.rejectDrop();
				e.getDropTargetContext().dropComplete(false);
				return ;
			}

			eraseLineAbove();
			BrowserTreeNode node = (BrowserTreeNode) currentPath.getLastPathComponent();
			if (node.canDrop(e))
			{
				setTheDropNode(node);
				// The drop is accepted with the source's actions before the node handles it, and
				// completion is reported as true whatever node.drop does.
				e.acceptDrop(e.getSourceActions());
				node.drop(e,e.getDropAction());
				e.getDropTargetContext().dropComplete(true);
			}
			else
			{
				e.rejectDrop();
				e.getDropTargetContext().dropComplete(false);
			}

		}
		public void setTheDropNode(BrowserTreeNode node)
		{
			// Stored on the owner's tree panel rather than on this listener.
			owner.treePanel.theDropNode = node;
		}
	}

	private void constructTree() {
		getClient().getOS();

		if (OS.isMacintosh()) {
			tree.setOpaque(false);
		}

		// With the root hidden, root handles let each host and folder be expanded.
		tree.setRootVisible(false);
		tree.setDragEnabled(true);
		dt = new EntranceDropTarget();
		tree.setDropTarget(new DropTarget(tree,dt));
		tree.setShowsRootHandles(true);
		tree.setExpandsSelectedPaths(true);
		// Several nodes may be selected at once; the getSelected methods and doClick walk all
		// selected paths.
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.addTreeSelectionListener(this);
		tree.addMouseListener(new MouseAdapter() {
		  public void mousePressed(MouseEvent e) {
		     // Selection changes are switched off before the popup so the click does not move the
		     // selection; mouseClicked switches them back on.
		     if (e.isPopupTrigger()||e.isControlDown()) {
			tree.setSelectionChangesAllowed(false);
			doPopup(e);
		    }
		  }
		  public void mouseClicked(MouseEvent e) {
		    tree.setSelectionChangesAllowed(true);
		    if (e.getClickCount() ==  2) {
			doClick();
		    }
		  }
		  public void mouseReleased(MouseEvent e) {
		    // Checked again on release because platforms differ on whether press or release is the
		    // popup trigger.
		    if (e.isPopupTrigger()) {
			tree.setSelectionChangesAllowed(false);
			doPopup(e);
		    }
		  }
		});
		tree.addKeyListener(new KeyAdapter() {
		  public void keyPressed(KeyEvent e) {
		    int keyCode = e.getKeyCode();
		    if (keyCode == KeyEvent.VK_ENTER) {
			doClick();
		    }
		  }
		});

		tree.setCellRenderer(new
		  EntranceTreeRenderer());

		tree.setBackground(this.getBackground());
	}

	/*
	*	Add a host through the connection dialog.
	*/
	public void addHostDlg(JavaClient owner){
		// The host joins the tree only when the connection dialog returns true.
		HostNode h = new HostNode(this);
		if (h.doConnectionDlg(owner))
			root.add(h);
	}

	/**
	* Add a new folder node to the tree, giving it its name from the file path passed in.
	*/
	public void addFileFolder(String str) {
		File file = new File(str);
		// The last path element names the node, e.g. a path ending in /scripts shows as scripts.
		FileFolderNode n = new FileFolderNode(file.getName());
		n.setFile(file);
		n.setDisplay(file.getName());
		root.add(n);
		// The folder is refreshed after it joins the root, then updateUI redraws the tree.
		n.refresh();
		tree.updateUI();
	}
	/*
	* Get the directory node that the current selection is thought of as,
	* or else the first file folder.
	*/
	public DirectoryNode getCurrentDirectoryNode(){
		TreePath tp = getTree().getSelectionPath();
		BrowserTreeNode tn = null;
		// Component 1 is the top-level node; only selections inside a file folder are used here.
		if (tp!=null&& tp.getPathComponent(1) instanceof FileFolderNode){

			tn = (BrowserTreeNode)tp.getLastPathComponent();
			if (tn instanceof DirectoryNode)
			   return (DirectoryNode)tn;
			else if (tn !=null)
			   return (DirectoryNode)tn.getParent();
		}
		int i,childCount=root.getChildCount();
         // Fallback: the first file folder among the root's children, or null when there is none.
         for (i = 0; i < childCount; i++) {
		      TreeNode child = root.getChildAt(i);
		      if (child instanceof FileFolderNode)
                  return (FileFolderNode)child;
		 }
		   return null;
	}
	/**
	 * Collects only top-level directory nodes; nested directories are not included.
	 */
	public List<DirectoryNode> getDirectories (){
		List<DirectoryNode> l = new ArrayList<DirectoryNode>();
		Enumeration en = root.children();

		while (en.hasMoreElements()) {
			Object o=en.nextElement();
			if (o instanceof DirectoryNode)
				l.add((DirectoryNode) o);
		}
		return l;
	}

	/**
	 * Get the currently selected host
	 */
	public HostNode getSelectedHost() {
		// Prefers the first selected host, then the first host in the tree whether connected or
		// not, then null.
		ArrayList array = getSelectedHosts();
		if (array.size() > 0) return (HostNode) array.get(0);
		int i, childCount = root.getChildCount();
		TreeNode child = null;
		for (i = 0; i < childCount; i++) {
			child = root.getChildAt(i);
			if (child instanceof HostNode) return (HostNode) child;
		}
		return null;
	}

	/** Get selected database*/
	public DatabaseNode getSelectedDatabase() {


		TreePath[] tp = tree.getSelectionPaths();
		Object o = null;
		if (tp != null) {
			for (int i = 0; i < tp.length; i++) {
				// Component 2 is two levels below the root, so a selected path root/host/db/table
				// yields db.
				if (tp[i].getPathCount() > 2) {
					o = tp[i].getPathComponent(2);

					if (o != null && o instanceof DatabaseNode) return (DatabaseNode) o;
				}
			}
		}
		return null;
	}

	/**
	 * Get the currently selected hosts
	 */
	public ArrayList getSelectedHosts() {
		ArrayList toReturn = new ArrayList();
		TreePath[] tp = tree.getSelectionPaths();
		Object o = null;
		if (tp != null) {
			for (int i = 0; i < tp.length; i++) {
				// A host is added once per selected path under it, so two tables selected under
				// one host add that host twice.
				if (tp[i].getPathCount() > 1) {
					o = tp[i].getPathComponent(1);

					if (o != null && o instanceof HostNode) toReturn.add(o);
				}
			}
		}
		return toReturn;
	}

	/**
	 * Get the currently selected nodes in the tree.
	 */
	public BrowserTreeNode [] getSelectedNodes() {
		ArrayList toReturn = new ArrayList();
		TreePath[] tp = tree.getSelectionPaths();

		if (tp != null) {
			for (int i = 0; i < tp.length; i++) {
				// A count above one excludes the root; the deepest node of each path is taken.
				if (tp[i].getPathCount() > 1) {
				
               toReturn.add(tp[i].getPathComponent(tp[i].getPathCount()-1));
				}
			}
		}
		BrowserTreeNode [] browserTreeNodes = new BrowserTreeNode[toReturn.size()];
		for (int i =0;i<toReturn.size ();i++){
           browserTreeNodes[i]=(BrowserTreeNode)toReturn.get(i);
		}
		return browserTreeNodes;
	}


	/**
	 * Return the first connected host we find
	 */
	public HostNode getCurrentHost() {
		BrowserTreeNode rootNode = (BrowserTreeNode) tree.getModel().getRoot();
		int i, childCount = rootNode.getChildCount();
		BrowserTreeNode child = null;
		for (i = 0; i < childCount; i++) {
			child = (BrowserTreeNode) rootNode.getChildAt(i);
			// Only connected hosts count; an unconnected first host is passed over.
			if (child instanceof HostNode && ((HostNode) child).isConnected()) return (HostNode) child;
		}
		return null;
	}

	/**
	 * Return the first connected host we find, or else the first host
	 */
	public HostNode getAnyHost() {
		HostNode toReturn = getCurrentHost();
		if (toReturn != null) return toReturn;
		BrowserTreeNode rootNode = (BrowserTreeNode) tree.getModel().getRoot();
		int i, childCount = rootNode.getChildCount();
		BrowserTreeNode child = null;
		for (i = 0; i < childCount; i++) {
			child = (BrowserTreeNode) rootNode.getChildAt(i);
			if (child instanceof HostNode) return (HostNode) child;
		}
		return null;
	}

	public boolean inTree(HostNode host, String database) {
		// host must not be null, because the lookup is called on it.
		return findDatabaseUnderHost(host,database) != null;
	}

	public void refreshTree() {
		// Runs later on the event thread, resetting each top-level node's time before refreshing
		// it, then redraws once.
		SwingUtilities.invokeLater(new Runnable() {public void run() {
			int i, childCount = root.getChildCount();
			BrowserTreeNode child = null;
			for (i = 0; i < childCount; i++) {
				child = (BrowserTreeNode) root.getChildAt(i);
				child.resetTime();
				child.refresh();
			}
			tree.updateUI();
		}});
	}

	/**
	 * Refreshes folders on the calling thread; only the redraw is scheduled later through update.
	 */
	public void refreshFilesNow() {
		int i, childCount = root.getChildCount();
		BrowserTreeNode child = null;
		for (i = 0; i < childCount; i++) {
			child = (BrowserTreeNode) root.getChildAt(i);
			if (child instanceof FileFolderNode) child.refresh();
		}
		update();
	}

	public void refreshFiles() {
		SwingUtilities.invokeLater(new Runnable() {public void run() { refreshFilesNow();}});
	}

	FileFolderNode lookupFolderName(String str) {
		int i, childCount = root.getChildCount();
		BrowserTreeNode child = null;
		for (i = 0; i < childCount; i++) {
			child = (BrowserTreeNode) root.getChildAt(i);
			if (child instanceof FileFolderNode) {
				// First folder whose display text matches exactly.
				if (((FileFolderNode) child).getDisplay().equals(str)) return (FileFolderNode) child;
			}
		}
		return null;
	}
/*
  Several host nodes in the tree may share a host name.
 */
    public HostNode[] lookupHostName(String host) {
		// Collects every host with this name; the returned array is empty when none match.
		ArrayList a = new ArrayList(0);
		int i, childCount = root.getChildCount();
		BrowserTreeNode child = null;
		for (i = 0; i < childCount; i++) {
			child = (BrowserTreeNode) root.getChildAt(i);
			if (child instanceof HostNode) {
				if (((HostNode) child).getHostName().equals(host)) {
					a.add(child);
				}
			}
		}
		HostNode toReturn [] = new HostNode[a.size ()];
		for (int j=0;j<a.size ();j++){
			toReturn[j]=(HostNode)a.get(j);
		}
		return toReturn;
	}

	public HostNode lookupHostDisplayText(String host) {
		int i, childCount = root.getChildCount();
		BrowserTreeNode child = null;
		for (i = 0; i < childCount; i++) {
			child = (BrowserTreeNode) root.getChildAt(i);
			if (child instanceof HostNode) {
				if (((HostNode) child).getDisplayText().equals(host)) {
					return (HostNode) child;
				}
			}
		}
		return null;
	}
	public DatabaseNode lookupHostAndDatabase(String host,String database) {
		HostNode [] hn = lookupHostName(host) ;
		for (int i=0;i<hn.length;i++){
		    // The first host of that name holding the database wins.
		    DatabaseNode dn = (DatabaseNode)findDatabaseUnderHost(hn[i],database);
		    if (dn !=null)
		    	return dn;
		}
		return null;
	}
	public TableNode lookupTableNode(String database,String table) {
	   	BrowserTreeNode rootNode = root;
		int i, childCount = rootNode.getChildCount();
		TreeNode child = null;
		for (i = 0; i < childCount; i++) {
			child = rootNode.getChildAt(i);
			if (child instanceof HostNode) {
				// Host names are not checked; the first table found under any host's database of
				// that name is returned.
				DatabaseNode dn = ((HostNode) child).lookupDatabaseName(database);

				if (dn!=null) {
					TableNode tn = (TableNode)dn.lookupTableName(table);
					if (tn!=null)
						return tn;
				}
			}
		}
		return null;
	}
	public DatabaseNode findDatabaseUnderHost(HostNode host, String dbName) {
		return host.lookupDatabaseName(dbName);
	}

	public void disconnectAllBut(HostNode but) {
	   // A null argument leaves every host unchanged.
	   if (but==null) return;
		int i, childCount = root.getChildCount();
		TreeNode child = null;
		for (i = 0; i < childCount; i++) {
			child = root.getChildAt(i);
			if (child instanceof HostNode && !(but.equals(child))) {
				((HostNode) child).setConnected(false);
			}
		}
	}
	/**
	 * Look for a host node with the given host name and port.
	 * @param host The host name to be found in the tree.
	 * @param hostport The port of the host.
	 * @return The host node (if any found).
	 */
	public HostNode findAMatchingHost(String host, String hostport) {
		if (host == null) return null;
		TreeNode child = null;
		int i, childCount = root.getChildCount();
		for (i = 0; i < childCount; i++) {
			child = root.getChildAt(i);
			if (child instanceof HostNode) {
				// Both name and port must match; hostport must not be null once a host node is
				// reached.
				if (host.equals(((HostNode) child).getHostName()) && hostport.equals(((HostNode) child).getPort())) return (HostNode) child;
			}
		}
		return null;
	}

	/**
	*  Show the popup menu of the node under the mouse
	*/
	public void doPopup(MouseEvent e) {
		// Unlike the drop target's closest path, this gives null off any row, so no popup shows
		// there.
		TreePath tp = tree.getPathForLocation(e.getX(), e.getY());
		if (tp != null) {
			BrowserTreeNode tn = (BrowserTreeNode) tp.getLastPathComponent();
			if (tn != null)
			tn.doPopup(e);
		}
	}

	/**
	*  This represents the action when a node is clicked
	*/
	public void doClick() {
		TreePath[] tp = tree.getSelectionPaths();
		if (tp == null) return;
		// Each selected path is handled in order, and only the first matching type branch runs for
		// a node.
		for (int i = 0; i < tp.length; i++) {

			BrowserTreeNode tn = (BrowserTreeNode) tp[i].getLastPathComponent();
			if (tn instanceof QueryNode) {
				owner.openQueryPane(((QueryNode) tn).getFile());
			} else if (tn instanceof HTMLNode) {
				owner.openHTMLPane(((HTMLNode) tn).getURL());
			} else if (tn instanceof TableNode) {
				owner.openTablePane((TableNode) tn);
			} else if (tn instanceof DatabaseNode) {
				// The database node itself is not passed; the owner decides what to connect.
				owner.connectAction();
			} else if (tn instanceof TextNode) {
				owner.openTextPane((TextNode) tn);
			} else if (tn instanceof ImportNode) {
				try {
					owner.openImportDlgWithFile(((ImportNode) tn).getFile().getCanonicalPath());
				} catch (Exception e) {
					Utilities.showExceptionMessage(e,getClient());
				}
			} else if (tn instanceof HostNode) {
				((HostNode) tn).doDoubleClick();
			}
		}
	}
	/* Support for the drag line above the drop row */
		int last_x=-1;
		int last_y,last_w,last_h;
	private void drawLineAbove(TreePath currentPath)
	{
		// The previous line is erased first so only one guide line shows.
		this.eraseLineAbove();

		Graphics g = tree.getGraphics();

		// The line runs along the top edge of the row across the full tree width, e.g. a row at
		// y=36 gives a line from (0,36) to (width,36).
		Rectangle rect = tree.getRowBounds(tree.getRowForPath(currentPath));
		Color color = g.getColor();
		g.setColor(Color.blue);
		Rectangle r2=tree.getBounds();
		last_x=0;
		last_y=rect.y;
		last_w=r2.width;
		g.drawLine(0,rect.y,r2.width,rect.y);
		g.setColor(color);
		// getGraphics gives a new context each time, so it is disposed here; the line is painted
		// directly and any repaint of the tree can cover it.
		g.dispose();
	}
	void eraseLineAbove()
	{

		Graphics g = tree.getGraphics();
		// Erasing paints the saved line over in the tree background color rather than repainting the row.
		Color color = g.getColor();
		g.setColor(tree.getBackground());
		// Draws only when a line was saved, and resetting to -1 makes repeated erases harmless.
		if (last_x>-1)
	      	g.drawLine(last_x,last_y,last_x+last_w,last_y);
		last_x=-1;
		g.setColor(color);
		g.dispose();
	}

	public void write(FileWriter fw) {
		try {
			fw.write("<tree>\n");

			BrowserTreeNode child = null;
			int i = 0;
			// Each top-level node writes its own section between the tree tags; the writer is left
			// open for the caller.
			BrowserTreeNode tn = (BrowserTreeNode) tree.getModel().getRoot();
			int b = tree.getModel().getChildCount(tn);
			while (i < b) {
				child = (BrowserTreeNode) tn.getChildAt(i++);
				child.write(fw);
			}

			fw.write("</tree>\n");
		} catch (Exception e) {
			Utilities.showExceptionMessage(e,getClient());
		}

	}
	/*
	* Hosts that are not remembered, or that cannot be connected to,
	* are marked as not connected.
	 */
	public void read(BufferedReader r) {
		boolean countAsAny=false;
		try {
			String line;
			while ((line=r.readLine())!=null){
				// Reading stops at the closing tree tag, leaving the rest of the reader for the
				// caller.
				if (line.indexOf("</tree") != -1)
					break;

				if (line.indexOf("<host>") != -1) {

					HostNode tn = new HostNode(this);
					// The node reads its own lines from the same reader, so the loop resumes after
					// the host's section.
					tn.read(r);
					root.add(tn);
					// Hosts that are not remembered are marked disconnected and no connection is
					// tried for them.
					if (!tn.isRemember()) {
						tn.setConnected(false);
					}
					if (tn.isConnected()) {
					   Connection conn=null;
					   try {

					   	   // A failed connection is handled like a null one: the host is refreshed
					   	   // without it and marked not connected.
					   	   conn = tn.getConnection();
					        if (conn == null) {
                                System.err.println("Cannot connect to host?  " + tn.getDisplayText());
                            }
					   } catch (Exception e) {
					   		conn=null;
					   }
						 
						tn.refresh(conn);
						countAsAny = countAsAny ? countAsAny : conn==null ? false : true;
						tn.setConnected(conn == null ? false : true);
						// The connection is used only for this refresh and is closed at once.
						Utilities.closeConnection(conn);
					}
				}
				else if (line.indexOf("<folder>") != -1) {
					// Created with an empty name; its read fills in the saved folder.
					FileFolderNode tn = new FileFolderNode("");
					tn.read(r);
					root.add(tn);
					tn.refresh();
				}
			 }
			
		} catch (Exception e) {
			Utilities.showExceptionMessage(e,getClient());
		}

	}
	
	public void expandToNode(HostNode tn)
	{
		// Builds root/host/database/first child, stopping at the host when the database is
		// missing; selecting it expands the path because the tree expands selected paths.
		TreePath tp = new TreePath(tree.getModel().getRoot());
				 tp=tp.pathByAddingChild(tn);
				DatabaseNode dn = tn.lookupDatabaseName(tn.getDatabase());
				if (dn!=null)
				{
				      tp=tp.pathByAddingChild(dn);
				      if (dn.getChildCount()>0)
				         tp=tp.pathByAddingChild(dn.getChildAt(0));

				}
				tree.setSelectionPath(tp);
	}
	public JavaClient getClient() {
		return owner;
	}

	public BrowserTreeNode getRoot() {
		return root;
	}

	public JTree getTree() {
		return tree;
	}

	public void update() {
		// Redraw is deferred to the event thread, so it is safe to call from any thread.
		SwingUtilities.invokeLater(new Runnable() {public void run() {tree.updateUI();}});
	}
	/**
	*	Forwards selection changes in the tree to the client.
	*/
	public void valueChanged(TreeSelectionEvent e) {
		 getClient().valueChanged(e);
	}

	class EntranceTreeRenderer extends DefaultTreeCellRenderer{
		public EntranceTreeRenderer() {
			 super();
	    }

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			// The superclass sets the default icon first; a node's own icon then replaces it when
			// non-null.
			super.getTreeCellRendererComponent(tree, value, isSelected, expanded,leaf, row, hasFocus);

			Icon nodeIcon = ((BrowserTreeNode) value).getIcon();
			// Set on every call so unselected cells always use the panel's tree color.
			setBackgroundNonSelectionColor(treeBackground);
			if (nodeIcon != null) this.setIcon(nodeIcon);
			return this;
		}
		public Color getBackground() {
			return super.getBackground();
		}

	}

	/**
	*	Build the transferable for a drag from the tree; database and file nodes
	*	cannot be mixed, and other nodes cannot be dragged.
	*/
	public EntranceTransfer copyFromTreePanel(TreePath[] fromNodes){
			        // Returns null for null input, for any node type other than the four handled,
			        // or when database and file items are mixed, e.g. a table followed by a query;
			        // an empty array gives an empty transferable.
			        if (fromNodes==null)
			            return null;
			        EntranceTransfer transferable = new EntranceTransfer();
			        boolean dbs=false;
					boolean files=false;
			        for (int i=0; i<fromNodes .length; i++){

			        	Object o = fromNodes[i].getLastPathComponent();
			        	if (o instanceof TableNode){
					          if (files)
					               return null;
			                  dbs=true;
					          TableNode tn = (TableNode)o;
			                  transferable.addTable(tn.getHostNode().getHostName(),tn.getDatabaseName(),tn.getTableName(),(TableNode)o);
			             }

			        	else if (o instanceof DatabaseNode) {
			                if (files)
			                  return null;
			                dbs=true;
			          DatabaseNode tn = (DatabaseNode)o;
			                  transferable.addDatabase(tn.getHostNode().getHostName(),tn.getDatabaseName(),(DatabaseNode)o);

			            }

			        	else if (o instanceof QueryNode){
				            if (dbs)
			                  return null;
			            files=true;
                    ((DirectoryNode)((BrowserTreeNode)o).getParent()).resetTime();
			            transferable.addFile( ((QueryNode)o).getFile(),(QueryNode)o);
			            }

			        	else if (o instanceof DirectoryNode){
				            if (dbs)
				                return null;
			                files=true;

                     // For a directory, only a parent that is itself a directory has its time
                     // reset.
                     Object oo = ((DirectoryNode)o).getParent();
                     if (oo instanceof DirectoryNode)
                        ((DirectoryNode)oo).resetTime();
			            transferable.addDirectory(((DirectoryNode)o).getFile(),(DirectoryNode)o);

			              }
			        	else
			        		return null;
			        }
			        return transferable;
			}
	class EntranceDragSource implements DragGestureListener, DragSourceListener  {

				private DragSource dragSource;
				private DragGestureRecognizer dragGestureRecognizer;
				private EntranceTransfer transferable;
				private TreePath[] fromNodes;
				private EntranceTree sourceTree;
				private int actions;
			    public EntranceDragSource(EntranceTree tree, int actions) {


							this.sourceTree = tree;
							this.actions = actions;
							dragSource = new DragSource();

							// Registering the recognizer on the tree makes a drag gesture there
							// call dragGestureRecognized.
							dragGestureRecognizer = dragSource.createDefaultDragGestureRecognizer(tree, actions, this);

			    }

			    //from DragGestureListener
			    public void dragGestureRecognized(DragGestureEvent d) {
			        if (d == null)
			            return;

			        // The nodes dragged are the tree's selection at the moment the gesture is
			        // recognized.
			        fromNodes=sourceTree.getSelectionPaths();
			        if (fromNodes==null ||fromNodes.length<=0)
			            return ;
			        transferable=copyFromTreePanel(fromNodes);
			        if (transferable == null)
			        	return ;

			       // The drag starts only when a transferable was built, with the move cursor; the
			       // source listener methods below do nothing.
			       d.startDrag(DragSource.DefaultMoveDrop, transferable, this);
			    }

			    //from DragSourceListener
			    public void dragEnter(DragSourceDragEvent e) {

			    }

			    //from DragSourceListener
			    public void dragExit(DragSourceEvent e) {

			    }

			    //from DragSourceListener
			    public void dragOver(DragSourceDragEvent e) {

			    }


				//from DragSourceListener
				public void dragDropEnd(DragSourceDropEvent e){

				}

				//from DragSourceListener
				public void dropActionChanged(DragSourceDragEvent e){

				}


	}
}
