/*
 * Checks the IDE editor's source view on editors that are built and sized but never shown in a
 * frame. One test checks that a click maps back to the character drawn there even with a left
 * margin. The other checks that the preferred width follows the longest remaining line after an
 * edit.
 */
package com.dralano.entrance.ide.editor;

import static org.junit.Assert.assertEquals;

import com.dralano.entrance.TestClient;
import com.dralano.entrance.editor.sql.SqlEditorKit;
import com.dralano.entrance.editor.style.SharedSourceStyle;

import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.text.View;

import org.junit.Test;

/**
 * The source view in an editor: where a click puts the caret, and how wide the text is.
 */
public class SourceViewTest {

    /**
     * Shared by both tests; each editor is built from the same style and gets a new lexer.
     */
    private static final SqlEditorKit KIT = new SqlEditorKit(new SharedSourceStyle(new Font("Monospaced", Font.PLAIN, 12)));

    /**
     * A fixed size of 400 by 200 gives the view a layout, so modelToView and viewToModel work
     * without a window.
     */
    private static Editor editor(String text) {
        Editor e = new EditorFactory().createEditor(KIT.getStyle(), KIT.createLexer());
        e.setText(text);
        e.setSize(400, 200);
        return e;
    }

    @Test
    public void aClickPutsTheCaretWhereTheCharacterIsDrawn() throws Exception {
        int clicked = TestClient.onEdt(() -> {
            Editor e = editor("select 1\nfrom dual\n");
            // A 40-pixel left margin shifts the drawn text. Offset 12 is the 'm' of "from", since
            // "select 1\n" takes offsets 0 to 8. Clicking one pixel below the top of that
            // character's rectangle must map back to 12.
            e.setMargin(new Insets(0, 40, 0, 0));
            Rectangle r = e.modelToView(12);
            return e.viewToModel(new Point(r.x, r.y + 1));
        });
        assertEquals(12, clicked);
    }

    @Test
    public void deletingIntoTheLongestLineLeavesTheNextLongestWidth() throws Exception {
        float[] widths = TestClient.onEdt(() -> {
            Editor e = editor("select a, b, c\nt\nwhere x = 1\n");
            View view = e.getUI().getRootView(e).getView(0);
            // The width is asked for once before the edit, so the check after it measures the view
            // after a change and not on its first layout.
            view.getPreferredSpan(View.X_AXIS);
            e.getDocument().remove(6, 9); // " a, b, c\n": the first two lines become "selectt"
            return new float[] {view.getPreferredSpan(View.X_AXIS),
                    e.getFontMetrics(KIT.getStyle().getFont()).stringWidth("where x = 1")};
        });
        // After the removal, "selectt" has 7 characters and "where x = 1" has 11. The width must
        // equal the pixel width of the latter exactly, with a delta of 0.
        assertEquals(widths[1], widths[0], 0);
    }
}
