package com.dralano.entrance;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Special tables.  The idea is to allow the updating of the selection model when
 *   we need this while still being able to block selection changes otherwise.
 */
public class EntranceTable extends JTable
{
  final boolean debug = false;
  private boolean selectionChangesAllowed = true;
  private ListSelectionModel keepRowModel;
  private ListSelectionModel keepColModel;

  public EntranceTable()
  {
    super();
    // The original models are kept so that re-enabling selection restores them with their
    // listeners and selection.
    keepRowModel = getSelectionModel();
    keepColModel = getColumnModel().getSelectionModel();
  }

  //---------------------------------------------------------------
  //
  // nothing being allowed when selectionChangesAllowed is off
  //
  //---------------------------------------------------------------

  public void setSelectionChangesAllowed(boolean yes)
  {
    // Allowed while the replacement models are filled, even when already blocked.
    selectionChangesAllowed = true;
    if (!yes)
    {
      // The replacement models take over the current selection and ignore selection changes,
      // so while selection is blocked clicks and keys do not change it.
      setSelectionModel(new BlockedSelectionModel());
      getColumnModel().setSelectionModel(new BlockedSelectionModel());
      copySelection(keepRowModel, getSelectionModel());
      copySelection(keepColModel, getColumnModel().getSelectionModel());
      selectionChangesAllowed = yes;
    }//if
    else
    {
      setSelectionModel(keepRowModel);
      getColumnModel().setSelectionModel(keepColModel);
    }
  }

  //---------------------------------------------------------------
  //
  // override these methods to disable selection changes
  //
  //---------------------------------------------------------------
  private class BlockedSelectionModel extends DefaultListSelectionModel
  {
    public void setSelectionInterval(int index0, int index1)
    {
      return;
    }
    public void addSelectionInterval(int index0, int index1)
    {
      if (selectionChangesAllowed) super.addSelectionInterval(index0, index1);
    }
    public void removeSelectionInterval(int index0, int index1)
    {
      if (selectionChangesAllowed) super.removeSelectionInterval(index0, index1);
    }
    public void clearSelection()
    {
      if (selectionChangesAllowed) super.clearSelection();
    }
  }

  private static void copySelection(ListSelectionModel from, ListSelectionModel to)
  {
    for (int i = from.getMinSelectionIndex(); i >= 0 && i <= from.getMaxSelectionIndex(); i++)
      if (from.isSelectedIndex(i))
        to.addSelectionInterval(i, i);
  }
}
