/*
 * A Swing panel that shows a JTree of database host nodes and file folder nodes under a hidden
 * root, and routes user actions on that tree to the owning client. Mouse and key handlers decide
 * whether a node opens a pane through the client (double-click or Enter) or shows its own popup
 * menu. Many lookup helpers scan only the root's direct children, where hosts and folders live.
 * Drag and drop works through shared state: the drop target selects the node under the pointer and
 * records the drop node, and drop() then reads that selection. write() and read() save and restore
 * the root's children as a "<tree>" block, and each child handles its own section.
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
 * Implements TreeSelectionListener only so that selection events can be passed on to the owning
 * client.
 */
public class TreePanel extends JPanel implements TreeSelectionListener
{
	final boolean debug = false;
	private final JavaClient owner;
	private final EntranceTree tree;
	private final RootNode root;


	/**
	 * The drag source and drop target listeners, both bound to the tree; dt is created inside
	 * constructTree rather than in the constructor.
	 */
	private EntranceDragSource ds;
	private EntranceDropTarget dt;

	/**
	 * Written by EntranceDropTarget.setTheDropNode through the client's treePanel field, because
	 * the tree's selection during a drag can point at a parent rather than at the node dropped on.
	 */
	private transient BrowserTreeNode theDropNode = null;

	/**
	 * -1 means no drop indicator line is on screen; drawLineAbove sets it to 0 and stores the
	 * line's y and width in last_y and last_w.
	 */
	int last_x = -1;
	int last_y;
	int last_w;
	int last_h;

	/**
	 * The order matters: the root needs this panel, the tree needs the root, constructTree
	 * installs listeners before the tree is wrapped in a scroll pane, and the drag source is built
	 * last on the finished tree.
	 */
	TreePanel(JavaClient owner)
	{
		super(new GridLayout(1, 0));
		this.owner = owner;

		root = new RootNode(this);
		tree = new EntranceTree(root);
		constructTree();
		add(new JScrollPane(tree));

		ds = new EntranceDragSource(tree, DnDConstants.ACTION_COPY_OR_MOVE);

	}

	public EntranceDropTarget getEntranceDropTarget()
	{
		return dt;
	}


