package com.dralano.entrance.ide.editor;

import static org.junit.Assert.assertEquals;

import com.dralano.entrance.TestClient;
import com.dralano.entrance.editor.sql.SqlEditorKit;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.editor.ui.CommonDialog;

import java.awt.Font;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * Go to line: the dialog counts from 1, a number past the end goes to the last line, and 0, a
 * negative number or text moves nothing.
 */
public class GotoLineTest {

    /**
     * Disposes each test's frame and any dialog left open, so
     * TestClient.waitFor(CommonDialog.class) in a later test cannot find a stale dialog.
     */
    @After
    public void closeWindows() throws Exception {
        TestClient.onEdt(() -> {
            for (Window w : Window.getWindows()) w.dispose();
            return null;
        });
    }

    @Test
    public void goesOnlyToLinesOfTheDocument() throws Exception {
        Editor editor = TestClient.onEdt(() -> {
            SqlEditorKit kit = new SqlEditorKit(new SharedSourceStyle(new Font("Monospaced", Font.PLAIN, 12)));
            Editor e = new EditorFactory().createEditor(kit.getStyle(), kit.createLexer());
            e.setText("a\nbb\nccc\n");
            JFrame frame = new JFrame("GotoLineTest");
            frame.add(e);
            frame.setSize(300, 200);
            frame.setVisible(true);
            e.setCaretPosition(3);
            return e;
        });
        assertEquals("2", gotoLine(editor, "3"));
        assertEquals(5, (int) TestClient.onEdt(editor::getCaretPosition));
        assertEquals("3", gotoLine(editor, "1"));
        assertEquals(0, (int) TestClient.onEdt(editor::getCaretPosition));
        gotoLine(editor, "99");
        assertEquals(9, (int) TestClient.onEdt(editor::getCaretPosition));
        for (String wrong : new String[] {"0", "-2", "two"}) {
            gotoLine(editor, wrong);
            assertEquals(wrong, 9, (int) TestClient.onEdt(editor::getCaretPosition));
        }
    }

    /** Runs the action, answers its dialog with the text and returns the number it offered. */
    private static String gotoLine(Editor editor, String answer) throws Exception {
        // The action runs through later because its dialog may be modal. The returned value is the
        // text the field held before the answer replaced it, which is the line the dialog offered.
        TestClient.later(() -> new GotoLine().perform(editor));
        CommonDialog dialog = TestClient.waitFor(CommonDialog.class);
        return TestClient.onEdt(() -> {
            JTextField field = TestClient.find(dialog, JTextField.class, x -> true);
            String offered = field.getText();
            field.setText(answer);
            TestClient.find(dialog, JButton.class, x -> "OK".equals(x.getText())).doClick();
            return offered;
        });
    }
}
