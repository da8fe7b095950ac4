package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

/**
 * Base of the program's dialogs. It keeps the main window, an OK flag that the dialog's buttons
 * set, and wires the buttons to the keyboard: Return presses the OK (or Yes) button, Escape the
 * Cancel, No or Stop button.
 */
public abstract class EntranceDialog extends JDialog {

    protected JavaClient client;
    protected boolean itsOk;

    private static final String ESCAPE = "entrance-escape";

    public EntranceDialog(JavaClient client, boolean modal) {
        super(client, modal);
        this.client = client;
    }

    public JavaClient getClient() {
        return client;
    }

    public boolean isOk() {
        return itsOk;
    }

    public void setOk(boolean ok) {
        itsOk = ok;
    }

    public boolean isYes() {
        return isOk();
    }

    public boolean isNo() {
        return !isOk();
    }

    /**
     * The text a dialog asks for; dialogs without an input field have none.
     */
    public String getInput() {
        return null;
    }

    /** Centres the (packed) dialog on the screen. */
    public void center() {
        setLocationRelativeTo(null);
    }

    public void centerOver(Component c) {
        setLocationRelativeTo(c);
    }

    public void setupOkButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

    public void setupYesButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

    public void setupCancelButton(JButton button) {
        pressOnEscape(button);
    }

    public void setupNoButton(JButton button) {
        pressOnEscape(button);
    }

    public void setupStopButton(JButton button) {
        pressOnEscape(button);
    }

    private void pressOnEscape(final JButton button) {
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE);
        getRootPane().getActionMap().put(ESCAPE, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                button.doClick();
            }
        });
    }

    /** Shows the program's icon in the label, where the image is on the class path. */
    public void setEntranceIcon(JLabel label) {
        URL url = EntranceDialog.class.getResource("/images/entrance.png");
        if (url != null) {
            label.setIcon(new ImageIcon(url));
        }
    }

    /** Fills the combo with the font families of this machine. */
    public static void loadFontCombo(JComboBox combo) {
        combo.removeAllItems();
        for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
            combo.addItem(family);
        }
    }

    /** Fills the combo with the usual point sizes, as strings. */
    public static void loadSizeCombo(JComboBox combo) {
        combo.removeAllItems();
        for (int size : new int[] {8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 36, 48, 72}) {
            combo.addItem(Integer.toString(size));
        }
    }

    /** Fills the combo with the styles in the order of Font.PLAIN, BOLD, ITALIC, BOLD|ITALIC. */
    public static void loadStyleCombo(JComboBox combo) {
        combo.removeAllItems();
        combo.addItem("Plain");
        combo.addItem("Bold");
        combo.addItem("Italic");
        combo.addItem("Bold Italic");
    }
}
