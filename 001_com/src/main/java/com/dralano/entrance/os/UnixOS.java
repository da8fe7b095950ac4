package com.dralano.entrance.os;

import com.dralano.entrance.JavaClient;

import java.awt.Font;
import java.awt.event.InputEvent;

/**
 * All specific functions specific to Unix.
 *
 * (Everything that is neccessary to handle different OSes in different ways or
 * provide alternate implementations of same behavior.)
 *
 */
public class UnixOS extends OS {

    public UnixOS(JavaClient client) {
        super(client);
    }

    public String getDefaultBrowserString() {
        // openInBrowser turns this into "firefox <url>".
        return "firefox";
    }

    public int getMetaMask() {
        // Control, not Meta, is the menu shortcut modifier here.
        return InputEvent.CTRL_MASK;
    }

    public void setDefaultLookAndFeel() {
    }

    public Font getUIFont() {
        return new java.awt.Font("Arial", Font.PLAIN, 11);
    }

    public String getSQLForLineTerminator() {
        return "\\n";
    }

    public String getLineTerminatorString() {
        return "\n";
    }

    @Override
    public boolean openByFileType(String fileName) {
        try {
            // True only means the "see" process started; a missing command throws and gives false.
            Runtime.getRuntime().exec(new String[] {"see", fileName});
            return true;
        } catch (Exception x) {
            return false;
        }    
    }

}
