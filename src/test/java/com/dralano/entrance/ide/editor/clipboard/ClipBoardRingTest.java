/*
 * Exercises ClipBoardRing together with the real system clipboard. Texts added to the ring are
 * placed on the clipboard, and text placed there from outside shows up in the ring. Re-adding a
 * text moves it to the front instead of listing it twice, and a full ring drops its oldest entry.
 */
package com.dralano.entrance.ide.editor.clipboard;

import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import org.junit.Test;

/**
 * The clipboard ring: newest first, each text once, at most its size, in step with the system
 * clipboard.
 */
public class ClipBoardRingTest {
    /**
     * Shared with code outside the test, so each test first sets it to a known content.
     */
    final Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();

    @Test
    public void newestFirstEachOnceAndNoMoreThanItsSize() throws Exception {
        // Cleared to empty text so that the ring's first three entries are only the ones added
        // here.
        system.setContents(new StringSelection(""), null);
        ClipBoardRing ring = new ClipBoardRing(3);
        ring.addContent("a");
        ring.addContent("b");
        ring.addContent("c");
        assertEquals("[c, b, a]", ring.getContents().toString());
        assertEquals("c", system.getData(DataFlavor.stringFlavor));
        // Re-adding "a" moves it to the front, so [c, b, a] becomes [a, c, b]. Adding "d" to the
        // full ring of three then drops the oldest entry, "b".
        ring.addContent("a");
        assertEquals("[a, c, b]", ring.getContents().toString());
        ring.addContent("d");
        assertEquals("[d, a, c]", ring.getContents().toString());
    }

    @Test
    public void followsTheSystemClipboard() throws Exception {
        // Text already on the clipboard when the ring is made appears after the first entry added
        // to it.
        system.setContents(new StringSelection("outside"), null);
        ClipBoardRing ring = new ClipBoardRing();
        ring.addContent("mine");
        assertEquals("[mine, outside]", ring.getContents().toString());
        // Set from outside the ring, yet it becomes the top entry as soon as the ring is read.
        system.setContents(new StringSelection("later"), null);
        assertEquals("later", ring.getTopContent());
        assertEquals("[later, mine, outside]", ring.getContents().toString());
        // Removing the top entry puts the next one, "mine", back on the system clipboard.
        ring.removeContent("later");
        assertEquals("mine", system.getData(DataFlavor.stringFlavor));
        assertEquals("[mine, outside]", ring.getContents().toString());
    }
}
