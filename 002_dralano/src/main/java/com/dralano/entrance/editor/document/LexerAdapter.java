package com.dralano.entrance.editor.document;

/**
 * Re-tokenizes lines after document edits. It then keeps parsing later lines for as long as the
 * type each line starts in differs from what it was last parsed with.
 */
public class LexerAdapter {

    private Lexer lexer;

    public LexerAdapter(Lexer lexer) {
        this.lexer = lexer;
    }

    public void insertUpdate(SourceDocument document, int startIndex, int lineCount) {
        int endIndex = startIndex + lineCount;
        DocumentEditor editor = document.editor();
        SharedSegment segment = SharedSegment.getSharedByThread();
        for (int i = startIndex; i < endIndex; i++) {
            SourceDocument.SourceLineElement line = editor.line(i);
            editor.getText(line, segment);
            // Line i-1 has already been reparsed when line i is reached, so its fresh end type is
            // what line i starts in.
            parseLine(segment, line, getEndTokenTypeOfLine(editor, i - 1));
        }
        // if first added line is comment block start, all code after comment block in document
        // (no matter return to normal) need to be parsed again.
        parseRestDocumentIfNeeded(endIndex, editor);
    }

    private void parseRestDocumentIfNeeded(int endIndex, DocumentEditor editor) {
        SharedSegment segment = SharedSegment.getSharedByThread();
        int resetLineCount = editor.getLineCount();
        int i = endIndex;
        // Ends at the last line or at the first line whose stored starting type still matches.
        while (i < resetLineCount) {
            TokenType endTokenType = getEndTokenTypeOfLine(editor, i - 1);
            SourceDocument.SourceLineElement line = editor.line(i);
            // Once the starting type is unchanged, this line and all later lines would produce the
            // same tokens, so parsing can stop.
            if (endTokenType.equals(line.lastLineTokenType())) break;
            editor.getText(line, segment);
            parseLine(segment, line, endTokenType);
            i++;
        }
    }

    private TokenType getEndTokenTypeOfLine(DocumentEditor editor, int lineIndex) {
        if (lineIndex < 0) return TokenType.DEFAULT; // First line in document
        // Assumes the lexer added at least one token to every parsed line; an empty token list
        // makes lastToken fail.
        return editor.line(lineIndex).lastToken().type();
    }

    private void parseLine(SharedSegment segment, SourceDocument.SourceLineElement line, TokenType endTokenTypeOfLine) {
        // Tokens are reset and the starting type is recorded before lexing.
        // parseRestDocumentIfNeeded compares against this stored type.
        line.clearTokens();
        line.setLastLineTokenType(endTokenTypeOfLine);
        lexer.parseLine(segment, line, endTokenTypeOfLine);
    }

    public void removeUpdate(SourceDocument document, int start) {
        DocumentEditor editor = document.editor();
        int currentIndex = document.getLineIndex(start);
        SourceDocument.SourceLineElement line = editor.line(currentIndex);
        SharedSegment segment = SharedSegment.getSharedByThread();
        TokenType initialType = getEndTokenTypeOfLine(editor, currentIndex - 1);
        editor.getText(line, segment);
        // Only the line holding the removal start is reparsed, because removeUpdate merged every
        // line the removal touched into this one.
        parseLine(segment, line, initialType);

        // if first removed line is comment block start,
        // all code after comment block in document (no matter returns to normal)
        // need to be parsed again.
        parseRestDocumentIfNeeded(currentIndex + 1, editor);
    }
}
