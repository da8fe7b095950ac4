/*
 * Chooses and supplies the platform-specific behavior the client relies on. createOS reads the
 * os.name system property and returns a Mac, Windows or Unix subclass bound to the client. The
 * client then calls instance methods for launching a browser, opening files, fonts, key masks and
 * line terminators. Every subclass must supply the abstract methods, while the other methods
 * default to "feature absent" or "not handled". The static helpers read system properties on each
 * call and keep no state, so the only instance state is the client reference.
 */
package com.dralano.entrance.os;

import com.dralano.entrance.JavaClient;

import java.awt.Font;
import java.io.File;
import java.io.IOException;

/**
 * OS specific meta information.
 *
 * (Everything that is neccessary to handle different OSes in different ways or
 * provide alternate implementations of same behavior.)
 *
 */
public abstract class OS {

    /**
     * Prints which OS was detected in createOS().
     */
    private static boolean debug = false;

    /**
     * The Mac test runs first, and anything matching neither Mac nor Windows (for example an
     * os.name of "Linux" or "FreeBSD") falls through to UnixOS, so isUnixOrLinux plays no part in
     * the choice.
     */
    public static OS createOS(JavaClient client) {
        if (isMacintosh()) {
            if (debug) {
                System.out.println("This is Mac.");
            }
            return new MacintoshOS(client);
        } else if (WindowsOS.isWindows()) {
            if (debug) {
                System.out.println("This is windows.");
            }
            return new WindowsOS(client);
        } else {
            if (debug) {
                System.out.println("This is *nix.");
            }
            return new UnixOS(client);
        }
    }

    /**
     * Being static, this is hidden rather than overridden by the Mac version, so a call made
     * through OS yields the plain home directory.
     */
    public static String getDocumentsFolder() {
        return getHomeDirectory();
    }

    /**
     * Return the home directory of the current user.
     */
    public static String getHomeDirectory() {
        return System.getProperty("user.home");
    }

    public void openInBrowser(String url) {
        // thread running so that web browser launching doesn't block
        // the GUI.
        new Thread(new Runnable() {
            public void run() {
                String cmd = getClient().getBrowserString();
                if (cmd.length() == 0) {
                    cmd = getDefaultBrowserString();
                }

                try {
                    // A command with an unclosed parenthesis is completed by appending the URL and
                    // a closing parenthesis and is run as one string. Any other command is split
                    // on whitespace and gets the URL as a final argument, so the Mac default "open
                    // " becomes the array {"open", url}.
                    if (cmd.indexOf("(") != -1 && cmd.indexOf(")") == -1) {
                        cmd = cmd + url + ")";
                    } else {
                        String[] command = cmd.trim().split("\\s+");
                        String[] args = new String[command.length + 1];
                        System.arraycopy(command, 0, args, 0, command.length);
                        args[command.length] = url;
                        java.lang.Runtime.getRuntime().exec(args);
                        return;
                    }
                    java.lang.Runtime.getRuntime().exec(cmd);
                } catch (IOException xx) {
                    System.err.println(xx);
                }
            }
        }).start();
    }

    /**
     * Reports that nothing was opened; the subclasses return true once their launch call completes
     * without an exception.
     */
    public boolean openByFileType(String string) {
        return false;
    }


    // *** utility methods ***
    private static boolean isThis(String string) {
        // Case-insensitive substring test on os.name, so "Mac OS X" matches "os x".
        return System.getProperty("os.name").toLowerCase().indexOf(string) >= 0;
    }

    public static boolean isMacintosh() {
        return isThis("os x");
    }

    public static boolean applesIsMac() {
        String s = System.getProperty("mrj.version");
        return s != null;
    }

    public static boolean isWindows() {
        return isThis("win");
    }

    public static boolean isUnixOrLinux() {
        return isThis("nix") || isThis("nux") || isThis("solaris");
    }

    // *** non-static stuff ***
    private JavaClient client;

    public OS(JavaClient client) {
        this.client = client;
    }

    protected JavaClient getClient() {
        return client;
    }

    // *** functions that subclasses may redefine ***
    /**
     * Whether AWT file dialogs are used.
     *
     * @return
     */
    public boolean useAWTFileDialogs() {
        return false;
    }

    public abstract String getDefaultBrowserString();

    public abstract int getMetaMask();

    public abstract void setDefaultLookAndFeel();

    public abstract Font getUIFont();

    public boolean supportsOpenInFileExplorer() {
        return false;
    }

    public String getOpenInExplorerMenu() {
        return "";
    }

    public void openInExplorer(File file) {
    }

    public abstract String getSQLForLineTerminator();

    public abstract String getLineTerminatorString();

}
