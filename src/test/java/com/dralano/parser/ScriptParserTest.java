/*
 * Builds a SourceDocument from text through SourceEditorKit with the SQL lexer, parses it with
 * ScriptParser and checks the kind and text span of each element. PLOT and REPORT elements carry a
 * command span and a select span; IMPORT carries a command span and an inline data span.
 * Validation reports an error for a REPORT with no SELECT.
 */
package com.dralano.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralano.entrance.editor.SourceEditorKit;
import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.sql.SqlLexer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * How a script splits into SELECT, PLOT, REPORT, IMPORT and other statements.
 */
public class ScriptParserTest {

    @Test
    public void plotReportAndImportSplitIntoTheirParts() throws Exception {
        // The text after << up to the line holding only ';' is the import data, and \g ends the
        // update the way ';' ends the others.
        Script s = parse("select 1;\n-- the chart\nPLOT LINECHART x y\nSELECT x, y FROM t;\n"
                + "REPORT HTML WITH TITLE \"t\" SELECT 2;\nIMPORT INTO TABLE t <<\n1,2\n3,4\n;\nupdate t set x = 1 \\g\nselect 3");
        List<Type> types = new ArrayList<Type>();
        for (ScriptElement e : s.children()) types.add(e.type());
        // the last SELECT has no ';' and is left out
        assertEquals("[SELECT, PLOT, REPORT, IMPORT, STATEMENT]", types.toString());

        CommandSelect plot = (CommandSelect) s.children().get(1);
        assertEquals("PLOT LINECHART x y\n", s.text(plot.command()));
        // The select span keeps its ';', while the PLOT command span ends with the newline before
        // SELECT.
        assertEquals("SELECT x, y FROM t;", s.text(plot.select()));
        // a comment before a statement belongs to it, so its errors count lines from the comment
        assertEquals(1, Position.line(plot.start()));
        assertEquals("-- the chart\nPLOT LINECHART x y\nSELECT x, y FROM t;", s.text(plot));

        CommandSelect report = (CommandSelect) s.children().get(2);
        // The REPORT command span runs up to SELECT and keeps the space before it.
        assertEquals("REPORT HTML WITH TITLE \"t\" ", s.text(report.command()));
        assertEquals("SELECT 2;", s.text(report.select()));

        ImportElement load = (ImportElement) s.children().get(3);
        assertEquals("INTO TABLE t ", s.text(load.command()));
        // The data span excludes the command and the closing ';' line but keeps the newline of
        // each data row.
        assertEquals("1,2\n3,4\n", s.text(load.data()));
        assertEquals("update t set x = 1 \\g", s.text(s.children().get(4)));
        for (ScriptElement e : s.children()) assertFalse(e.validate().hasError());
    }

    @Test
    public void plotAndReportNeedASelect() throws Exception {
        Script s = parse("select 1;\nREPORT TEXT;\n");
        ScriptValidationResult r = s.children().get(1).validate();
        assertTrue(r.hasError());
        assertEquals("REPORT must be followed by SELECT", r.getErrorMessage());
        // no position for the missing part: the run reports "Missing SELECT?"
        assertEquals(-1, r.getLine());
    }

    /**
     * Reads the text into a fresh document at offset 0 and parses the whole document into a
     * Script.
     */
    static Script parse(String text) throws Exception {
        SourceEditorKit kit = new SourceEditorKit(new SqlLexer());
        SourceDocument doc = kit.createDefaultDocument();
        kit.read(new StringReader(text), doc, 0);
        return new ScriptParser(doc).parse();
    }
}
