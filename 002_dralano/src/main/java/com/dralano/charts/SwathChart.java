package com.dralano.charts;

/**
 * Declares nothing of its own; all behaviour comes from LineChart.
 */
public class SwathChart extends LineChart {
}
