/*
 * Exports a two-row union query to CSV, once with a header and once without, and then exports a
 * value holding quotes and a comma; each time it compares the file's full text.
 */
package com.dralano.entrance.dialogs;

import static org.junit.Assert.assertEquals;

import com.dralano.entrance.TestClient;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CSV form of an export: quoted values with their quotes doubled, column labels as the header, a NULL as
 * an empty field.
 */
public class ExportDlg2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void csvQuotesValuesAndLeavesNullsEmpty() throws Exception {
        File out = tmp.newFile("out.csv");
        File bare = tmp.newFile("bare.csv");
        // A scrollable result set is used so the second export of the same set also writes both
        // rows.
        try (Connection con = TestClient.connect();
             Statement st = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
             ResultSet rs = st.executeQuery("select 1 as n, null as `no value`, 'a b' as s union all select 2, '', 'c'")) {
            // true puts the column labels on a header line.
            ExportDlg2.exportCSVtoFile(rs, true, out, null);
            ExportDlg2.exportCSVtoFile(rs, false, bare, null);
        }
        String eol = System.lineSeparator();
        // The NULL in the second column gives an empty field, while the empty string gives a
        // quoted empty pair, so the two stay apart.
        assertEquals("\"n\",\"no value\",\"s\"" + eol + "\"1\",,\"a b\"" + eol + "\"2\",\"\",\"c\"" + eol,
            new String(Files.readAllBytes(out.toPath())));
        assertEquals("\"1\",,\"a b\"" + eol + "\"2\",\"\",\"c\"" + eol, new String(Files.readAllBytes(bare.toPath())));
        try (Connection con = TestClient.connect();
             Statement st = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
             ResultSet rs = st.executeQuery("select 'say \"hi\", 1' as q")) {
            // Overwrites bare.csv; the inner quotes are doubled and the comma stays inside the
            // quoted field.
            ExportDlg2.exportCSVtoFile(rs, false, bare, null);
        }
        assertEquals("\"say \"\"hi\"\", 1\"" + eol, new String(Files.readAllBytes(bare.toPath())));
    }
}
