package com.dralano.entrance.dialogs;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/**
 * The command line each command type of an X item runs. Each command ends by printing its own
 * script ($0 is the temporary script file), so the line shows whether the interpreter is
 * installed or not.
 */
public class XActionTest {
    static final String SHOW = " >/dev/null 2>&1; cat \"$0\"";

    /** What the item prints when its output is not piped into a tab. */
    static String run(String type, String top, String middle, String bottom) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new XAction(null, "item", type, top, middle, bottom, "", "", "", false, false, false).actionPerformed(null);
        } finally {
            System.setOut(out);
        }
        return printed.toString().trim();
    }

    @Test
    public void commandTypesBuildTheirCommandLines() {
        assertEquals("echo x" + SHOW, run("shell", "echo x" + SHOW, "", ""));
        assertEquals("echo x" + SHOW, run("Bash", "echo x" + SHOW, "", ""));
        assertEquals("perl -v" + SHOW, run("Perl", "-v" + SHOW, "", ""));
        assertEquals("python -V" + SHOW, run("Python", "-V" + SHOW, "", ""));
        // Java: VM arguments (bottom), class (top), arguments (middle)
        assertEquals("java -Xmx64m Main a b" + SHOW, run("Java", "Main", "a b" + SHOW, "-Xmx64m"));
        // PHP: options (top), file (middle), arguments (bottom)
        assertEquals("php -n x.php y" + SHOW, run("PHP", "-n", "x.php", "y" + SHOW));
        // only the types named ignoring case may differ in case; others run nothing
        assertEquals("", run("perl", "-v" + SHOW, "", ""));
        assertEquals("", run("***", "echo x", "", ""));
    }

    @Test(timeout = 20000)
    public void aShellItemThatReadsItsInputEnds() {
        assertEquals("", run("shell", "cat", "", ""));
    }

    @Test
    public void aSavedScriptReadsBackWhole() throws Exception {
        String script = "echo \"a & b\" <in\r\necho done";
        StringWriter saved = new StringWriter();
        BufferedWriter writer = new BufferedWriter(saved);
        new XAction(null, "say \"hi\"", "shell", script, "x\ny", "", "", "", "", false, false, false).writeXAction(writer);
        writer.flush();
        BufferedReader reader = new BufferedReader(new StringReader(saved.toString()));
        reader.readLine(); // <xaction>, as the menu reads it before handing over
        XAction read = new XAction(null);
        read.readXAction(reader);
        assertEquals("say \"hi\"", read.getItemName());
        assertEquals("shell", read.getMethod());
        assertEquals(script, read.getTop());
        assertEquals("x\ny", read.getMiddle());
        assertEquals("", read.getBottom());
        // a line as written before values were escaped reads as it did
        read.readXAction(new BufferedReader(new StringReader("    <topstring  value=\"ls && cat a > b\"/> \n")));
        assertEquals("ls && cat a > b", read.getTop());
    }
}
