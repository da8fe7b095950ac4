/*
 * Starts a window holding a single editor of the SQL content type, filled with the text of the
 * file named by the first argument. The window is sized to half the screen and centred before it
 * is shown.
 */
package com.dralano.entrance.ide.editor;

import com.dralano.entrance.editor.EditorApplication;
import com.dralano.entrance.editor.EditorManager;
import com.dralano.entrance.editor.sql.SqlEditorKit;
import com.dralano.entrance.editor.style.SharedSourceStyle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

public class Main extends JFrame implements EditorApplication {
    private Editor editor;

    public Main() {
        EditorManager editorManager = new EditorManager(this, new SharedSourceStyle(new Font("DialogInput", Font.PLAIN, 12)));
        // The cast requires the manager to build editors of this package's Editor type.
        this.editor = (Editor) editorManager.createEditor(SqlEditorKit.CONTENT_TYPE);

        getContentPane().setLayout(new BorderLayout(8, 8));
        getContentPane().add(new JScrollPane(editor.editorPane()));

        setJMenuBar(createMenuBar());
    }

    private JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("File");
        menuBar.add(menu);
        return menuBar;
    }

    public static void main(String[] args) throws IOException, InterruptedException, InvocationTargetException {
        final Main frame = new Main();
        frame.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Half the screen size, offset by a quarter, centres the window: a 1920x1080 screen gives
        // a 960x540 window at (480, 270).
        frame.setSize(new Dimension(screenSize.width / 2, screenSize.height / 2));
        frame.open(args[0]);
        frame.setLocation(screenSize.width / 4, screenSize.height / 4);
        frame.setVisible(true);
    }

    private void open(String file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));
        String line;
        StringBuilder content = new StringBuilder();
        try {
            // readLine drops each line terminator, and every line, including the last, gets a
            // single "\n" appended. Windows line endings therefore become "\n", and an empty file
            // yields empty text.
            while ((line = reader.readLine()) != null) {
                content.append(line).append("\n");
            }
        } finally {
            // Closing the reader also closes the underlying file stream, even if reading fails.
            reader.close();
        }

        this.editor.setText(content.toString());
        this.setPreferredSize(this.editor.editorPane().getPreferredSize());
    }

    @Override
    public Editor getActiveEditor() {
        return this.editor;
    }

    @Override
    public int getMetaMaskForOs() {
        // Reports Ctrl as the shortcut modifier on every platform.
        return InputEvent.CTRL_MASK;
    }
}
