/*
 * Keeps a Swing document whose root holds one leaf element per text line, each line ending just
 * after its newline, and drives a lexer that stores tokens on those lines. On insert, insertUpdate
 * splits the touched line at each newline in the new text; on remove, removeUpdate merges the
 * lines the deletion spans; both record an ElementEdit on the event. The fire methods then have
 * the LexerAdapter re-lex the affected lines before listeners are notified, so listeners see
 * current tokens. Parameter markers, a question mark followed by a name, can be replaced from a
 * Properties map.
 */
package com.dralano.entrance.editor.document;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.GapContent;
import javax.swing.text.Segment;

public class SourceDocument extends AbstractDocument {

    private SourceRootElement root;
    private DocumentEditor editor;
    /**
     * Scratch buffer reused by every processLines call.
     */
    private Segment segment;
    /**
     * Scratch lists rebuilt for each insert or remove; their contents are copied into arrays
     * before an ElementEdit is built from them.
     */
    private List<Element> added;
    private List<Element> removed;
    private LexerAdapter lexer;

    public SourceDocument(Lexer lexer) {
        this(lexer, new GapContent());
    }

    /**
     * The root must exist before the DocumentEditor is built, since the editor keeps this root for
     * all its line lookups.
     */
    protected SourceDocument(Lexer lexer, Content data) {
        super(data);
        this.lexer = new LexerAdapter(lexer);
        root = createRoot();
        editor = new DocumentEditor(root);
        segment = new Segment();
        added = new ArrayList<>();
        removed = new ArrayList<>();
    }

    /**
     * Starts with a single line covering [0, 1), which matches the one newline that
     * AbstractDocument content holds when empty.
     */
    private SourceRootElement createRoot() {
        SourceRootElement root = new SourceRootElement();
        Element firstElement = createLeafElement(root, null, 0, 1);
        replaceOneChild(root, 0, firstElement);
        return root;
    }

    /**
     * Inserts child at index without removing any existing child (replace length 0).
     */
    private void replaceOneChild(BranchElement parent, int index, Element child) {
        parent.replace(index, 0, new Element[]{child});
    }

    @Override
    public SourceRootElement getDefaultRootElement() {
        return root;
    }

    @Override
    public SourceLineElement getParagraphElement(int pos) {
        return root.getElement(root.getElementIndex(pos));
    }

    public SourceLineElement getLineElement(int pos) {
        return getParagraphElement(pos);
    }

    /**
     * This method override {@link AbstractDocument#insertUpdate(DefaultDocumentEvent, AttributeSet)}.
     * Splits the line touched by the insertion into one line element per inserted newline.
     */
    @Override
    protected void insertUpdate(DefaultDocumentEvent chng, AttributeSet attr) {
        // Clears the shared lists left by the previous event.
        added.clear();
        removed.clear();
        SourceRootElement section = getDefaultRootElement();
        int offset = chng.getOffset();
        int length = chng.getLength();
        // Starting one character earlier includes the character just before the insertion, so if
        // it is a newline the line ending there is rebuilt along with the new text; at offset 0
        // there is no such character.
        if (offset > 0) {
            offset -= 1;
            length += 1;
        }
        int index = section.getElementIndex(offset);
        Element rmElem = section.getElement(index);
        int endOffset = rmElem.getEndOffset();
        try {
            // Example: text "ab" is one line [0,3); inserting a newline at 1 gives "a\nb\n", the
            // scan range is [0,2), a line [0,2) is added and 2 is returned.
            int nextOffset = processLines(offset, length, rmElem);
            // A result equal to the line start means the scanned text held no newline, so no line
            // is split and the element structure is left as it is.
            if (nextOffset != rmElem.getStartOffset()) {
                removed.add(rmElem);
                // When the scan ends exactly at this line's end but the last split does not, the
                // next line is removed too and its end becomes the end of the remainder, joining
                // the two.
                if (offset + length == endOffset
                        && nextOffset != endOffset
                        && index + 1 < section.getElementCount()) {
                    Element nextSection = section.getElement(index + 1);
                    removed.add(nextSection);
                    endOffset = nextSection.getEndOffset();
                }
                if (nextOffset < endOffset) {
                    Element child = createLeafElement(section, null, nextOffset, endOffset);
                    added.add(child);
                }
                Element[] aelem = added.toArray(new Element[added.size()]);
                Element[] relem = removed.toArray(new Element[removed.size()]);
                // The edit is added to the event so listeners and undo see which lines were
                // replaced, then the root is changed to match.
                ElementEdit ee = new ElementEdit(section, index, relem, aelem);
                chng.addEdit(ee);
                section.replace(index, relem.length, aelem);
            }
        } catch (BadLocationException ble) {
            // Offsets here come from the event and the existing lines, so a BadLocationException
            // is rethrown as an unchecked Error.
            throw new Error("Internal error: " + ble.toString(), ble);
        }
        super.insertUpdate(chng, attr);
    }

