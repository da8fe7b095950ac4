/*
 * Runs the three interpolations of Interpolate on one table and reads the filled columns back
 * ordered by id. The same known values, 10 at id 2 and 16 at id 5, are spread by row count, by the
 * x column and by the date column, so the three results differ only in the weights between them.
 */
package com.dralano.entrance.tools;

import static org.junit.Assert.assertEquals;

import com.dralano.entrance.TestClient;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/**
 * Interpolation fills the nulls between known values, by position, by a numeric x or by a date,
 * and leaves the nulls before the first and after the last known value.
 */
public class InterpolateTest {
    static final String T = "InterpolateTest_t";

    @Test
    public void innerGapsAreFilledEndsAreLeft() throws Exception {
        try (Connection con = TestClient.connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists " + T);
            st.execute("create table " + T + " (id int primary key, x double, d date, v double, byRow double, byX double, byDate double)");
            // From id 2 to id 5 the value rises by 6: by row that is 2 per row (12, 14), by x it
            // is 1.5 per unit from x 1 to x 5 (11.5 at x 2, 14.5 at x 4), and by date 1 per day
            // over six days (11 on the 3rd, 15 on the 7th).
            st.execute("insert into " + T + " (id, x, d, v) values (1, 0, '2020-01-01', null), (2, 1, '2020-01-02', 10),"
                + " (3, 2, '2020-01-03', null), (4, 4, '2020-01-07', null), (5, 5, '2020-01-08', 16), (6, 7, '2020-01-09', null)");
            Interpolate.doInterpolation(con, T, "v", "byRow");
            Interpolate.doInterpolationWithDoubleValues(con, T, "x", "v", "byX");
            Interpolate.doInterpolationWithDATEValues(con, T, "d", "v", "byDate");
            assertEquals("[null, 10.0, 12.0, 14.0, 16.0, null]", CurveFitTest.column(st, "select byRow from " + T + " order by id"));
            assertEquals("[null, 10.0, 11.5, 14.5, 16.0, null]", CurveFitTest.column(st, "select byX from " + T + " order by id"));
            assertEquals("[null, 10.0, 11.0, 15.0, 16.0, null]", CurveFitTest.column(st, "select byDate from " + T + " order by id"));
            // The table keeps its seven declared columns after all three fills.
            assertEquals(7, CurveFitTest.column(st, "show columns from " + T).split(",").length);
        }
    }
}
