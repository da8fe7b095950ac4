package com.dralano.entrance.os;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.dralano.entrance.AppleScript;
import com.dralano.entrance.JavaClient;

import java.awt.Font;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * All specific functions specific to Apple Macintosh.
 *
 * (Everything that is neccessary to handle different OSes in different ways or
 * provide alternate implementations of same behavior.)
 *
 */
public class MacintoshOS extends OS {

    static final boolean debug = false;
    
    MacintoshOS(final JavaClient client) {
        super(client);
        doMacSpecificStuff(client);
    }

    /**
     * True only when the "mrj.version" system property is set at all; its value is not read.
     */
    public static boolean applesIsMac() {
        String s = System.getProperty("mrj.version");
        return s != null;
    }

    /*
     * Doing Mac-specific things: enables the About and Preferences entries of
     * the application menu and handles the com.apple.eawt Application events.
     */
    public void doMacSpecificStuff(final JavaClient client) {

        // Runs from the constructor after super(client), so getClient() already returns the client
        // used by the listener below.
        Application macApp = Application.getApplication();
        macApp.setEnabledPreferencesMenu(true);
        macApp.setEnabledAboutMenu(true);
        macApp.addApplicationListener(new ApplicationAdapter() {

            // Marking the event handled stops the platform from also showing its own About box.
            public void handleAbout(ApplicationEvent e) {
                client.aboutAction();
                e.setHandled(true);
            }

            @Override
            public void handleOpenApplication(ApplicationEvent arg0) {
            }

            @Override
            public void handleOpenFile(ApplicationEvent arg0) {
                String filename = arg0.getFilename();       // Get the absolute path from the ApplicationEvent object
                // Case-insensitive and without a dot, so "a.CSV" and a name merely ending in "tsv"
                // both go to the import dialog; every other file opens as a query pane.
                if (filename.toLowerCase().endsWith("csv") || filename.toLowerCase().endsWith("tsv")) { // csv or tsv files go to the import dialog
                    getClient().openImportDlgWithFile(filename);
                } else {
                    // Pass the file to the newQueryPane(...) function
                    getClient().newQueryPane(new File(filename));
                }
            }

            // Handled, so only the application's own preferences action runs.
            public void handlePreferences(ApplicationEvent e) {
                client.preferencesAction();
                e.setHandled(true);
            }

            @Override
            public void handlePrintFile(ApplicationEvent arg0) {
            }

            @Override
            public void handleQuit(ApplicationEvent e) {
                getClient().exitAction();
            }

        });

    }

    public String getDefaultBrowserString() {
        // The trailing space is harmless: openInBrowser adds another before the URL, and
        // exec(String) splits on any whitespace.
        return "open ";
    }

    /**
     * The "Documents" folder below the home directory, without a trailing "/".
     */
    public static String getDocumentsFolder() {
        // Static, so it hides rather than overrides OS.getDocumentsFolder(); "/Users/u" gives
        // "/Users/u/Documents".
        return getHomeDirectory() + "/" + "Documents";
    }

    public int getMetaMask() {
        // The Command key serves as the menu shortcut modifier.
        return InputEvent.META_MASK;
    }

    public void setDefaultLookAndFeel() {
    }

    public Font getUIFont() {
        return new java.awt.Font("Lucida Grande", Font.PLAIN, 11);
    }

    public boolean useAWTFileDialogs() {
        return true;
    }

    public boolean supportsOpenInFileExplorer() {
        return true;
    }

    public String getOpenInExplorerMenu() {
        return "Show in Finder...";
    }

    /**
     * very primitive:  just call ls!
     *
     * @param script
     * @return
     */
    @SuppressWarnings("unused")
    public static String appleScript0(String script) {
        // Collects the standard output of "ls" one byte per char; an IOException returns what was
        // read so far.
        StringBuffer ret = new StringBuffer();
        try {
            Process process = java.lang.Runtime.getRuntime().exec("ls");
            int c;
            InputStream err = process.getInputStream();
            while ((c = err.read()) != -1) {
                ret.append((char) c);
            }
            err.close();
        } catch (IOException xx) {
        }
        return ret.toString();
    }

    public void openInExplorer(File file) {
        try {
            AppleScript.openInFinder(file);
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal.
            System.err.println("openInExplorer():  " + e);
        }
    }

    public String getSQLForLineTerminator() {
        // Two characters, backslash and n, for writing inside SQL text; getLineTerminatorString
        // gives the real newline.
        return "\\n";
    }

    public String getLineTerminatorString() {
        return "\n";
    }

    @Override
    public boolean openByFileType(String fileName) {
        try {
            // The array form passes a name with spaces as one argument. True only means the
            // process started.
            Runtime.getRuntime().exec(new String[] {"open", fileName});
            return true;
        } catch (Exception x) {
            return false;
        }    
    }

}
