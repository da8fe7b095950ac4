/*
 * A JTree over a RootNode that can freeze its selection and scrolls itself while something is
 * dragged over it. While selection changes are off, the three selection overrides do nothing.
 * Swing's drag support calls getAutoscrollInsets to learn where the edge zones are and autoscroll
 * to move the view a row toward the pointer.
 */
package com.dralano.entrance;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Special JTree that knows about entrance databases and files
 */
public class EntranceTree extends JTree implements Autoscroll
{
  final boolean debug = false;
  private boolean selectionChangesAllowed = true;
  private int scrollMargin = 20;

  //---------------------------------------------------------------
  //
  // just let JTree construct
  //
  //---------------------------------------------------------------

  public EntranceTree(RootNode rootNode)
  {
    super(rootNode);
  }//constructor

  //---------------------------------------------------------------
  //
  // nothing being allowed when selectionChangesAllowed is off
  //
  //---------------------------------------------------------------

  public void setSelectionPath(TreePath path)
  {
    // Only these three overrides check the flag; other ways of changing the selection are
    // untouched.
    if (selectionChangesAllowed)
      super.setSelectionPath(path);
  }

  public void setSelectionPaths(TreePath[] paths)
  {
    if (selectionChangesAllowed)
      super.setSelectionPaths(paths);
  }

  public void clearSelection()
  {
    if (selectionChangesAllowed)
      super.clearSelection();
  }

  public void setSelectionChangesAllowed(boolean yes)
  {
    selectionChangesAllowed = yes;
  }

  //---------------------------------------------------------------
  //
  // called by scroll pane to scroll appropriate amount
  //
  //---------------------------------------------------------------

  public void autoscroll(Point point)
  {
    //---------------------------------------------------------------
    //
    // see how much scrolling has occurred
    //
    //---------------------------------------------------------------
    Point location = getLocation();
    // When the tree is scrolled inside a viewport its y location is negative, so the absolute
    // value is the offset of the top visible pixel.
    location.y = Math.abs(location.y);
    int topRow = getClosestRowForLocation(location.x,location.y);
    Rectangle bounds = getParent().getBounds();
    int bottomRow = getClosestRowForLocation(location.x,location.y + bounds.height);
    // A pointer within scrollMargin of the visible top scrolls one row up, never below row 0; with
    // location.y=100 and point.y=110, 10 < 20 triggers it.
    if (point.y - location.y < scrollMargin)
    {
      topRow--;
      if (topRow < 0)
        topRow = 0;
      scrollRowToVisible(topRow);
    }//if
    // The bottom test adds two row heights and then reveals the row two past the last visible one;
    // with 16-pixel rows, bounds.y 0 and height 300, a point.y above 248 triggers it.
    if (point.y - location.y + 2*getRowHeight() > bounds.y + bounds.height - scrollMargin)
    {
      bottomRow++;
      scrollRowToVisible(bottomRow+1);
    }//if
  }//autoscroll

  //---------------------------------------------------------------
  //
  // Called by the autoscroller - add the scroll margin
  //
  //---------------------------------------------------------------

  public Insets getAutoscrollInsets()
  {
    // Each inset is the gap between the tree's bounds and its parent's visible area on that side,
    // plus the 20-pixel margin.
    Rectangle bounds = getBounds();
    Rectangle bb = getParent().getBounds();
    return new Insets(
       bb.y - bounds.y + scrollMargin,
       bb.x - bounds.x + scrollMargin,
       bounds.height - bb.height - bb.y + bounds.y + scrollMargin,
       bounds.width - bb.width - bb.x + bounds.x + scrollMargin);
  }//getAutoscrollInsets

}//class EntranceTree
