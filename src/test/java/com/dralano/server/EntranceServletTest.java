package com.dralano.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dralano.entrance.EntrancePlot;
import com.dralano.entrance.EntrancePlotSpec;
import com.dralano.entrance.editor.document.SourceDocument;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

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
        Files.write(new File(dir, "r/a.sql").toPath(), "SELECT ?region?, ?other? FROM t;\n".getBytes());
        return TFileFactory.physicalDir(dir);
    }

    private static Map<String, String[]> request(String... pairs) {
        Map<String, String[]> map = new HashMap<String, String[]>();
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
        Map<String, String[]> params = request("param.region", "'west'", "param.region", "'east'", "width", "320", "height", "x", "region", "'north'");
        params.put("param.empty", new String[0]);
        EntrancePlotSpec spec = EntranceServlet.construct(TPath.parse("/r/a.sql"), params, root(), true);
        assertEquals(320, spec.getWidth());
        assertEquals("a non-integer height keeps the default", 600, spec.getHeight());
        assertEquals("'west'", spec.getParameters().getProperty("region"));
        assertEquals("", spec.getParameters().getProperty("empty"));
        assertEquals(2, spec.getParameters().size());

        SourceDocument document = EntrancePlot.createDocument(spec.getScriptFile());
        document.replaceParameters(spec.getParameters());
        assertEquals("SELECT 'west', ?other? FROM t;\n", document.getText(0, document.getLength()));
    }

    @Test
    public void parametersAreRefusedWhenNotAllowedAndAMissingScriptFails() throws Exception {
        TDirectory root = root();
        EntrancePlotSpec spec = EntranceServlet.construct(TPath.parse("/r/a.sql"), request("param.region", "'west'"), root, false);
        assertTrue(spec.getParameters().isEmpty());
        SourceDocument document = EntrancePlot.createDocument(spec.getScriptFile());
        document.replaceParameters(spec.getParameters());
        assertEquals("SELECT ?region?, ?other? FROM t;\n", document.getText(0, document.getLength()));
        try {
            EntranceServlet.construct(TPath.parse("/r/none.sql"), request(), root, true);
            fail("a missing script is refused");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("script file not found:"));
        }
    }
}
