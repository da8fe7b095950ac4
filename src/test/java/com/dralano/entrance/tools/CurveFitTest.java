package com.dralano.entrance.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dralano.entrance.TestClient;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The fits skip rows with a null x or y, write every row, and fail (null) without enough rows.
 */
public class CurveFitTest {
    static final String T = "CurveFitTest_t";

    @Test
    public void fitsSkipNullRowsAndNeedEnoughRows() throws Exception {
        try (Connection con = TestClient.connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists " + T);
            st.execute("create table " + T + " (x double, y double, g double, l double, q double, e double)");
            // y = 2x + 1 and g = 3 exp(0.5 x), with a row lacking x and one lacking y and g
            st.execute("insert into " + T + " (x, y, g) values (0, 1, 3), (1, 3, 3*exp(0.5)), (2, 5, 3*exp(1)), (null, 100, 100), (4, null, null)");
            assertNotNull(LineFit.doFit(con, T, "x", "y", "l"));
            assertNotNull(QuadraticFit.doFit(con, T, "x", "y", "q"));
            assertNotNull(ExponentialFit.doFit(con, T, "x", "g", "e"));
            assertEquals("[null, 1.0, 3.0, 5.0, 9.0]", column(st, "select round(l, 9) from " + T + " order by x"));
            assertEquals("[null, 1.0, 3.0, 5.0, 9.0]", column(st, "select round(q, 9) from " + T + " order by x"));
            assertEquals("[null, 0.0, 0.0, 0.0, 0.0]", column(st, "select round(e - 3*exp(0.5*x), 9) from " + T + " order by x"));

            // two full rows fit a line and an exponential but not a quadratic; one fits nothing
            st.execute("delete from " + T + " where x = 2");
            assertNotNull(LineFit.doFit(con, T, "x", "y", "l"));
            assertNotNull(ExponentialFit.doFit(con, T, "x", "g", "e"));
            assertNull(QuadraticFit.doFit(con, T, "x", "y", "q"));
            st.execute("delete from " + T + " where x = 1");
            assertNull(LineFit.doFit(con, T, "x", "y", "l"));
            assertNull(ExponentialFit.doFit(con, T, "x", "g", "e"));
        }
    }

    static String column(Statement st, String query) throws Exception {
        List<Object> values = new ArrayList<Object>();
        try (ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) values.add(rs.getObject(1));
        }
        return values.toString();
    }
}
