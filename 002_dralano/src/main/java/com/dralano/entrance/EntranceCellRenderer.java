/*
 * Paints table cells with alternating row backgrounds and fixed selection colours, all read from
 * public static fields shared by every renderer instance, so changing a field recolours each table
 * using this renderer at its next repaint. Unselected cells keep the table's own foreground.
 */
package com.dralano.entrance;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class EntranceCellRenderer extends DefaultTableCellRenderer
{
  /**
   * The reset* fields hold the defaults the active colours start from.
   */
  public static Color resetHighlightColor = new Color(204, 204 , 255);
  public static Color resetSelectedForeground = Color.white;
  public static Color resetSelectedBackground = Color.blue;
  public static Color highlightColor = resetHighlightColor;
  public static Color resetNormalColor = Color.white;
  public static Color normalColor = resetNormalColor;
  public static Color selectedForeground = Color.white;
  public static Color selectedBackground = Color.blue;
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column)
  {
    Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
   
    if (isSelected)
    {
      c.setBackground(selectedBackground);
      c.setForeground(selectedForeground);
    }
    else
    {
      // Even rows, including row 0, take the highlight colour; odd rows the normal one.
      if (row % 2 == 0)
        c.setBackground(highlightColor);
      else
        c.setBackground(normalColor);

      c.setForeground(table.getForeground());
    }

    return c;
  }
  
}
