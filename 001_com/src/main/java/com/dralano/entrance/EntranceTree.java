package com.dralano.entrance;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** a tree in which dragging of elements is allowed.
 */
public class EntranceTree extends JTree
implements Autoscroll {
	/** if true, we are debugging this class. */
	final boolean debug = false;

	/** if true, changes to the selection are allowed.
	 */
	private boolean selectionChangesAllowed = true;
	/** how much room should we leave when displaying? */
	private int scrollMargin = 20;
	
	/** constructor.
	 * @param rootNode the root node of the tree.
	 */
	public EntranceTree(RootNode rootNode) {
		super(rootNode);
	}
	
	
    /** overridden to check change.
    * @param path the path to set
    */
	@Override
    public void setSelectionPath(TreePath path) {
		// While selection changes are disallowed, this call and the two below are silently
		// ignored.
		if (selectionChangesAllowed) super.setSelectionPath(path);
	}
	
    /** sets the selection paths.
    * @param paths the paths to set
    */
	@Override
    public void setSelectionPaths(TreePath[] paths) {
		if (selectionChangesAllowed) super.setSelectionPaths(paths);
	}
	
    /** clears the selection.
    */
	@Override
    public void clearSelection() {
		if (selectionChangesAllowed) super.clearSelection();
	}
	
	/** sets whether selection changes are allowed.
	 * @param state allowed if true, disallowed if false.
	 */
	public void setSelectionChangesAllowed(boolean state) {
		selectionChangesAllowed = state;
	}


// ---------------- java.awt.dnd.Autoscroll methods ----------------------

    /** to display the current autoscroll area.
	 * @param location the current location of the cursor.
	 */
	@Override
    public void autoscroll(Point location) {
		// This is the tree's position inside its parent. Once the tree is scrolled down its y is
		// negative, so its absolute value is the first visible y in tree coordinates.
		Point FOL = getLocation();
		FOL.y = Math.abs(FOL.y);
		int topRow = getClosestRowForLocation(FOL.x, FOL.y);
		Rectangle outer = getParent().getBounds();
		// This is the row nearest the lower edge of the parent's visible height.
		int bottomRow = getClosestRowForLocation(FOL.x, FOL.y + outer.height);

		// Within scrollMargin of the visible top, reveal the row above, clamped at row 0.
		if ((location.y - FOL.y) < scrollMargin) {
			int prevRow = topRow - 1;
			if (prevRow < 0) prevRow = 0;
			scrollRowToVisible(prevRow);
		}
		// Adding two row heights starts scrolling before the cursor reaches the bottom margin.
		// nextRow + 1 lies two rows past bottomRow.
		if ((location.y - FOL.y + 2 * getRowHeight()) > (outer.y + outer.height - scrollMargin)) {
			int nextRow = bottomRow + 1;
			scrollRowToVisible(nextRow + 1);
		}
	}

    /** gets the scroll margin.
	 * @return the Insets object.
	 */
	@Override
    public Insets getAutoscrollInsets() {
		Rectangle outer = getBounds();
		Rectangle inner = getParent().getBounds();
		// Each inset is the gap from the tree's edge to the parent's edge, plus scrollMargin. With
		// tree y = -100, parent y = 0 and margin 20, the top inset is 0 - (-100) + 20 = 120.
		return new Insets( inner.y - outer.y + scrollMargin, inner.x - outer.x + scrollMargin,
		outer.height - inner.height - inner.y + outer.y + scrollMargin,
		outer.width - inner.width - inner.x + outer.x + scrollMargin);
	}
}
