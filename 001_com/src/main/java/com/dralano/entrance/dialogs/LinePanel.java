package com.dralano.entrance.dialogs;

import javax.swing.JPanel;

/**
 * Row of a chart dialog's series tabs that holds a line series. Its class tells the
 * dialog which PLOT type to write for the row.
 */
public class LinePanel extends JPanel {
}
