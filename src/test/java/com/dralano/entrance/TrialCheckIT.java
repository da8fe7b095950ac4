package com.dralano.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The IDE edition started as a user starts it, watched from outside with xdotool: its expired
 * trial dialog shows instead of the main window, and the program ends when the dialog closes.
 */
public class TrialCheckIT {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void ideEditionShowsTheExpiredTrialAndEndsWhenItIsClosed() throws Exception {
        File log = tmp.newFile("ide.log");
        Process ide = new ProcessBuilder("java", "-Duser.home=" + tmp.newFolder("home"),
                "-cp", "target/entrance.jar:target/entrance-ide.jar:target/lib/*", "Entrance")
                .redirectErrorStream(true).redirectOutput(log).start();
        try {
            String dialog = xdotool("search", "--sync", "--onlyvisible", "--name", "^Entrance Trial Version$").trim();
            assertTrue(dialog, dialog.matches("\\d+"));
            assertEquals("no main window", "", xdotool("search", "--onlyvisible", "--name", "^Entrance - "));
            assertTrue("waits on the dialog", ide.isAlive());

            // Escape in the dialog presses Quit
            xdotool("mousemove", "--window", dialog, "20", "20", "click", "1");
            xdotool("key", "Escape");
            assertTrue(new String(Files.readAllBytes(log.toPath())), ide.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, ide.exitValue());
        } finally {
            ide.destroyForcibly();
        }
    }

    /** Runs xdotool on the test's display and returns what it printed. */
    private String xdotool(String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList("xdotool"));
        command.addAll(Arrays.asList(args));
        File out = tmp.newFile();
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("timed out: " + command);
        }
        return new String(Files.readAllBytes(out.toPath()));
    }
}
