/*
 * Pairs a ring string with a one-line label for the list: getPreview builds it once and caches it,
 * writes newline and tab as the two characters backslash-n and backslash-t, and stops after length
 * characters. toString returns the label, so default list rendering shows it.
 */
package com.dralano.entrance.ide.editor.clipboard;

public class StringPreview {
    private String string;
    private int length;
    private String preview;

    public StringPreview(String string) {
        this(string,40);
    }

    public StringPreview(String string, int length) {
        this.string = string;
        this.length = length;
    }

    public String getPreview() {
        if (preview == null) {
            StringBuilder previewBuilder = new StringBuilder(length);
            // The limit is checked before each append, so an escape can go one over: with length
            // 40, a newline at position 39 gives 41 characters.
            for (int i = 0; i < string.length() && previewBuilder.length() < length; i++) {
                char current = string.charAt(i);
                if (current == '\n') {
                    previewBuilder.append("\\n");
                } else if (current == '\t') {
                    previewBuilder.append("\\t");
                } else {
                    previewBuilder.append(current);
                }
            }
            preview = previewBuilder.toString();
        }
        return preview;
    }

    public String toString() {
        return getPreview();
    }

    public String getText() {
        return string;
    }
}
