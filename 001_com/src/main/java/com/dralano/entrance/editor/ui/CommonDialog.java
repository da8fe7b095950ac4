/*
 * Builds a dialog with a central component and a right-aligned strip of OK, optional Skip and All,
 * and Cancel buttons. Each click records which ClickedButton was pressed and notifies the button
 * listeners. Cancel, Escape and the close box all act as a Cancel click, while OK closes the
 * dialog only when it is modal. Dialog listeners hear when the window opens and after it is
 * disposed. display packs the dialog, centers it on its owner, shows it and reports whether OK was
 * the last click.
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
     * Maps each of the four buttons back to its ClickedButton, so one shared listener can tell
     * them apart.
     */
    private Map<JButton, ClickedButton> buttonMap;
    private List<CommonDialogButtonListener> buttonListeners = new ArrayList<CommonDialogButtonListener>(3);
    private List<CommonDialogListener> dialogListeners = new ArrayList<CommonDialogListener>();
    /**
     * Null until the first click; closing by Escape or the close box also clicks Cancel, so it
     * then reads CANCEL.
     */
    private ClickedButton lastClickedButton = null;
    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");
    private JButton skipButton = new JButton();
    private JButton allButton = new JButton();
    private JPanel buttonStripe;

    public void addButtonListener(CommonDialogButtonListener listener) {
        buttonListeners.add(listener);
    }

    public static enum ClickedButton {
        OK,
        SKIP,
        ALL,
        CANCEL
    }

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
     * The buttons get their own listeners before the shared click listener, and the strip is built
     * last from the configured buttons. Skip and All stay hidden until setupSkipButton or
     * setupAllButton is called.
     */
    private void init() {
        this.getContentPane().setLayout(new BorderLayout(0, 0));
        setupOkButton();
        skipButton.setVisible(false);
        allButton.setVisible(false);
        setupCancelButton();
        setupButtionClickAction();
        setupWindowsActions();

        // Swing does not close the window itself; the windowClosing listener clicks Cancel
        // instead.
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

            @Override
            public void actionPerformed(ActionEvent evt) {
                JButton btn = (JButton) evt.getSource();
                lastClickedButton = buttonMap.get(btn);
                for (CommonDialogButtonListener listener : buttonListeners) {
                    listener.buttonClicked(lastClickedButton);
                }
            }
        };

        okButton.addActionListener(buttonActionListener);
        skipButton.addActionListener(buttonActionListener);
        allButton.addActionListener(buttonActionListener);
        cancelButton.addActionListener(buttonActionListener);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        Dimension buttonSize = buttonStripe.getPreferredSize();
        int buttonCount = 2;
        if (skipButton.isVisible() && allButton.isVisible()) buttonCount = 1;

        if (preferredSize.width < buttonSize.width * buttonCount) {
            preferredSize.width = buttonSize.width * buttonCount;
        }

        return preferredSize;
    }

    private void setupWindowsActions() {
        // Escape is bound on the root pane for the whole focused window, so it works whatever
        // child has focus, and it acts as a Cancel click.
        KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        Action stopAction = new AbstractAction("dismiss") {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButton.doClick();
            }
        };

        Object actionName = stopAction.getValue(Action.NAME);
        JRootPane rootPane = getRootPane();
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escKey, actionName);
        rootPane.getActionMap().put(actionName, stopAction);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelButton.doClick();
            }
        });

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // Each listener runs in its own try, so one that throws does not stop the rest;
                // windowClosed follows the dispose call in dismiss.
                for (CommonDialogListener listener : dialogListeners) {
                    try {
                        listener.dialogDimissed(CommonDialog.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            public void windowOpened(WindowEvent e) {
                for (CommonDialogListener listener : dialogListeners) {
                    try {
                        listener.dialogOpened(CommonDialog.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    private void setupOkButton() {
        okButton.setMnemonic('O');
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A non-modal dialog stays open on OK; only its button listeners learn of the
                // click.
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
     * Hiding a modal dialog lets the blocked display call return; dispose then releases the window
     * and leads to windowClosed.
     */
    public void dismiss() {
        setVisible(false);
        dispose();
    }

    public void addDialogListener(CommonDialogListener listener) {
        this.dialogListeners.add(listener);
    }

    public void removeDialogListener(CommonDialogListener listener) {
        this.dialogListeners.remove(listener);
    }

    public void setupDefaultButton(String text, char mnemonic) {
        okButton.setText(text);
        okButton.setMnemonic(mnemonic);
    }

    public void setupCancelButton(String text, char mnemonic) {
        cancelButton.setText(text);
        cancelButton.setMnemonic(mnemonic);
    }

    public void setupSkipButton(String text, char mnemonic) {
        setupOptionalButton(skipButton, text, mnemonic);
    }

    public void setupAllButton(String text, char mnemonic) {
        setupOptionalButton(allButton, text, mnemonic);
    }

    /**
     * Making the button visible puts it in the strip and changes the width rule in
     * getPreferredSize.
     */
    private void setupOptionalButton(JButton button, String text, char mnemonic) {
        button.setVisible(true);
        button.setText(text);
        button.setMnemonic(mnemonic);
    }

    public boolean wasOkClicked() {
        return lastClickedButton == ClickedButton.OK;
    }

    /**
     * A panel that also implements CommonDialogListener is registered to hear open and dismiss
     * events; the result is true only if OK was the last click.
     */
    public static boolean show(JFrame parent, String title, JPanel mainPanel) {
        CommonDialog dialog = new CommonDialog(parent, title, true);
        dialog.addMainComponent(mainPanel);
        if (mainPanel instanceof CommonDialogListener)
            dialog.addDialogListener((CommonDialogListener) mainPanel);

        return dialog.display();
    }

    /**
     * The owner here is the nearest Frame found above parent, which may be null.
     */
    public static boolean show(JComponent parent, String title, JPanel mainPanel) {
        CommonDialog dialog = new CommonDialog(parent, title, true);

        dialog.addMainComponent(mainPanel);
        if (mainPanel instanceof CommonDialogListener)
            dialog.addDialogListener((CommonDialogListener) mainPanel);

        return dialog.display();
    }

    public void addMainComponent(JComponent c) {
        // Replaces the component's existing border with an 8-pixel empty margin.
        c.setBorder(new EmptyBorder(8, 8, 8, 8));
        getContentPane().add(c, BorderLayout.CENTER);
    }

    /**
     * Centers on the owner: for owner x=100 and width 800 with a dialog 400 wide, x = 100 +
     * (800-400)/2 = 300. Without an owner, the location is left unchanged.
     */
    private void packAndCheckSize() {
        super.pack();
        Window owner = this.getOwner();
        if (owner != null) {
            Rectangle bounds = owner.getBounds();
            Dimension mySize = getSize();
            setLocation(bounds.x + (bounds.width - mySize.width) / 2,
                    bounds.y + (bounds.height - mySize.height) / 2);
        }
    }

    public void clickOk() {
        okButton.doClick();
    }

    /**
     * For a modal dialog, setVisible blocks until dismiss hides it, so the result reflects the
     * closing click; a non-modal one returns at once with whatever was clicked so far.
     */
    public boolean display() {
        packAndCheckSize();
        setVisible(true);
        return wasOkClicked();
    }

    /**
     * Walks up from parent's parent and returns the first Frame found, or null if there is none.
     */
    private static Frame findFrame(JComponent parent) {
        Container ancestor = parent.getParent();
        while (ancestor != null && !(ancestor instanceof Frame)) {
            ancestor = ancestor.getParent();
        }

        return (Frame) ancestor;
    }
}
