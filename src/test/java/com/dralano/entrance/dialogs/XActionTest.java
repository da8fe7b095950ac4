package com.dralano.entrance.dialogs;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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
}