    /**
     * Reads len characters from offset and adds a line for each newline, each starting where the
     * previous one ended (the first at rmElem's start) and ending just after its newline; returns
     * where the unsplit remainder starts.
     */
    private int processLines(int offset, int len, Element rmElem) throws BadLocationException {
        getContent().getChars(offset, len, segment);
        int lastOffset = rmElem.getStartOffset();
        for (int counter = 0; counter < len; counter++) {
            if (segment.array[segment.offset + counter] == '\n') {
                int curOffset = offset + counter;
                added.add(createLeafElement(root, null, lastOffset, curOffset + 1));
                lastOffset = curOffset + 1;
            }
        }
        return lastOffset;
    }

    @Override
    protected void removeUpdate(DefaultDocumentEvent chng) {
        // Runs before the text is taken out of the content, so all offsets here are those of the
        // old text.
        removed.clear();
        SourceRootElement section = getDefaultRootElement();
        int index0 = section.getElementIndex(chng.getOffset());
        int index1 = section.getElementIndex(chng.getOffset() + chng.getLength());
        int offset0 = section.getElement(index0).getStartOffset();
        int offset1 = section.getElement(index1).getEndOffset();
        // Lines index0 through index1 become one line from offset0 to offset1, which shrinks once
        // the text is removed. Example: lines [0,2) "a\n" and [2,4) "b\n", removing the newline at
        // 1 gives indexes 0 and 1, merged to [0,4), then "ab\n" at [0,3). When both ends fall in
        // one line nothing is replaced.
        if (index0 != index1) {
            for (int i = index0; i <= index1; i++) {
                removed.add(section.getElement(i));
            }
            Element[] aelem = new Element[1];
            aelem[0] = createLeafElement(section, null, offset0, offset1);
            Element[] relem = removed.toArray(new Element[removed.size()]);
            ElementEdit ee = new ElementEdit(section, index0, relem, aelem);
            chng.addEdit(ee);
            section.replace(index0, relem.length, aelem);
        }
        super.removeUpdate(chng);
    }

    @Override
    protected void fireInsertUpdate(DocumentEvent e) {
        // Starts one character before the inserted text and ends at the character just after it,
        // so the lines on both sides of the insert are re-lexed; the count includes both ends.
        int startLineIndex = getLineIndex(e.getOffset() - 1);
        int endLineIndex = getLineIndex(e.getOffset() + e.getLength());
        int lineCount = endLineIndex - startLineIndex + 1;
        // The lexer runs before super.fireInsertUpdate so listeners already see the new tokens.
        lexer.insertUpdate(this, startLineIndex, lineCount);
        super.fireInsertUpdate(e);
    }

    @Override
    protected void fireChangedUpdate(DocumentEvent e) {
        super.fireChangedUpdate(e);
    }

    @Override
    protected void fireRemoveUpdate(DocumentEvent e) {
        // Re-lexes the line now holding the removal offset, then following lines until a line's
        // stored start type matches the previous line's end type.
        lexer.removeUpdate(this, e.getOffset());
        super.fireRemoveUpdate(e);
    }

    @Override
    protected void fireUndoableEditUpdate(UndoableEditEvent e) {
        super.fireUndoableEditUpdate(e);
    }

    @Override
    protected Element createLeafElement(Element parent, AttributeSet a, int p0, int p1) {
        // Every line made here or by the base class is a SourceLineElement, which the cast in
        // SourceRootElement.getElement relies on.
        return new SourceLineElement(parent, a, p0, p1);
    }

    public int getLineIndex(int offset) {
        return root.getElementIndex(offset);
    }

    /**
     * Token positions are relative to the line start; addToken takes only an end because each
     * token starts where the previous one ended, the first at 0. Example: addToken(A,3) then
     * addToken(B,5) gives [0,3) and [3,5).
     */
    public class SourceLineElement extends LeafElement {
        private List<Token> tokens;
        private int nextTokenStart = 0;
        /**
         * Token type in effect when this line was last lexed, that is the previous line's last
         * token type; LexerAdapter compares it to decide when re-lexing can stop.
         */
        private TokenType lastLineTokenType = TokenType.DEFAULT;

        public SourceLineElement(Element parent, AttributeSet a, int offset0, int offset1) {
            super(parent, a, offset0, offset1);
            tokens = new ArrayList<>();
        }

        /**
         * Includes the line's trailing newline.
         */
        public int getLength() {
            return getEndOffset() - getStartOffset();
        }

        public void addToken(TokenType type, int end) {
            int start = nextTokenStart;
            nextTokenStart = end;
            tokens.add(new Token(this, type, start, end));
        }

        /**
         * Must run before re-lexing, otherwise new tokens would be appended after the old ones and
         * start from the old end.
         */
        public void clearTokens() {
            tokens.clear();
            nextTokenStart = 0;
        }

        public int tokenCount() {
            return tokens.size();
        }

        public Token token(int tokenIndex) {
            return tokens.get(tokenIndex);
        }

        public TokenType lastLineTokenType() {
            return lastLineTokenType;
        }

        public void setLastLineTokenType(TokenType lastLineTokenType) {
            this.lastLineTokenType = lastLineTokenType;
        }

        /**
         * Throws IndexOutOfBoundsException when the line has no tokens, since token(-1) is asked
         * for.
         */
        public Token lastToken() {
            return token(tokenCount() - 1);
        }