	private void constructTree()
	{
		getClient().getOS();
		// On Macintosh the tree is made non-opaque.
		if (OS.isMacintosh())
		{
			tree.setOpaque(false);
							
		}

		tree.setRootVisible(false);

		// Drag is enabled here, but drags actually start from the EntranceDragSource gesture
		// recognizer created in the constructor.
		tree.setDragEnabled(true);

		// create drop target
		dt = new EntranceDropTarget();
		tree.setDropTarget(new DropTarget(tree, dt));

		tree.setShowsRootHandles(true);
		tree.setExpandsSelectedPaths(true);
		// Discontiguous selection lets several nodes be selected at once, which getSelectedHosts,
		// doClick and dragging all iterate over.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.addTreeSelectionListener(this);
		// Popups are checked on both press and release because platforms differ in which mouse
		// event is the popup trigger; selection changes are switched off while a popup is shown
		// and switched back on by the next click.
		tree.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger() || e.isControlDown())
				{
					tree.setSelectionChangesAllowed(false);
					doPopup(e);
				}
			}

			public void mouseClicked(MouseEvent e)
			{
				tree.setSelectionChangesAllowed(true);
				if (e.getClickCount() == 2)
				{
					doClick();
				}
			}

			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					tree.setSelectionChangesAllowed(false);
					doPopup(e);
				}
			}
		});

		tree.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent event)
			{
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					doClick();
			}
		});

		tree.setCellRenderer(new EntranceTreeRenderer());
	    tree.setBackground(this.getBackground());


	}




	/**
	 * The host node is added to the root only when its connection dialog returns true, so a
	 * cancelled dialog leaves the tree unchanged.
	 */
	public void addHostDlg(JavaClient jc)
	{
	    HostNode hostnode = new HostNode(this);

	    if ( hostnode.doConnectionDlg(jc) )
	        root.add(hostnode);
	}


	/**
	 * The folder's name and display text are both the last element of the path, so "/home/u/sql"
	 * shows as "sql"; the node is filled from disk after it is added, and updateUI makes the new
	 * row visible.
	 */
	public void addFileFolder(String pathname)
	{
	    File dir = new File(pathname);
	    FileFolderNode fnode = new FileFolderNode(dir.getName());
	    fnode.setFile(dir);
	    fnode.setDisplay(dir.getName());
	    root.add(fnode);
	    fnode.refresh();
	    tree.updateUI();
	}


	/**
	 * If the selection sits under a file folder at depth 1, this returns the selected node when it
	 * is a directory, or else its parent; for root > folder > sub > a.sql that is sub. With no
	 * such selection it falls back to the first FileFolderNode among the root's children, or null.
	 */
	public DirectoryNode getCurrentDirectoryNode()
	{
	    TreePath tpath = this.getTree().getSelectionPath();
	    if ( tpath != null )
	    {
		if ( tpath.getPathComponent(1) instanceof FileFolderNode )
		{
		    BrowserTreeNode tn = (BrowserTreeNode) tpath.getLastPathComponent();
		    if ( tn instanceof DirectoryNode )
		        return (DirectoryNode) tn;
		    else if ( tn != null )
			return (DirectoryNode) tn.getParent();
		}
	    }

	    //get the first file folder node at the root level
	    int kids = root.getChildCount();

	    for ( int i = 0; i < kids; i++ )
	    {
		TreeNode tn = root.getChildAt(i);
		if ( tn instanceof FileFolderNode )
		{
		    return (FileFolderNode) tn;
		}
	    }

	    return null;
	}


	/**
	 * Only the root's direct children are checked, so nested directories are not included.
	 */
	public List<DirectoryNode> getDirectories()
	{
		List<DirectoryNode> results = new ArrayList<DirectoryNode>();
		Enumeration ek = root.children();
		while(ek.hasMoreElements())
		{
			Object o = ek.nextElement();
			if (o instanceof DirectoryNode)
			{
				results.add((DirectoryNode)o);
			}
		}
		return results;
	}

	/**
	 * Returns the first host found in the selection; with none selected it falls back to the first
	 * host child, whether or not that host is connected.
	 */
	public HostNode getSelectedHost()
	{
		ArrayList hosts = getSelectedHosts();
		if (hosts.size() > 0)
			return (HostNode) hosts.get(0);
		else
		{
			int kids = root.getChildCount();

			for (int i = 0; i < kids; i++)
			{
				TreeNode tn = root.getChildAt(i);
				if (tn instanceof HostNode)
				{
					return (HostNode) tn;
				}
			}
			return null;
		}
	}

	/**
	 * Index 2 of a path is root > host > database, so selecting a table also yields its database;
	 * the first selected path that qualifies wins.
	 */
	public DatabaseNode getSelectedDatabase()
	{
		TreePath[] paths = tree.getSelectionPaths();
		if (paths != null)
		{
			for (int i = 0; i < paths.length; i++)
			{
				if (paths[i].getPathCount() > 2)
				{
					Object n = paths[i].getPathComponent(2);
					if (n != null && n instanceof DatabaseNode)
					{
						return (DatabaseNode) n;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Each selected path adds its depth-1 host, so two selected tables under one host add that
	 * host twice; the list is empty, not null, when nothing qualifies.
	 */
	public ArrayList getSelectedHosts()
	{
		ArrayList cons = new ArrayList();

		TreePath[] paths = tree.getSelectionPaths();
		if (paths != null)
		{
			for (int i = 0; i < paths.length; i++)
			{
				if (paths[i].getPathCount() > 1)
				{
					Object n = paths[i].getPathComponent(1);
					if (n != null && n instanceof HostNode)
					{
						cons.add(n);
					}
				}
			}
		}

		return cons;
	}

	/**
	 * Paths holding only the root are skipped; the result keeps the order of the selection paths.
	 */
	public BrowserTreeNode[] getSelectedNodes()
	{
		ArrayList n = new ArrayList();

		TreePath[] paths = tree.getSelectionPaths();
		if (paths != null)
		{
			for (int i = 0; i < paths.length; i++)
			{
				if (paths[i].getPathCount() > 1)
				{
					Object o = paths[i].getPathComponent(paths[i].getPathCount()-1);
					n.add(o);

				}
			}
		}

		BrowserTreeNode[] bnodes = new BrowserTreeNode[n.size()];
		for (int i = 0; i < n.size(); i++)
			bnodes[i] = (BrowserTreeNode) n.get(i);
		return bnodes;
	}

	/**
	 * Returns the first connected host in tree order, or null when none is connected.
	 */
	public HostNode getCurrentHost()
	{
		BrowserTreeNode root = (BrowserTreeNode) tree.getModel().getRoot();
		int kids = root.getChildCount();
		for (int i = 0; i < kids; i++)
		{
			BrowserTreeNode n = (BrowserTreeNode) root.getChildAt(i);
			if (n instanceof HostNode)
			{
				if (((HostNode) n).isConnected())
				{
					return (HostNode) n;
				}
			}
		}
		return null;
	}

	/**
	 * A connected host is preferred; otherwise the first host child of any state is returned.
	 */
	public HostNode getAnyHost()
	{
		HostNode h = getCurrentHost();
		if (h != null)
			return h;

		BrowserTreeNode root = (BrowserTreeNode) tree.getModel().getRoot();
		int kids = root.getChildCount();
		for (int i = 0; i < kids; i++)
		{
			BrowserTreeNode c = (BrowserTreeNode) root.getChildAt(i);
			if (c instanceof HostNode)
				return (HostNode) c;
		}
		return null;
	}

	public boolean inTree(HostNode connection, String databaseName)
	{
		return this.findDatabaseUnderHost(connection, databaseName) != null;
	}

	/**
	 * Runs later on the event thread; each root child has its time reset before refresh, and
	 * updateUI follows after all of them.
	 */
	public void refreshTree()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				int kids = root.getChildCount();
				for (int i = 0; i < kids; i++)
				{
					BrowserTreeNode n = (BrowserTreeNode) root.getChildAt(i);
					n.resetTime();
					n.refresh();
				}
				tree.updateUI();
			}
		});
	}

	/**
	 * Only folder nodes are refreshed; update() then queues updateUI and re-expansion of the root.
	 */
	public void refreshFilesNow()
	{
		int kids = root.getChildCount();
		for (int i = 0; i < kids; i++)
		{
			BrowserTreeNode n = (BrowserTreeNode) root.getChildAt(i);
			if (n instanceof FileFolderNode)
				n.refresh();
		}
		this.update();
	}

	/**
	 * Same as refreshFilesNow, but deferred to the event thread.
	 */
	public void refreshFiles()
	{
	    SwingUtilities.invokeLater(new Runnable()
	    {
	        public void run()
	        {
	            refreshFilesNow();
	        }
	    });
	}

	/**
	 * Exact, case-sensitive match on display text; the first match wins.
	 */
	FileFolderNode lookupFolderName(String displayName)
	{
	    int kids = root.getChildCount();
	    for ( int i = 0; i < kids; i++ )
	    {
	        BrowserTreeNode n = (BrowserTreeNode) root.getChildAt(i);
	        if ( n instanceof FileFolderNode )
	        {
	            FileFolderNode fn = (FileFolderNode) n;
	            if ( fn.getDisplay().equals(displayName) )
	                return fn;
	        }
	    }
	    return null;
	}

	/**
	 * Returns every host with an equal host name in tree order, or an empty array when none match.
	 */
	public HostNode[] lookupHostName(String hostname)
	{
		ArrayList hosts = new ArrayList(0);

		int kids = root.getChildCount();
		for (int i = 0; i < kids; i++)
		{
			BrowserTreeNode n = (BrowserTreeNode) root.getChildAt(i);
			if (n instanceof HostNode)
			{
				HostNode hn = (HostNode) n;
				if (hn.getHostName().equals(hostname))
				{
					hosts.add(n);
				}
			}
		}
		HostNode[] h = new HostNode[hosts.size()];
		for (int i = 0; i < hosts.size(); i++)
			h[i] = (HostNode) hosts.get(i);
		return h;
	}

	/**
	 * Matches on display text rather than host name and returns only the first match.
	 */
	public HostNode lookupHostDisplayText(String host)
	{
		int kids = root.getChildCount();
		for (int i = 0; i < kids; i++)
		{
			BrowserTreeNode n = (BrowserTreeNode) root.getChildAt(i);
			if (n instanceof HostNode)
			{
				HostNode hn = (HostNode) n;
				if (hn.getDisplayText().equals(host))
				{
					return hn;
				}
			}
		}
		return null;
	}

	/**
	 * Hosts are tried in tree order, and the first one holding the named database wins.
	 */
	public DatabaseNode lookupHostAndDatabase(String hostname, String db)
	{
		HostNode[] h = lookupHostName(hostname);
		for (int i = 0; i < h.length; i++)
		{
			HostNode hc = h[i];
			DatabaseNode dn = findDatabaseUnderHost(hc, db);
			if (dn != null)
				return dn;
		}

		return null;

	}

	/**
	 * Searches every host for the database and then the table, ignoring host names, so the first
	 * host in tree order that has both wins.
	 */
	public TableNode lookupTableNode(String database, String table)
	{
		int kids = root.getChildCount();
		for (int i = 0; i < kids; i++)
		{
			TreeNode n = root.getChildAt(i);
			if (n instanceof HostNode)
			{
				HostNode h = (HostNode) n;
				DatabaseNode dbnc = h.lookupDatabaseName(database);
				if (dbnc != null)
				{
					TableNode t = dbnc.lookupTableName(table);
					if (t != null)
						return t;
				}
			}
		}
		return null;
	}

	public DatabaseNode findDatabaseUnderHost(HostNode hostnode,
			String dbname)
	{
		return hostnode.lookupDatabaseName(dbname);
	}


	/**
	 * A null argument does nothing; every other host child is marked disconnected, compared with
	 * equals.
	 */
	public void disconnectAllBut(HostNode nhost)
	{
	    if ( nhost == null ) return;

		int kids = root.getChildCount();
		for (int i = 0; i < kids; i++)
		{
			TreeNode n = root.getChildAt(i);
			if (n instanceof HostNode && !nhost.equals(n))
			{
				((HostNode)n).setConnected(false);
			}
		}
	}


	/**
	 * The first argument is compared with each host's getHostName and the second with getPort;
	 * both must be equal for a host to be returned.
	 */
	public HostNode findAMatchingHost(String databaseName, String remote_db_port)
	{
	    if (databaseName == null) return null;

		int kids = root.getChildCount();
		for (int i = 0; i < kids; i++)
		{
			TreeNode n = root.getChildAt(i);
			if (n instanceof HostNode)
			{
				HostNode m = (HostNode) n;
				String db = m.getHostName();
				if (databaseName.equals(db))
				{
				    if ( remote_db_port.equals(m.getPort()) )
					    return m;
				}
			}
		}

		return null;
	}


	/**
	 * Acts on the node under the mouse, not the selection, and leaves the popup contents to that
	 * node.
	 */
	public void doPopup(MouseEvent e)
	{
		TreePath p = tree.getPathForLocation(e.getX(), e.getY());
		if (p != null)
		{
			BrowserTreeNode n = (BrowserTreeNode) p.getLastPathComponent();
			if (n != null)
				n.doPopup(e);
		}
	}

	/**
	 * Each selected node is handled in turn, and the first matching type in this chain picks the
	 * action. An import failure is shown to the user, and the loop goes on to the other nodes.
	 */
	public void doClick()
	{
		TreePath []paths = tree.getSelectionPaths();
		if (paths == null) return;

		for(int p=0; p<paths.length; p++)
		{
			BrowserTreeNode n = (BrowserTreeNode) paths[p].getLastPathComponent();
			if (n instanceof QueryNode)
			{
				QueryNode q = (QueryNode) n;
				owner.openQueryPane(q.getFile());
			}
			else if (n instanceof HTMLNode)
			{
				owner.openHTMLPane(((HTMLNode) n).getURL());
			}
			else if (n instanceof TextNode)
			{
				owner.openTextPane((TextNode) n);
			}
			else if (n instanceof ImportNode)
			{
				try
				{
					owner.openImportDlgWithFile(n.getFile().getCanonicalPath());
				}
				catch (Exception e)
				{
					Utilities.showExceptionMessage(e, getClient());
				}
			}
			else if (n instanceof TableNode)
			{
				owner.openTablePane((TableNode) n);
			}
			else if (n instanceof DatabaseNode)
			{
			    // Database nodes call the client's connectAction with no host argument.
			    owner.connectAction();
			}
			else if (n instanceof HostNode)
			{
			    // connects only; it never disconnects
			    if (!((HostNode) n).isConnected())
			        owner.connectAction((HostNode) n);
			}
		}
	}

	/**
	 * Paints straight onto the tree's Graphics rather than through paint(), so any repaint wipes
	 * it. The previous line is erased first, so at most one line shows; it spans the tree's full
	 * width at the top edge of the target row.
	 */
	private void drawLineAbove(TreePath targetPath)
	{
	    eraseLineAbove();
	    Graphics g = tree.getGraphics();
	    Rectangle pr = tree.getRowBounds(tree.getRowForPath(targetPath));

	    Color c = g.getColor();
	    g.setColor(Color.blue);
	    Rectangle b = tree.getBounds();

	    last_x = 0;
	    last_y = pr.y;
	    last_w = b.width;

	    g.drawLine(0, pr.y, b.width, pr.y);
	    g.setColor(c);
	    g.dispose();
	}


	void eraseLineAbove()
	{
	    Graphics g = tree.getGraphics();
	    Color c = g.getColor();
	    g.setColor(tree.getBackground());

	    // Nothing is drawn when no line is recorded. The old line is overpainted in the tree
	    // background color rather than repainted.
	    if ( last_x > -1 )
	        g.drawLine(last_x, last_y, last_x+last_w, last_y);

	    // Resetting the marker makes a second erase with no line in between draw nothing.
	    last_x = -1;
	    g.setColor(c);
	    g.dispose();

	}


	/**
	 * Writes a "<tree>" line, lets each root child write its own section, then writes "</tree>";
	 * an I/O error is shown in a dialog rather than thrown.
	 */
	public void write(FileWriter out)
	{
		try
		{
			out.write("<tree>\n");
			int i = 0;
			BrowserTreeNode root = (BrowserTreeNode) tree.getModel().getRoot();
			int kids = tree.getModel().getChildCount(root);
			while (i < kids)
			{
				BrowserTreeNode n = (BrowserTreeNode) root.getChildAt(i++);
				n.write(out);
			}
			out.write("</tree>\n");

		}
		catch (Exception e)
		{
			Utilities.showExceptionMessage(e, this.getClient());
		}

	}

	/**
	 * Reads lines until end of input or a line containing "</tree". A line containing "<host>" or
	 * "<folder>" starts a child whose read consumes its own lines, and any other line is skipped.
	 */
	public void read(BufferedReader in)
	{
	    boolean anygood = false;
	    boolean first = true;
		try
		{
			for (;;)
			{
				String f = in.readLine();
				if (f == null
					|| f.indexOf("</tree") != -1)
					break;

				if (f.indexOf("<host>") != -1)
				{
				    HostNode n = new HostNode(this);
					n.read(in);
					root.add(n);
					// Hosts saved without the remember flag are always loaded disconnected.
					if ( ! n.isRemember() )
					    n.setConnected(false);

	                if ( n.isConnected() )
	                {
	                    Connection dbc;
	                    try
	                    {
	                        // A connection failure becomes a null connection, so the host is
	                        // refreshed without one and marked disconnected instead of ending the
	                        // whole read.
	                        dbc = n.getConnection();
	                        if ( dbc == null )
	                            System.err.println("Cannot connect to host?  " + n.getDisplayText());
	                    }
	                    catch ( Exception e )
	                    {
	                        dbc = null;
	                    }

	                    n.refresh(dbc);
	                    anygood = anygood || dbc != null;

	                    n.setConnected(dbc != null);
	                    // Only the first host that really connects is expanded, so the initial
	                    // selection lands on one host.
	                    if ( n.isConnected() && first )
	                    {
	                        this.expandToNode(n);
	                        first = false;
	                    }

	                    // The connection serves only the refresh and is closed afterwards.
	                    Utilities.closeConnection(dbc);
	                }
				}
				else if (f.indexOf("<folder>") != -1)
				{
				    FileFolderNode n = new FileFolderNode("");
					n.read(in);
					root.add(n);
					n.refresh();
				}
			}

		}
		catch (Exception e)
		{
			Utilities.showExceptionMessage(e, this.getClient());
		}

	}


	/**
	 * Builds root > host > the host's database from getDatabase > that database's first child when
	 * it has one, and selects it; because the tree expands selected paths, this opens every level
	 * above it.
	 */
	public void expandToNode(HostNode n)
	{
        TreePath tp = new TreePath(tree.getModel().getRoot());
        tp = tp.pathByAddingChild(n);
	    DatabaseNode dn = n.lookupDatabaseName(n.getDatabase());
	    if ( dn != null )
	    {
            tp = tp.pathByAddingChild(dn);
            if ( dn.getChildCount() > 0 )
            {
                tp = tp.pathByAddingChild(dn.getChildAt(0));
            }
	    }
        tree.setSelectionPath(tp);
	}



	public JavaClient getClient()
	{
		return owner;
	}

	public BrowserTreeNode getRoot()
	{
		return root;
	}

	public EntranceTree getTree()
	{
		return tree;
	}

	public void update()
	{
		// Deferred to the event thread so it can be called from any thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				tree.updateUI();
				// the hidden root was a leaf when the tree was built, so JTree never expanded it
				tree.expandPath(new TreePath(root));
			}
		});
	}


	public void valueChanged(TreeSelectionEvent event)
	{
	    getClient().valueChanged(event);
	}


	//////////// DRAG AND DROP ////////////////

	public EntranceTransfer copyFromTreePanel(TreePath []paths)
	{
		// Returns null for null paths, for any node type other than table, database, query or
		// directory, or for a mix of database and file items. For example, a table then a query:
		// the table sets hasDatabaseItems, so the query returns null and no drag starts.
		if (paths == null)
			return null;

		EntranceTransfer transfer = new EntranceTransfer();
		// database items and file items cannot be mixed in one transfer
		boolean hasDatabaseItems = false;
		boolean hasFileItems = false;
		for (int i = 0; i < paths.length; i++)
		{
			Object o = paths[i].getLastPathComponent();
			if (o instanceof TableNode)
			{
				if (hasFileItems)
					return null;
				hasDatabaseItems = true;
				TableNode tn = (TableNode) o;
				transfer.addTable(tn.getHostNode().getHostName(), tn.getDatabaseName(), tn.getTableName(),(TableNode) o);
			}
			else if (o instanceof DatabaseNode)
			{
				if (hasFileItems)
					return null;
				hasDatabaseItems = true;
				DatabaseNode tn = (DatabaseNode) o;
				transfer.addDatabase(tn.getHostNode().getHostName(), tn.getDatabaseName(), (DatabaseNode)o);
			}
			else if (o instanceof QueryNode)
			{
				if (hasDatabaseItems)
					return null;
				hasFileItems = true;
				((DirectoryNode) ((BrowserTreeNode)o).getParent()).resetTime();
				transfer.addFile(((QueryNode)o).getFile(), (QueryNode)o);
			}
			else if (o instanceof DirectoryNode)
			{
				if (hasDatabaseItems)
					return null;
				hasFileItems = true;
				Object p = ((DirectoryNode)o).getParent();
				if (p instanceof DirectoryNode)
				    ((DirectoryNode)p).resetTime();

				transfer.addDirectory(((DirectoryNode)o).getFile(), (DirectoryNode) o);
			}
			else
				return null;
		}
		return transfer;
	}


	/**
	 * Installed on the tree in constructTree. dragOver selects the target, and drop acts on that
	 * selection.
	 */
	class EntranceDropTarget implements DropTargetListener
    {


	    /**
	     * A leaf not directly under the root is replaced by its parent before canDrop is asked.
	     * last_x is reset so the next erase does not overpaint an old position.
	     */
	    public void dragEnter(DropTargetDragEvent e)
	    {
	        Point p = e.getLocation();
	        TreePath tp = tree.getClosestPathForLocation(p.x, p.y);
	        if (tp != null && tp.getPathCount() > 0)
	        {
	            BrowserTreeNode n = (BrowserTreeNode) tp.getLastPathComponent();
	            if ( n.isLeaf() && ! ( n != null && n.getParent() instanceof RootNode ) )
	                n = (BrowserTreeNode) n.getParent();

				if (n.canDrop(e))
					e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
				else
					e.rejectDrag();
				last_x = -1;
			}
	    }

		/**
		 * A leaf that is neither a directory nor a database is swapped for its parent, and the
		 * path moves up with it. The line is still drawn above the row under the pointer, which is
		 * the unmodified targetEntityPath.
		 */
		public void dragOver(DropTargetDragEvent e)
	    {
	        Point p = e.getLocation();
	        TreePath tp = tree.getClosestPathForLocation(p.x, p.y);

	        TreePath targetEntityPath = tp;

	        if (tp != null && tp.getPathCount() > 0)
	        {
	            BrowserTreeNode n = (BrowserTreeNode) tp.getLastPathComponent();
	            if (n == null) return;

	            if ( n.isLeaf() && !(n instanceof DirectoryNode) && !(n instanceof DatabaseNode))
				{
	                n = (BrowserTreeNode) n.getParent();
	                tp = tp.getParentPath();
				}

				if (n.canDrop(e))
				{
	                setTheDropNode(n);

	                tree.setSelectionPath(tp);
	                drawLineAbove(targetEntityPath);
					e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
				}
				else
				{
					// Clearing the selection on rejection makes a later drop() find no path and
					// reject.
					eraseLineAbove();
	                tree.clearSelection();
					e.rejectDrag();
				}
			}
			else
				e.rejectDrag();
		}

	    public void dragExit(DropTargetEvent e)
	    {
	        eraseLineAbove();
	    }

		public void dropActionChanged(DropTargetDragEvent e)
		{
		}

		/**
		 * Takes its target from the selection that dragOver set, and needs more than one path
		 * element so the hidden root is never a target. The node performs the drop with the
		 * event's drop action before completion is reported.
		 */
		public void drop(DropTargetDropEvent e)
		{
			TreePath tp = tree.getSelectionPath();
			if (tp != null && tp.getPathCount() > 1)
			{
			    eraseLineAbove();
			    BrowserTreeNode n = (BrowserTreeNode) tp.getLastPathComponent();
				if (n.canDrop(e))
				{
		            setTheDropNode(n);
					e.acceptDrop(e.getSourceActions());
					n.drop(e, e.getDropAction());
					e.getDropTargetContext().dropComplete(true);
					return;
				}
			}
			e.rejectDrop();
			e.getDropTargetContext().dropComplete(false);
		}

		/**
		 * set the selected node:
		 * Note that the selected path for the tree is NOT correct, its the parents path,
		 * not the path to the node you want to drop on, so we need to save the node as well.
		 * 
		 * @param n the node to drop on
		 */
		public void setTheDropNode(BrowserTreeNode n)
		{
		    // Stored through the client's treePanel field rather than the enclosing instance.
		    getClient().treePanel.theDropNode = n;
		}







    } //end of drop target class


    /**
     * Creates its own DragSource and default gesture recognizer on the tree for the given actions.
     * Only dragGestureRecognized has a body; the DragSourceListener callbacks do nothing.
     */
    class EntranceDragSource implements DragGestureListener, DragSourceListener
    {
 		private DragSource	source;
 		private DragGestureRecognizer recognizer;
 		private EntranceTransfer transfer;
 		private TreePath [] srcPaths;
 		private EntranceTree sourceTree;
 		private int actions;

 		public EntranceDragSource(EntranceTree dt, int acts)
 		{
 		    sourceTree = dt;
 			actions = acts;

 		    source = new DragSource();

 			recognizer = source.createDefaultDragGestureRecognizer(sourceTree, acts, this);
 		}

 		/**
 		 * Takes the selection at the moment of the gesture; a drag starts only when
 		 * copyFromTreePanel returns a transfer, using the default move cursor.
 		 */
 		public void dragGestureRecognized(DragGestureEvent dge)
 		{
 			if (dge == null) return;
 			srcPaths = tree.getSelectionPaths();

 			if (srcPaths != null && srcPaths.length > 0)
 			{
	 			transfer = copyFromTreePanel(srcPaths);
	 			if (transfer != null)
	 			{
		 			dge.startDrag(DragSource.DefaultMoveDrop, transfer, this);
	 			}
 			}
 		}

 		public void dragEnter(DragSourceDragEvent dsde)
 		{
 		}

 		public void dragOver(DragSourceDragEvent dsde)
 		{
 		}

 		public void dropActionChanged(DragSourceDragEvent dsde)
 		{
 		}

 		public void dragExit(DragSourceEvent dse)
 		{
 		}

 		public void dragDropEnd(DragSourceDropEvent dsde)
 		{
 		}
    }

	/**
	 * Renders as DefaultTreeCellRenderer does, then swaps in the node's own icon when it has one,
	 * keeping the default icon when getIcon returns null.
	 */
	class EntranceTreeRenderer extends DefaultTreeCellRenderer
	{
	    public EntranceTreeRenderer()
	    {
	        super();
	    }

	    public Component getTreeCellRendererComponent(JTree tree,
				Object value,
				boolean sel,
				boolean expanded,
				boolean leaf,
				int row,
				boolean hasFocus)
	    {
	        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

	        BrowserTreeNode n = (BrowserTreeNode) value;
	        Icon ico = n.getIcon();
	        if ( ico != null )
	        {
	            this.setIcon(ico);
	        }
	        return this;
	    }


	}

}
