/*
 * Builds a Swing dialog with a caller-supplied center component and a right-aligned strip of
 * buttons: OK, optional Skip and All, and Cancel. Each button click records which button was
 * pressed and tells the button listeners. Cancel, Escape and the window close box all go through
 * Cancel's click, which disposes the dialog, while OK disposes it only when modal. Opening and
 * disposal are reported to dialog listeners. display packs and centers the dialog, blocks in
 * setVisible while it is modal and open, and then reports whether OK was the last button clicked.
 */
package com.dralano.entrance.editor.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class CommonDialog extends JDialog {

    /**
     * Maps each of the four buttons to its enum value, so one shared listener can tell which
     * button was pressed.
     */
    private Map<JButton, ClickedButton> buttonMap;

    public static enum ClickedButton { OK, SKIP, ALL, CANCEL }

    /**
     * Told on every click of any of the four buttons, after lastClickedButton has been updated.
     */
    private List<CommonDialogButtonListener> buttonListeners = new ArrayList<CommonDialogButtonListener>(3);

    public void addButtonListener(CommonDialogButtonListener buttonListener) {
        buttonListeners.add(buttonListener);
    }

    private List<CommonDialogListener> dialogListeners = new ArrayList<CommonDialogListener>();
    /**
     * Stays null until a button fires. Escape and the close box click Cancel, so they record
     * CANCEL.
     */
    private ClickedButton lastClickedButton = null;

    private JPanel buttonStripe;

    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");
    private JButton skipButton = new JButton();
    private JButton allButton = new JButton();

    /**
     * The owner is the nearest Frame among parent's ancestors. If there is none, null is passed as
     * the owner.
     */
    public CommonDialog(JComponent parent, String title, boolean modal) {
        this(findFrame(parent), title, modal);
    }

    public CommonDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        init();
    }

    public CommonDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        init();
    }

    /**
     * The optional buttons start hidden and appear only after setupSkipButton or setupAllButton.
     * DO_NOTHING_ON_CLOSE leaves closing to the windowClosing handler, which clicks Cancel.
     */
    private void init() {
        getContentPane().setLayout(new BorderLayout(0, 0));

        setupOkButton();
        skipButton.setVisible(false);
        allButton.setVisible(false);
        setupCancelButton();
        setupButtionClickAction();
        setupWindowsActions();
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        buttonStripe = new JPanel();
        buttonStripe.setLayout(new FlowLayout(FlowLayout.RIGHT, 4, 4));
        buttonStripe.add(okButton);
        buttonStripe.add(skipButton);
        buttonStripe.add(allButton);
        buttonStripe.add(cancelButton);
        buttonStripe.setBorder(new EmptyBorder(0, 8, 8, 8));

        getContentPane().add(buttonStripe, BorderLayout.SOUTH);
    }

    private void setupButtionClickAction() {
        buttonMap = new HashMap<JButton, ClickedButton>();

        buttonMap.put(okButton, ClickedButton.OK);
        buttonMap.put(skipButton, ClickedButton.SKIP);
        buttonMap.put(allButton, ClickedButton.ALL);
        buttonMap.put(cancelButton, ClickedButton.CANCEL);

        ActionListener buttonActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JButton button = (JButton) e.getSource();
                // Recorded before the listeners run, so wasOkClicked already gives the right
                // answer inside them.
                lastClickedButton =  buttonMap.get(button);
                for (CommonDialogButtonListener buttonListener : buttonListeners) {
                    buttonListener.buttonClicked(lastClickedButton);
                }
            }
        };

        okButton.addActionListener(buttonActionListener);
        skipButton.addActionListener(buttonActionListener);
        allButton.addActionListener(buttonActionListener);
        cancelButton.addActionListener(buttonActionListener);
    }

    /**
     * Widens the dialog so the button strip fits. The minimum is twice the strip's preferred width
     * unless both optional buttons are visible, and exactly that width when they are. For example,
     * a strip 180 wide and content 250 wide give 360 with only OK and Cancel, and 250 is kept when
     * Skip and All also show.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        int buttonWidth = buttonStripe.getPreferredSize().width;
        int optionalButtonWidthAmp = 2;
        if (skipButton.isVisible() && allButton.isVisible()) optionalButtonWidthAmp = 1;
        if (dim.width < buttonWidth * optionalButtonWidthAmp) dim.width = buttonWidth * optionalButtonWidthAmp;
        return dim;
    }

    /**
     * Escape anywhere in the focused window and the close box both call cancelButton.doClick, so
     * every listener sees them as an ordinary Cancel click.
     */
    private void setupWindowsActions() {
        KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        Action escapeAction = new AbstractAction("dismiss") {
            public void actionPerformed(ActionEvent e) {
                cancelButton.doClick();
            }
        };
        // The action's name, dismiss, serves as the input-map key that links the keystroke to the
        // action.
        Object key = escapeAction.getValue(Action.NAME);

        JRootPane root = getRootPane();
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeStroke, key);
        root.getActionMap().put(key, escapeAction);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { cancelButton.doClick(); }
        });

        // windowClosed fires when dismiss() disposes the dialog, so dialogDimissed is sent once
        // whether OK, Cancel, Escape or the close box dismisses it.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) { fireDialogDimissed(); }
            public void windowOpened(WindowEvent e) { fireDialogOpened(); }
        });
    }

    /**
     * As the root pane's default button, OK can also be triggered with Enter.
     */
    private void setupOkButton() {
        okButton.setMnemonic('O');
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // in non-modal case we let listener dismiss the dialog
                if (isModal()) dismiss();
            }
        });
        getRootPane().setDefaultButton(okButton);
    }

    private void setupCancelButton() {
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dismiss();
            }
        });
    }

    /**
     * Hiding ends the blocking setVisible(true) call in display for a modal dialog. dispose then
     * releases the window.
     */
    public void dismiss() {
        setVisible(false);
        dispose();
    }

    /**
     * Each listener runs in its own try block, so a listener that throws is printed and the rest
     * still run.
     */
    private void fireDialogDimissed() {
        for (CommonDialogListener commonDialogListener : dialogListeners) {
            try {
                commonDialogListener.dialogDimissed(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses the same isolation as fireDialogDimissed. It is driven by windowOpened, which AWT
     * delivers only the first time the window is shown.
     */
    private void fireDialogOpened() {
        for (CommonDialogListener commonDialogListener : dialogListeners) {
            try {
                commonDialogListener.dialogOpened(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void addDialogListener(CommonDialogListener commonDialogListener) {
        dialogListeners.add(commonDialogListener);
    }

    public void removeDialogListener(CommonDialogListener commonDialogListener) {
        dialogListeners.remove(commonDialogListener);
    }


    /**
     * Only relabels OK. It keeps ClickedButton.OK, so wasOkClicked still tests it.
     */
    public void setupDefaultButton(String label, char mnemonic) {
        okButton.setText(label);
        okButton.setMnemonic(mnemonic);
    }

    /**
     * Only relabels Cancel. Escape and the close box still click it.
     */
    public void setupCancelButton(String label, char mnemonic) {
        cancelButton.setText(label);
        cancelButton.setMnemonic(mnemonic);
    }

    public void setupSkipButton(String label, char mnemonic) {
        setupOptionalButton(skipButton, label, mnemonic);
    }

    public void setupAllButton(String label, char mnemonic) {
        setupOptionalButton(allButton, label, mnemonic);
    }

    /**
     * Showing both optional buttons changes the minimum-width rule in getPreferredSize.
     */
    private void setupOptionalButton(JButton button, String label, char mnemonic) {
        button.setVisible(true);
        button.setText(label);
        button.setMnemonic(mnemonic);
    }

    /**
     * True only if OK was the most recent button clicked. A later click on any other button
     * overrides it.
     */
    public boolean wasOkClicked() {
        return lastClickedButton == ClickedButton.OK;
    }

    /**
     * Wraps panel in a modal dialog and subscribes it if it is a CommonDialogListener. It then
     * blocks until the dialog closes and returns whether OK was the last click.
     */
    public static boolean show(JFrame frame, String title, JPanel panel) {
        CommonDialog commonDialog = new CommonDialog(frame, title, true);
        commonDialog.addMainComponent(panel);
        if (panel instanceof CommonDialogListener) commonDialog.addDialogListener((CommonDialogListener) panel);
        return commonDialog.display();
    }

    /**
     * Same as the Frame overload, but the owner is searched among parent's ancestors.
     */
    public static boolean show(JComponent parent, String title, JPanel panel) {
        CommonDialog commonDialog = new CommonDialog(parent, title, true);
        commonDialog.addMainComponent(panel);
        if (panel instanceof CommonDialogListener) commonDialog.addDialogListener((CommonDialogListener) panel);
        return commonDialog.display();
    }

    /**
     * Replaces any border the component already had with an 8-pixel empty margin.
     */
    public void addMainComponent(JComponent component) {
        component.setBorder(new EmptyBorder(8, 8, 8, 8));
        getContentPane().add(component, BorderLayout.CENTER);
    }

    /**
     * For example, an owner at x=100 and 800 wide with a dialog 400 wide gives x = 100 + (800 -
     * 400) / 2 = 300. A dialog wider than its owner gets an x left of the owner's edge.
     */
    private void packAndCheckSize() {
        super.pack();

        // center the dialog over its owner
        Window owner = getOwner();
        if (owner != null) {
            Rectangle parentBounds = owner.getBounds();
            Dimension me = getSize();

            setLocation(parentBounds.x + (parentBounds.width - me.width) / 2,
                    parentBounds.y + (parentBounds.height - me.height) / 2);
        }
    }

    /**
     * Takes the same path as a user click. It records OK, tells the button listeners and, when
     * modal, disposes the dialog.
     */
    public void clickOk() {
        okButton.doClick();
    }

    /**
     * For a modal dialog, setVisible blocks until dismiss hides it, so the result reflects the
     * user's choice. A non-modal dialog returns at once, giving false unless OK was clicked
     * earlier.
     */
    public boolean display() {
        packAndCheckSize();
        setVisible(true);
        return wasOkClicked();
    }

    /**
     * Starts at c's parent, so c itself is never returned. Returns null when c has no Frame
     * ancestor, for example before it is added to a window.
     */
    private static Frame findFrame(JComponent c) {
        Container container = c.getParent();

        while (container != null) {
            if (container instanceof Frame) {
                return (Frame) container;
            } else {
                container = container.getParent();
            }
        }

        return null;
    }
}
