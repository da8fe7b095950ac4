/*
 * Builds the right-click menu for a query file node in the file tree. The entries change with the
 * tree selection. For a single file it offers open, run, copy path, rename, duplicate, delete and
 * a servlet link. For several files it offers open all, run all and delete all. The rename, delete
 * and duplicate helpers change the file on disk first, then update any open tab, then refresh the
 * tree.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.OneLinerDlg2;
import com.dralano.entrance.tools.OpenChartURLPane;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import net.sf.cotta.TPath;

/**
 * A file navigator node for a query file.  Care is taken to keep the
 * right-click menus showing the right options.
 */
class QueryNode extends BrowserTreeNode {

	/**
	 * Holds the pane opened from this node's popup.
	 */
	private QueryPane thisPane = null;

	QueryNode(String display) {
		super(display);
	}
	
	@Override
	protected Icon getIcon() {
		return null;
	}

	@Override
	protected void doPopup(MouseEvent mouseEvent) {

		final QueryNode thisNode = this;

		// Rename, duplicate and delete all use the parent node, so without one the menu is not
		// shown.
		if (parent == null) {
			System.err.println("QueryNode.doPopup():  parent node is null?");
			return;
		}

		JPopupMenu pop = new JPopupMenu();
		TreePath[] paths = super.getClient().getTreePanel().getTree().getSelectionPaths();
		// A null selection counts as a single selection.
		boolean multiple = (paths != null) && paths.length > 1;
		pop.add(new AbstractAction((multiple ? "Open SQL files" : "Open file \"" + this.toString() + "\"")) {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// With one or no selected path this opens this node's file, which may not be the
				// selected node.
				if (paths == null || paths.length <= 1) {
					thisPane = getClient().newQueryPane(((QueryNode) thisNode).file);
				} else {
					openTreePaths(paths);
				}
			}
		});
		pop.add(new AbstractAction(multiple ? "Run these" : "Run") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				if (paths == null || paths.length <= 1) {
					thisPane = getClient().newQueryPane(((QueryNode) thisNode).file);
					getClient().runAction();
				} else {
					// Files are opened first, then run one by one through runTreePaths.
					openTreePaths(paths);
					runTreePaths(paths);
				}
			}
		});
		
		// Copy path, rename and duplicate act on one file only, so they appear only for a single
		// selection.
		if (!multiple) {
			pop.addSeparator();
			pop.add(new AbstractAction("Copy path") {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					String fullPath = getFile().getAbsolutePath();
					Utilities.putStringOnClipboard(fullPath);
				}
			});
			pop.add(new AbstractAction("Rename...") {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					renameFile();
				}
			});
			pop.add(new AbstractAction("Duplicate...") {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					duplicateFile();
				}
			});
			pop.addSeparator();
		}
		
		final String prompt;
		if (multiple) {
			// The prompt names only the first two selected nodes. With a.sql, b.sql and c.sql
			// selected it reads "a.sql","b.sql", ... .
			String myPrompt = "\"" + paths[0].getLastPathComponent() + "\",\"" + paths[1].getLastPathComponent() + "\"";
			if (paths.length > 2) {
				myPrompt += ", ";
			}
			myPrompt += "... ";
			prompt = myPrompt;
		} else {
			// For one file the prompt is its quoted name, for example "a.sql".
			prompt = "\"" + thisNode.getFile().getName() + "\"";
		}
		
		pop.add(new AbstractAction("Delete " + prompt) {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				if (Utilities.showYesNoDialog(
						multiple ? "Delete Files" : "Delete File",
						"Do you want to delete\n" + prompt + " permanently?", getClient()).isYes()) {
					// Each selected QueryNode removes its own file, tab and tree node.
					if (multiple) {
						for (int i=0; i<paths.length; i++) {
							// Selected nodes that are not QueryNodes are skipped.
							final Object next = paths[i].getLastPathComponent();
							if (next instanceof QueryNode) {
								((QueryNode) next).deleteFile();
							}
						}
					} else {
						thisNode.deleteFile();
					}
				}
			}
		});
		
		// The servlet link is shown only when a single query node is selected.
		if (!multiple && paths != null && paths[0].getLastPathComponent() instanceof QueryNode) {
				
			pop.addSeparator();
			TreePath path = paths[0];
			
			// Find the tree node that supplies a root for URLs.
			TPath thisFilePath = TPath.parse(((QueryNode) path.getLastPathComponent()).getFileName());
			// Walks up the selection path to the nearest FileFolderNode ancestor, which serves as
			// the root for URLs.
			while (!(path.getLastPathComponent() instanceof FileFolderNode)) {
				path = path.getParentPath();
			}
			TPath urlRootPath = TPath.parse(((FileFolderNode) path.getLastPathComponent()).getFileName());
			// This is the file's path relative to that folder. With folder /x/sql and file
			// /x/sql/rep/a.sql, the link path is rep/a.sql.
			final TPath linkPath = thisFilePath.pathFrom(urlRootPath);
			pop.add(new AbstractAction("Open EntranceServlet link...") {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					OpenChartURLPane.show(getClient(), linkPath);
				}});
		}

		pop.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
	}
	
	/**
	 * Open an array of query nodes into a new tab in the query panel.
	 */
	private void openTreePaths(TreePath[] paths) {
		for (int i=0; i<paths.length; i++) {
			// Every selected node is cast to BrowserTreeNode, and then only QueryNodes are opened.
			BrowserTreeNode node = (BrowserTreeNode) paths[i].getLastPathComponent();
			if (node instanceof QueryNode) {
				getClient().newQueryPane(((QueryNode) node).file);
			}
		}
	}

	/**
	 * Open and run an array of query nodes, reporting if any had errors.
	 */
	private void runTreePaths(TreePath[] paths) {
		// Combined with |=, so one failing file leaves the flag true and a single message is shown
		// after all files have run.
		boolean hadError = false;
		for (int i=0; i<paths.length; i++) {
			BrowserTreeNode node = (BrowserTreeNode) paths[i].getLastPathComponent();
			if (node instanceof QueryNode) {

				// If there's no connection grab one, and if nothing
				// comes of that we bail.  If there is a connection 
				// try to execute:
				Connection connection = getClient().getConnectionWithPrompting();
				if (connection == null) {
					// A null connection stops the loop, so the remaining files are not opened or
					// run.
					break;
				}
				QueryPane pane = getClient().newQueryPane(((QueryNode) node).file);
				if (pane != null) {
					pane.executeBatch(connection);
					hadError |= pane.getLogging().hadError();
				}
			}
		}
		if (hadError) {
			Utilities.showMessage("Run These", "There were errors.", getClient());
		}
	}

	public void deleteFile() {
		// The disk deletion comes first. If it fails, the tab and the tree node are left as they
		// are.
		boolean deleted = file.delete();
		if (!deleted) {
			Utilities.showMessage("Error", "Could not delete file \"" + file.getName() + "\".", null);
			return;
		}

		// Remove any open tab with this file:
		JavaClient javaClient = getClient();
		int index = javaClient.lookupFile(file);
		// lookupFile gives -1 when no tab shows this file.
		if (index != -1) {
			javaClient.getTabbedPane().remove(index);
		}
		
		// Remove the node from the tree and refresh:
		((BrowserTreeNode) getParent()).remove(this);
		javaClient.treePanel.getTree().updateUI();
	}

	public void renameFile() {
		String fileName;
		OneLinerDlg2 dlg = new OneLinerDlg2(getClient());
		dlg.setTitle("Rename \"" + file.getName() + "\"");
		dlg.setMessage("Enter new name:");
		dlg.setInput(file.getName());
		dlg.setVisible(true);
		if (dlg.isOk()) {
			fileName = dlg.getInput();

			JavaClient javaClient = getClient();
			File file2 = new File(file.getParentFile(), fileName);
			// An existing target name is refused before any rename is tried, so no file is
			// overwritten.
			if (file2.exists() || file.renameTo(file2) == false) {
				Utilities.showMessage("Error", "Unable to rename file.", javaClient);
				return;
			}
			
			// Rename any open tab with this file, update file member of affected Panel:
			int index = javaClient.lookupFile(file);
			if (index != -1) {
				javaClient.getTabbedPane().setTitleAt(index, Utilities.zapExtension(fileName));
				// This assumes the tab showing the file is a QueryPane. Updating its file keeps
				// later saves going to the new name.
				QueryPane qp = (QueryPane) javaClient.getTabbedPane().getComponentAt(index);
				qp.setFile(file2);
			}
			
			// Refresh tree:
			((DirectoryNode) getParent()).refresh();
			javaClient.treePanel.getTree().updateUI();
		}
	}
	
	public void duplicateFile() {
		String fileName;
		OneLinerDlg2 dlg = new OneLinerDlg2(getClient());
		dlg.setTitle("Duplicate \"" + file.getName() + "\"");
		dlg.setMessage("Duplicate name:");
		String name = file.getName();
		// The name is split at its first dot, so "a.b.sql" is suggested as "a_dup.b.sql" and
		// "notes" as "notes_dup".
		int suffixIndex = name.indexOf(".");
		String newName;
		if (suffixIndex != -1) {
			newName = name.substring(0, suffixIndex) + "_dup" + name.substring(suffixIndex);
		} else {
			newName = name + "_dup";
		}
		dlg.setInput(newName);
		dlg.setVisible(true);
		if (dlg.isOk()) {
			fileName = dlg.getInput();

			JavaClient javaClient = getClient();
			File file2 = new File(file.getParentFile(), fileName);
			// Duplicating refuses any name that already exists.
			if (file2.exists()) {
				Utilities.showMessage("Error", "Unable to duplicate file.  THe file exists.", javaClient);
				return;
			}
			
			Utilities.copyFile(file2, file, getClient());
			
			// Refresh tree:
			((DirectoryNode) getParent()).refresh();
			javaClient.treePanel.getTree().updateUI();
		}
	}
	
	@Override
	public String toString() {
		return file.getName();
	}
}
