/*
 * Candlestick chart with black-and-white candle-body shading switched off.
 */
package com.dralano.charts;

public class BurndownChart
    extends CandlestickChart {

    BurndownChart() {
        doBlackWhite = false;
    }
}
