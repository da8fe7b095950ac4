/*
 * Checks the import helpers of Import without a database: how a line splits into fields for each
 * ImportType, which type indexToType gives for a number, which line terminator identifyLineEnd
 * reports for a file, and which SQL column type mapValuesToTypes gives each sample value. The
 * line-end cases write small files into a JUnit temporary folder.
 */
package com.dralano.entrance.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dralano.entrance.tools.Import.ImportType;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the import rests on: splitting a line by its delimiter, the line end of a file and the
 * column type taken from a sample row.
 */
public class ImportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void linesSplitByTheDelimiterOfEachType() {
        // A tab separates fields one for one, so a doubled tab and a trailing tab each give an
        // empty string.
        assertArrayEquals(new String[] {"a", "", "b c", ""}, Import.parseOutStrings("a\t\tb c\t", ImportType.TABBED));
        assertArrayEquals(new String[] {"1", "pear", "2.5"}, Import.parseOutStrings("1, \"pear\" ,2.5", ImportType.CSV));
        // SPACED treats two spaces as one break and a tab as a break too, so this line gives three
        // fields.
        assertArrayEquals(new String[] {"a", "b", "c"}, Import.parseOutStrings("a  b\tc", ImportType.SPACED));
        assertArrayEquals(new String[] {"x", "y", ""}, Import.parseOutStrings("x:y:", ImportType.COLON));
        assertArrayEquals(new String[] {"a,b c"}, Import.parseOutStrings("a,b c", ImportType.SIMPLE));
        // An empty line yields no fields at all, not one empty field.
        assertArrayEquals(new String[0], Import.parseOutStrings("", ImportType.CSV));
        assertEquals(ImportType.COLON, Import.indexToType(4));
        // An index out of range, such as -1, falls back to SIMPLE.
        assertEquals(ImportType.SIMPLE, Import.indexToType(-1));
    }

    @Test
    public void lineEndIsTakenFromTheFirstTerminator() throws Exception {
        // The result is the escaped spelling of the first terminator in the file, so mixed endings
        // follow the first line, and a file with none reports \n.
        assertEquals("\\n", Import.identifyLineEnd(file("a\nb\r\n")));
        assertEquals("\\r\\n", Import.identifyLineEnd(file("a\r\nb\n")));
        assertEquals("\\r", Import.identifyLineEnd(file("a\rb")));
        assertEquals("\\n", Import.identifyLineEnd(file("no end")));
    }

    @Test
    public void numbersBecomeDoublesAndTheRestText() {
        assertArrayEquals(new String[] {"DOUBLE", "varchar(1000)", "DOUBLE", "varchar(1000)"},
            Import.mapValuesToTypes(new String[] {"12", "abc", "-3.5e2", ""}));
        // A row of 201 values gets varchar(255) for its text columns instead of varchar(1000).
        String[] wide = new String[201];
        java.util.Arrays.fill(wide, "w");
        assertEquals("varchar(255)", Import.mapValuesToTypes(wide)[0]);
    }

    private String file(String text) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes());
        return f.getPath();
    }
}
