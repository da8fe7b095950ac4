package com.dralano.entrance.editor;

/**
 * A kind of editor content, such as SQL or a query result. Each kind is one shared constant, so
 * instances compare by identity.
 */
public class ContentType {
    private String name;
    private String mimeType;

    public ContentType(String name, String mimeType) {
        this.name = name;
        this.mimeType = mimeType;
    }

    public String toString() {
        return name + " (" + mimeType + ")";
    }
}
