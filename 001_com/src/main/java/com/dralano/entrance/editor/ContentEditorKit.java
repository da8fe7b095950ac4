package com.dralano.entrance.editor;

import com.dralano.entrance.editor.document.Lexer;
import com.dralano.entrance.editor.style.EditorStyle;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.editor.style.SourceStyle;

/**
 * What an editor of one content type needs: its lexer and its own style on top of the shared
 * style.
 */
public abstract class ContentEditorKit {
    private SharedSourceStyle sharedStyle;

    public ContentEditorKit(SharedSourceStyle sharedStyle) {
        this.sharedStyle = sharedStyle;
    }

    public abstract SourceStyle createStyle();

    public abstract Lexer createLexer();

    public SharedSourceStyle getSharedStyle() {
        return sharedStyle;
    }

    /**
     * A new EditorStyle over the shared style and a new style of this content type.
     */
    public EditorStyle getStyle() {
        return new EditorStyle(sharedStyle, createStyle());
    }
}
