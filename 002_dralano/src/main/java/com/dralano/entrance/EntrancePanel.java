/*
 * Panel that subclasses draw onto a Graphics2D for printing, starting at given margins.
 */
package com.dralano.entrance;

import java.awt.Graphics2D;

import javax.swing.JPanel;

public abstract class EntrancePanel extends JPanel
{
  /**
   * Prints this panel.
   */
  public abstract int printPanel(Graphics2D gdraw, int marginTop, int leftMargin, int pageCount);
}
