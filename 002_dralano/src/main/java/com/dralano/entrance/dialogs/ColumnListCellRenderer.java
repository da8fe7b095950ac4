/*
 * Renders each list entry, a MakeALineDlg.Column, as a 40 by 30 sample image followed by the text
 * "name - TYPE". The icon is redrawn on every call. Types containing LINE get a horizontal line,
 * MARKER gets the column's marker, and BAR or AREA get a big filled box. A type that matches
 * several keywords draws each of them, in that order, on the same image. One JLabel is reused for
 * every cell, so its colours, font and state are reset from the list each time.
 */
package com.dralano.entrance.dialogs;

import com.dralano.charts.Chart;
import com.dralano.charts.Colors;
import com.dralano.charts.Marker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

// used when select columns to make
class ColumnListCellRenderer extends JLabel
         implements ListCellRenderer {

      /**
       * The value is cast to MakeALineDlg.Column, so the list must hold only those. Type matching
       * is a case-insensitive substring test: "line+marker" draws the line, then the marker over
       * it.
       */
      public Component getListCellRendererComponent(JList list,
         Object value, int index,
         boolean isSelected, boolean cellHasFocus) {

         final int Y_MARGIN = 5;
         final int X_MARGIN = 5;
         final int ICON_HEIGHT = 20;
         final int ICON_WIDTH = 30;

         // Gives a 40 by 30 image whose centre, used by every shape below, is (5 + 15, 5 + 10) =
         // (20, 15).
         int width = 2 * X_MARGIN + ICON_WIDTH;
         int height = 2 * Y_MARGIN + ICON_HEIGHT;

         BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
         Graphics2D g2 = bi.createGraphics();

         // white background behind the sample
         g2.setBackground(Color.WHITE);
         g2.clearRect(0, 0, width, height);

         // get the column class here and draw appropriately

         // draw nothing by default


         MakeALineDlg.Column col = (MakeALineDlg.Column) value;

         if (col.type.toUpperCase().indexOf("LINE") != -1) {
            g2.setColor(Colors.parseEntranceColor(col.color));

            g2.setStroke(Chart.parseEntranceLineStroke(col.lineWidth, col.lineStyle, true));

            g2.drawLine(X_MARGIN, Y_MARGIN + ICON_HEIGHT / 2, X_MARGIN + ICON_WIDTH, Y_MARGIN + ICON_HEIGHT / 2);
         }

         if (col.type.toUpperCase().indexOf("MARKER") != -1) {
            Marker marker = Marker.parseEntranceMarker(col.marker, col.markerSize, col.markerFill);

            // Marker outlines use the column's width but always a solid pattern, whatever its
            // lineStyle is.
            g2.setStroke(Chart.parseEntranceLineStroke(col.lineWidth, "SOLID", false));

            g2.setColor(Colors.parseEntranceColor(col.color));
            marker.draw(g2, X_MARGIN + ICON_WIDTH / 2, Y_MARGIN + ICON_HEIGHT / 2);
         }

         if (col.type.toUpperCase().indexOf("BAR") != -1 || col.type.toUpperCase().indexOf("AREA") != -1) {
            g2.setColor(Colors.parseEntranceColor(col.color));
            // Bar and area columns share one fixed sample shape; only the colour comes from the
            // column.
            Marker marker = Marker.parseEntranceMarker("BOX", "BIG", "FILLED");
            marker.draw(g2, X_MARGIN + ICON_WIDTH / 2, Y_MARGIN + ICON_HEIGHT / 2);
         }

         g2.dispose();
         ImageIcon image = new ImageIcon(bi);

         setIcon(image);
         setText(col.name + " - " + col.type.toUpperCase());

         // These must be set on every call because the same label paints every cell; setOpaque
         // below makes the background actually show.
         if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
         } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
         }

         setEnabled(list.isEnabled());
         setFont(list.getFont());
         setOpaque(true);
         return this;
      }

}
