/*
 * Reads menu files with XMenu and writes them back. Items are XActions of several types, and a
 * separator line becomes an XSeparator in the item list. One test round-trips a hand-written file
 * through load, writeMenu and load, checking every field. The other loads the menu files packaged
 * as resources and checks that each item names what its type loads: a class for extension and tool
 * types, a topic for the syntax type, and a URL for the browser type.
 */
package com.dralano.entrance.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralano.entrance.dialogs.XAction;
import com.dralano.entrance.tools.EntranceExtension;
import com.dralano.entrance.tools.EntranceTool;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.KeyStroke;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The menu file that the X and Help menus are read from and the X menu is written back to.
 */
public class XMenuFileTest {
    /**
     * Holds the hand-written, rewritten and copied menu files; it is cleared after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * XMenu is built with null and must report a successful load, so a malformed file fails the
     * test here, not later.
     */
    static XMenu load(File file) {
        XMenu menu = new XMenu(null);
        assertTrue(menu.load(file));
        return menu;
    }

    @Test
    public void writtenMenuReadsBackTheSame() throws Exception {
        File file = tmp.newFile("xmenu.menu");
        // The first item sets every field, a separator follows, and the last item gives only a
        // name, type and topstring.
        Files.write(file.toPath(), ("<xmenu>\n"
                + "  <xaction>\n    <itemName  value=\"List\"/>\n    <type  value=\"Bash\"/>\n"
                + "    <topstring  value=\"ls -l\"/>\n    <middlestring  value=\"m\"/>\n    <bottomstring  value=\"b\"/>\n"
                + "    <key  value=\"S\"/>\n    <modifier  value=\"Ctrl\"/>\n    <access  value=\"a\"/>\n"
                + "    <pipeOutput  value=\"true\"/>\n  </xaction>\n"
                + "  <separator/>\n"
                + "  <xaction>\n    <itemName  value=\"Hello\"/>\n    <type  value=\"Entrance Extension\"/>\n"
                + "    <topstring  value=\"HelloWorldX\"/>\n  </xaction>\n"
                + "</xmenu>\n").getBytes());
        XMenu read = load(file);
        // The key "S" and the modifier "Ctrl" from the file must combine into the Ctrl+S
        // accelerator on the first menu item.
        assertEquals(KeyStroke.getKeyStroke("ctrl S"), read.getItem(0).getAccelerator());
        File written = tmp.newFile("written.menu");
        read.writeMenu(written);
        List<?> list = load(written).getList();
        // Three entries, because the separator is kept in the list as its own entry between the
        // two actions.
        assertEquals(3, list.size());
        XAction list0 = (XAction) list.get(0);
        assertEquals(List.of("List", "Bash", "ls -l", "m", "b", "S", "Ctrl", "a"), List.of(list0.getItemName(), list0.getMethod(),
                list0.getTop(), list0.getMiddle(), list0.getBottom(), list0.getKey(), list0.getModifier(), list0.getAccess()));
        assertTrue(list0.isPipeOutput());
        assertTrue(list.get(1) instanceof XSeparator);
        assertEquals("HelloWorldX", ((XAction) list.get(2)).getTop());
    }

    /** Every item of the shipped menus names a class of the kind its type loads, or a topic or URL. */
    @Test
    public void shippedMenusNameWhatTheirTypesLoad() throws Exception {
        // Each resource is copied to a file first, since load takes a File.
        for (String name : new String[] {"xmenu.menu", "helpmenu.menu"}) {
            File file = tmp.newFile(name);
            try (InputStream in = getClass().getResourceAsStream("/files/" + name)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            for (Object o : load(file).getList()) {
                if (!(o instanceof XAction)) continue;
                XAction action = (XAction) o;
                String type = action.getMethod();
                // The named class must exist, be an EntranceTool or EntranceExtension to match its
                // type, and have a public no-argument constructor; getConstructor throws if it has
                // none.
                if (type.equals("Entrance Extension") || type.equals("Entrance Tool")) {
                    Class<?> c = Class.forName(action.getTop());
                    Class<?> kind = type.equals("Entrance Tool") ? EntranceTool.class : EntranceExtension.class;
                    assertTrue(action.getTop(), kind.isAssignableFrom(c));
                    c.getConstructor();
                } else if (type.equals("MySQL Syntax")) {
                    assertTrue(action.getTop().length() > 0);
                } else {
                    assertEquals("Browser", type);
                    assertTrue(action.getTop().startsWith("http://"));
                }
            }
        }
    }
}
