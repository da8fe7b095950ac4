/*
 * Single-method callback interface; implementers receive a ChartEvent through selectionChange.
 */
package com.dralano.charts;

public interface ChartSelectionListener {
    public void selectionChange(ChartEvent event);
}
