/*
 * Checks how EntranceServlet.construct turns a script path and request parameters into an
 * EntrancePlotSpec, and that concurrent plot runs do not disturb each other. construct resolves
 * the path under a script root made in a temporary folder, reads width and height, and copies
 * param.NAME values into the spec's parameters only when its last argument is true;
 * replaceParameters then writes those values into the script's ?NAME? markers. The last test draws
 * a chart alone and again while another run fails, and compares the two images pixel by pixel.
 */
package com.dralano.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dralano.entrance.EntrancePlot;
import com.dralano.entrance.EntrancePlotSpec;
import com.dralano.entrance.TestClient;
import com.dralano.entrance.editor.document.SourceDocument;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.sf.cotta.TDirectory;
import net.sf.cotta.TFileFactory;
import net.sf.cotta.TPath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The request rules the servlet draws by: size, param.NAME substitution into ?NAME? when allowed.
 */
public class EntranceServletTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TDirectory root() throws Exception {
        File dir = tmp.newFolder("scripts");
        new File(dir, "r").mkdir();
        // The script has two markers and the requests supply only region, so ?other? shows that an
        // unset marker stays as written.
        Files.write(new File(dir, "r/a.sql").toPath(), "SELECT ?region?, ?other? FROM t;\n".getBytes());
        return TFileFactory.physicalDir(dir);
    }

    private static Map<String, String[]> request(String... pairs) {
        Map<String, String[]> map = new HashMap<String, String[]>();
        // Arguments come as name, value pairs; a repeated name appends its value, giving the
        // several-values-per-name map a servlet request holds.
        for (int i = 0; i < pairs.length; i += 2) {
            String[] old = map.getOrDefault(pairs[i], new String[0]);
            String[] values = Arrays.copyOf(old, old.length + 1);
            values[old.length] = pairs[i + 1];
            map.put(pairs[i], values);
        }
        return map;
    }

    @Test
    public void allowedParametersAreSubstitutedFirstValueFirst() throws Exception {
        // Two values for param.region check that the first wins; region without the prefix is no
        // parameter, and height x is not a number.
        Map<String, String[]> params = request("param.region", "'west'", "param.region", "'east'", "width", "320", "height", "x", "region", "'north'");
        // A parameter present with no values maps to the empty string.
        params.put("param.empty", new String[0]);
        EntrancePlotSpec spec = EntranceServlet.construct(TPath.parse("/r/a.sql"), params, root(), true);
        assertEquals(320, spec.getWidth());
        assertEquals("a non-integer height keeps the default", 600, spec.getHeight());
        assertEquals("'west'", spec.getParameters().getProperty("region"));
        assertEquals("", spec.getParameters().getProperty("empty"));
        // Only region and empty become parameters: width, height and the bare region do not.
        assertEquals(2, spec.getParameters().size());

        SourceDocument document = EntrancePlot.createDocument(spec.getScriptFile());
        document.replaceParameters(spec.getParameters());
        assertEquals("SELECT 'west', ?other? FROM t;\n", document.getText(0, document.getLength()));
    }

    @Test
    public void parametersAreRefusedWhenNotAllowedAndAMissingScriptFails() throws Exception {
        TDirectory root = root();
        // With the last argument false the param. entries are dropped, so both markers stay in the
        // text.
        EntrancePlotSpec spec = EntranceServlet.construct(TPath.parse("/r/a.sql"), request("param.region", "'west'"), root, false);
        assertTrue(spec.getParameters().isEmpty());
        SourceDocument document = EntrancePlot.createDocument(spec.getScriptFile());
        document.replaceParameters(spec.getParameters());
        assertEquals("SELECT ?region?, ?other? FROM t;\n", document.getText(0, document.getLength()));
        try {
            // A path under the root with no file behind it makes construct throw an IOException
            // whose message starts with script file not found.
            EntranceServlet.construct(TPath.parse("/r/none.sql"), request(), root, true);
            fail("a missing script is refused");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("script file not found:"));
        }
    }

    private BufferedImage image(String name, String script) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), script.getBytes());
        EntrancePlotSpec spec = new EntrancePlotSpec();
        spec.setScript(TFileFactory.physicalFile(file));
        spec.setWidth(200);
        spec.setHeight(100);
        try (Connection con = TestClient.connect()) {
            return EntrancePlot.process(con, spec);
        }
    }

    @Test
    public void aRunFailingMeanwhileLeavesAnotherRequestsImageAlone() throws Exception {
        String good = "PLOT LINECHART x y SELECT SLEEP(%d) AS x, 1 AS y UNION ALL SELECT 1, 2;\n";
        BufferedImage alone = image("alone.sql", String.format(good, 0));
        // The slow run's query sleeps two seconds; half a second in, a failing script runs on this
        // thread, so the failure happens while the slow run is still going.
        CompletableFuture<BufferedImage> slow = CompletableFuture.supplyAsync(() -> {
            try { return image("slow.sql", String.format(good, 2)); } catch (Exception e) { throw new RuntimeException(e); }
        });
        Thread.sleep(500);
        image("bad.sql", "PLOT LINECHART x y SELECT no_such_column;\n");
        BufferedImage other = slow.get();
        // Every pixel of the 200 by 100 image must match the one drawn with no other run going.
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 100; y++)
                assertEquals("pixel " + x + "," + y, alone.getRGB(x, y), other.getRGB(x, y));
    }
}
