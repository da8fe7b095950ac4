package com.dralano.charts;

/**
 * Declares nothing of its own; all behaviour comes from Chart.
 */
public class TableChart extends Chart {
}
