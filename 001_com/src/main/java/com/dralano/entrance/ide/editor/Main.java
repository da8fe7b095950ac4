/*
 * A frame that opens one file, named on the command line, in an SQL editor created through
 * EditorManager. The manager gets this frame as its application and a shared DialogInput 12-point
 * style. The frame reports that editor as the active one and returns the Ctrl mask as its
 * modifier.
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
        // The cast to Editor throws ClassCastException if the manager returns any other editor
        // type.
        editor = (Editor) editorManager.createEditor(SqlEditorKit.CONTENT_TYPE);

        getContentPane().setLayout(new BorderLayout(8, 8));
        getContentPane().add(new JScrollPane(editor.editorPane()));
        setJMenuBar(createMenuBar());

    }

    private JMenuBar createMenuBar() {
        JMenuBar menuBar= new JMenuBar();
        menuBar.add(new JMenu("File"));
        return menuBar;
    }

    public static void main(String[] args) throws IOException, InterruptedException, InvocationTargetException {

        Main main = new Main();
        main.pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame is half the screen in each dimension and is placed at a quarter offset so it
        // is centred: on a 1920x1080 screen it is 960x540 at (480, 270).
        main.setSize(new Dimension(screen.width / 2, screen.height / 2));
        // args[0] must be a readable file path; with no argument this throws
        // ArrayIndexOutOfBoundsException.
        main.open(args[0]);
        main.setLocation(screen.width / 4, screen.height / 4);
        main.setVisible(true);
    }

    private void open(String file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        StringBuilder text = new StringBuilder();
        String line;
        try {
            // readLine drops each line terminator, so every line gets a single \n appended. This
            // turns CRLF input into LF and leaves a newline after the last line.
            while ((line = br.readLine()) != null) {
                text.append(line).append("\n");
            }
        } finally {
            // Closing the reader also closes the wrapped file stream, even when reading fails.
            br.close();
        }
        editor.setText(text.toString());
        setPreferredSize(editor.editorPane().getPreferredSize());
    }

    public Editor getActiveEditor() {
        return editor;
    }

    public int getMetaMaskForOs() {
        return InputEvent.CTRL_MASK;
    }
}
