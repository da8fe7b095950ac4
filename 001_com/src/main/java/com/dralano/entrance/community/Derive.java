/*
 * A Deriver subclass whose four boxed-query builders ignore their chart, table name and segment
 * and size bounds and each return an empty string. It holds no state, so any instance behaves the
 * same.
 */
package com.dralano.entrance.community;

import com.dralano.charts.Chart;
import com.dralano.entrance.Deriver;

public class Derive extends Deriver {
	private static final boolean debug = false;

    public Derive() {
    }

    public String lineBoxedQuery(Chart chart, String tableName, int min_segs, int max_segs, int min_size, int max_size) {
        return "";
    }

    public String rotatedBarBoxedQuery(Chart chart, String tableName, int min_segs, int max_segs, int min_size, int max_size) {
        return "";
    }

    public String xyBoxedQuery(Chart chart, String tableName, int min_segs, int max_segs, int min_size, int max_size) {
    	return "";
    }

    public String datetimeYBoxedQuery(Chart chart, String tableName, int min_segs, int max_segs, int min_size, int max_size) {
    	return "";
    }

}