        public String getText() {
            try {
                return getDocument().getText(getStartOffset(), getLength());
            } catch (BadLocationException ble) {
                throw new BadLocationError(getStartOffset(), getLength(), ble);
            }
        }
    }

    /**
     * Branch with no parent or attributes whose children are the line elements.
     */
    public class SourceRootElement extends BranchElement {

        public SourceRootElement() {
            super(null, null);
        }

        @Override
        public SourceLineElement getElement(int index) {
            return (SourceLineElement) super.getElement(index);
        }

        public void getText(int offset, int length, Segment txt) throws BadLocationException {
            SourceDocument.this.getText(offset, length, txt);
        }

        @Override
        public SourceDocument getDocument() {
            return SourceDocument.this;
        }
    }

    /**
     * Text is read on the first getText call and cached; later edits to the document leave the
     * cached value unchanged.
     */
    public class TokenElement extends LeafElement {
        private TokenType type;
        private String text;

        public TokenElement(Element parent, TokenType type, int offset0, int offset1) {
            super(parent, null, offset0, offset1);
            this.type = type;
        }

        public TokenType getType() {
            return type;
        }

        public String getText() {
            if (text == null) {
                try {
                    text = SourceDocument.this.getText(getStartOffset(), getEndOffset() - getStartOffset());
                } catch (BadLocationException e) {
                    throw new BadLocationError(getStartOffset(), getEndOffset() - getStartOffset(), e);
                }
            }
            return text;
        }

        public void setType(TokenType type) {
            this.type = type;
        }
    }

    public DocumentEditor editor() {
        return editor;
    }

    /**
     * Replaces each parameter in the document with the property of the same name.
     * Parameters without a matching property are left unchanged.
     */
    public void replaceParameters(Properties parameters) throws BadLocationException {
        List<ParameterInfo> parametersInfo = loadParameters();
        // Parameters are replaced from last to first so a replacement that changes length cannot
        // shift offsets still to be used. Example: "?a? ?b?" replaces b at 4 first, then a at 0.
        for (int i = parametersInfo.size() - 1; i >= 0; i--) {
            ParameterInfo info = parametersInfo.get(i);
            String newText = parameters.getProperty(info.getName());
            if (newText == null) continue;
            // Removes the whole marker, question marks included (see getTokenLength), and inserts
            // the property text.
            replace(info.getOffset(), info.getTokenLength(), newText, null);
        }
    }

    /**
     * Each question mark starts a marker; the name is the following run of letters, digits, '-',
     * '_' or '.', ended by another question mark (hasEnd) or any other character. Example: line "x
     * ?a.b? y\n" gives "a.b" at line start plus 2 with hasEnd true; "?id\n" gives "id" with hasEnd
     * false.
     */
    private List<ParameterInfo> loadParameters() {
        List<ParameterInfo> parametersInfo = new ArrayList<>();
        for (int i = 0; i < root.getElementCount(); i++) {
            SourceLineElement line = root.getElement(i);
            String rawText = line.getText();
            int beginIndex = 0;
            while (beginIndex > -1 && beginIndex < rawText.length()) {
                beginIndex = rawText.indexOf('?', beginIndex);
                if (beginIndex > -1) {
                    int endIndex = findEnd(rawText, beginIndex + 1);
                    // The length check keeps charAt in range when the name runs to the end of the
                    // line text.
                    boolean hasEnd = (endIndex != rawText.length() && rawText.charAt(endIndex) == '?');
                    // A question mark followed directly by another one, or by a character outside
                    // the name set, gives an empty name.
                    String paramName = rawText.substring(beginIndex + 1, endIndex);
                    parametersInfo.add(new ParameterInfo(paramName, line.getStartOffset() + beginIndex, hasEnd));
                    // Continues after the character that ended the name, which is the closing
                    // question mark when hasEnd is true.
                    beginIndex = endIndex + 1;
                }
            }
        }
        return parametersInfo;
    }

    private int findEnd(String rawText, int beginIndex) {
        int endIndex = beginIndex;
        while (endIndex < rawText.length()) {
            char c = rawText.charAt(endIndex);
            if (c == '?' || !legalParameterNameCharacter(c)) break;
            endIndex++;
        }
        return endIndex;
    }

    private boolean legalParameterNameCharacter(char c) {
        return Character.isDigit(c) || Character.isLetter(c) || c == '-' || c == '_' || c == '.';
    }

    private static class ParameterInfo {
        private String name;
        private int offset;
        private boolean hasEnd;

        public ParameterInfo(String name, int offset, boolean hasEnd) {
            this.name = name;
            this.offset = offset;
            this.hasEnd = hasEnd;
        }

        public String getName() {
            return name;
        }

        public int getOffset() {
            return offset;
        }

        public boolean endedProperly() {
            return hasEnd;
        }

        public int getTokenLength() {
            // Name length plus one for the opening question mark and one more when closed: "?a.b?"
            // gives 5, "?id" gives 3.
            return name.length() + (endedProperly() ? 2 : 1);
        }
    }
}
