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
    selectionChangesAllowed = yes;
    if (!yes)
    {
      // The replacement models start empty and ignore setSelectionInterval. While selection is
      // blocked, clicks do not change the selection, and the previous selection is not shown.
      setSelectionModel(new DefaultListSelectionModel()
      {
        //---------------------------------------------------------------
        //
        // override this method to disable selection changes
        //
        //---------------------------------------------------------------
        public void setSelectionInterval(int index0, int index1)
        {
          return;
        }
      });
      getColumnModel().setSelectionModel(new DefaultListSelectionModel()
        {
          //---------------------------------------------------------------
          //
          // override this method to disable selection changes
          //
          //---------------------------------------------------------------
          public void setSelectionInterval(int index0, int index1)
          {
              return;
          }
        });
    }//if
    else
    {
      setSelectionModel(keepRowModel);
      getColumnModel().setSelectionModel(keepColModel);
    }
  }
}
