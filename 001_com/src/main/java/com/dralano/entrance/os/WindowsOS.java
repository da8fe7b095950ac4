package com.dralano.entrance.os;

import com.dralano.entrance.JavaClient;

import java.awt.Font;
import java.awt.event.InputEvent;

/**
 * All specific functions specific to Microsoft Windows.
 *
 * (Everything that is neccessary to handle different OSes in different ways or
 * provide alternate implementations of same behavior.)
 *
 */
public class WindowsOS extends OS {
    
    public WindowsOS(JavaClient client) {
        super(client);
    }
    
    public String getDefaultBrowserString() {
        // The quotes are part of the string because the path contains spaces.
        return "\"C:\\Program Files\\Internet Explorer\\iexplore.exe\"";
    }
    
    public int getMetaMask() {
        return InputEvent.CTRL_MASK;
    }
    
    public void setDefaultLookAndFeel() {
    }
    
    public Font getUIFont() {
        return new java.awt.Font("Arial", Font.PLAIN, 11);
    }
    
    public String getSQLForLineTerminator() {
        // Escaped form for SQL text, four characters; getLineTerminatorString gives the real CR
        // LF.
        return "\\r\\n";
    }
    
    public String getLineTerminatorString() {
        return "\r\n";
    }

    @Override
    public boolean openByFileType(String fileName) {
        try {
            // Any failure, including a platform without Desktop support, returns false.
            java.awt.Desktop.getDesktop().open(new java.io.File(fileName));
            return true;
        } catch (Exception x) {
            return false;
        }    
    }

}
