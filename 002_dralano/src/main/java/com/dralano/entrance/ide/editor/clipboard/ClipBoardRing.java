package com.dralano.entrance.ide.editor.clipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This class stores copied strings in a ring, the latest first, keeping at
 * most a fixed number of them. Any content can be removed from the ring.
 * 
 * It also interacts with the system ClipBoard. Any added string is also placed
 * in the system clip board. When the ring is read, a string found in the system
 * clip board that is not at the top of the ring is placed at the top. If a
 * removed string is the same as the one in the system clip board, the clip
 * board is set to the next string of the ring, or cleared if the ring is empty.
 */
public class ClipBoardRing {
    private List<String> content;
    private int maxItem;

    public ClipBoardRing() {
        this(10);
    }

    public ClipBoardRing(int maxItem) {
        this.maxItem = maxItem;
        content = new LinkedList<String>();
    }

    public void addContent(String text) {
        // Reading first pulls any text copied outside this ring into it, so that text is kept as
        // an older entry before the new one goes on top.
        getTopContent();
        setContentInClipboard(text);
        addToRing(text);
    }

    private void setContentInClipboard(String text) {
        StringSelection selectable = new StringSelection(text);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(selectable, selectable);
    }

    public void removeContent(String text) {
        content.remove(text);
        if (text.equals(getContentFromClipBoard())) {
            if (content.isEmpty()) {
                setContentInClipboard(null);
            } else {
                setContentInClipboard(content.get(0));
            }
        }
    }

    private void addToRing(String text) {
        // Removing first keeps each string at most once, so re-adding an existing string moves it
        // to the top.
        content.remove(text);
        content.add(0, text);
        // Only one entry is added per call, so dropping the single last one keeps the size at
        // maxItem; with 10, the 11th distinct string drops the oldest.
        if (content.size() > maxItem) {
            content.remove(content.size() - 1);
        }
    }

    public String getTopContent() {
        String contentFromClipBoard = getContentFromClipBoard();
        // An empty or non-text clip board leaves the ring as it is and returns "".
        if (contentFromClipBoard.length() > 0) {
            if (content.size() > 0) {
                if (!content.get(0).equals(contentFromClipBoard)) {
                    addToRing(contentFromClipBoard);
                }
            } else {
                addToRing(contentFromClipBoard);
            }
        }
        return contentFromClipBoard;
    }

    /**
     * Never returns null: text that is missing, null or unreadable comes back as "".
     */
    private String getContentFromClipBoard() {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable contents = clipboard.getContents(this);
        if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                String stringClip = (String) contents.getTransferData(DataFlavor.stringFlavor);
                return stringClip == null ? "" : stringClip;
            }
            catch (UnsupportedFlavorException e) {
            }
            catch (IOException e) {
            }
        }
        return "";
    }

    /**
     * @return the clipboard ring contents
     */
    public List<String> getContents() {
        // Syncs with the system clip board first; the returned list is read-only.
        getTopContent();
        return Collections.unmodifiableList(content);
    }
}
