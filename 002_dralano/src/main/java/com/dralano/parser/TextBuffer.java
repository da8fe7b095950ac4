/*
 * Snapshots a SourceDocument into parallel arrays of line texts and line start offsets, then
 * answers text and offset queries from those arrays using positions split by Position.line and
 * Position.column. Only the extracted strings and ints are kept, so later edits to the document
 * are not seen.
 */
package com.dralano.parser;

import com.dralano.entrance.editor.document.SourceDocument;

public class TextBuffer {
    private String[] lines;
    private int[] offsets;
    
    private TextBuffer(String[] lines, int[] offsets) {
        this.lines = lines;
        this.offsets = offsets;
    }
    
    /**
     * Walks the root's line elements in order, so lines[i] and offsets[i] always describe the same
     * line.
     */
    public static TextBuffer fromDocument(SourceDocument doc) {
        SourceDocument.SourceRootElement root = doc.getDefaultRootElement();
        String[] lines = new String[root.getElementCount()];
        int[] offsets = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            SourceDocument.SourceLineElement line = root.getElement(i);
            lines[i] = line.getText();
            offsets[i] = line.getStartOffset();
        }
        return new TextBuffer(lines, offsets);
    }
    
    public String getText(int line, int fromIndex, int toIndex) {
        return line(line).substring(fromIndex, toIndex);
    }
    
    private String line(int lineNo) {
        return lines[lineNo];
    }
    
    /**
     * On one line this is a single substring; otherwise it joins the start line's tail, each whole
     * middle line and the end line's head, with the end column exclusive.
     */
    public String textBetweenPos(int lastPos, int endPos) {
        StringBuilder sb = new StringBuilder();
        int startLine = Position.line(lastPos);
        int endLine = Position.line(endPos);
        if (startLine == endLine) {
            return getText(startLine, Position.column(lastPos), Position.column(endPos));
        } else {
            sb.append(getTextFrom(startLine, Position.column(lastPos)));
            for (int i = startLine+1; i < endLine; i++) {
                sb.append(line(i));
            }
            sb.append(getTextTo(endLine, Position.column(endPos)));
        }
        return sb.toString();
    }
    
    private String getTextFrom(int line, int from) {
        return line(line).substring(from, line(line).length());
    }
    
    private String getTextTo(int line, int to) {
        return line(line).substring(0, to);
    }
    
    /**
     * Adds the column to the line's start offset, e.g. a line starting at 40 with column 5 gives
     * index 45.
     */
    public int indexFromPos(int pos) {
        return offsets[Position.line(pos)] + Position.column(pos);
    }
}
