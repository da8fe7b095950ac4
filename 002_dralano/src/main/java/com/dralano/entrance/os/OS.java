package com.dralano.entrance.os;

import com.dralano.entrance.JavaClient;

import java.awt.Font;
import java.io.File;
import java.io.IOException;

/**
 Top level class to define Operating System-specific behaviors.
 */
public abstract class OS
{
	private static boolean debug = false;
	
	private JavaClient client;

	/**
	 * Subclass constructor.
	 * @param client The client being created.
	 */
	public OS(JavaClient client)
	{
		this.client = client;
	}
	
	/**
	 * Creates a new OS.
	 * @param client The client being created.
	 */
	public static OS createOS(JavaClient client)
	{
		// The tests run in this order. Any os.name that matches neither check gets UnixOS, so
		// isUnixOrLinux is not consulted here.
		if (OS.isMacintosh())
		{
			if (debug) System.out.println("This is Mac.");
			return new MacintoshOS(client);
		}
		else if (WindowsOS.isWindows())
		{
			if (debug) System.out.println("This is windows.");
			return new WindowsOS(client);
		}
		else // assume that Linux and others work like Linux.
		{
			if (debug) System.out.println("This is *nix.");
			return new UnixOS(client);
		}
	}

	/**
	 * Returns a representative "documents" folder.
	 * @return A String containing a representative "Documents" folder.
	 */
	public static String getDocumentsFolder()
	{
		// The base default is the home directory itself. MacintoshOS's version takes effect only
		// when called through that class.
		return getHomeDirectory();
	}

	/**
	 * Returns the user's home directory.
	 * @return  A String containing the user's home directory.
	 */
	public static String getHomeDirectory()
	{
		return System.getProperty("user.home");
	}

	/**
	 * Sets the default LookAndFeel for this OS, if any.
	 */
	public abstract void setDefaultLookAndFeel();

	/**
	 * Opens the specified URL or file.
	 * @param url A String containing the name of a file or URL to open.
	 */
	public void openInBrowser(final String url)
	{
		// Runs on a new thread so the caller returns at once. Launch errors are only printed.
		Runnable r = new Runnable()
		{
			public void run()
			{
		        String browserString = getClient().getBrowserString();

		        // An empty configured browser string falls back to this OS's default.
		        if (browserString.length() == 0)
		        {
		            browserString = getDefaultBrowserString();
		        }

    			try
		        {
		            String exec;

		            // An opening parenthesis with no closing one marks a template. The URL is
		            // appended directly and the parenthesis closed, so "cmd(" with "a.html" gives
		            // "cmd(a.html)". In every other case a space separates the command and the
		            // URL.
		            if ((browserString.indexOf("(") != -1) && (browserString.indexOf(")") == -1))
		            {
		                exec = browserString + url + ")";
		            }
		            else
		            {
		                String[] command = browserString.trim().split("\\s+");
		                String[] args = new String[command.length + 1];
		                System.arraycopy(command, 0, args, 0, command.length);
		                args[command.length] = url;
		                Runtime.getRuntime().exec(args);
		                return;
		            }
		            Runtime.getRuntime().exec(exec);
		        }
		        catch (IOException e)
		        {
		            System.err.println(e);
		        }
			}
		};
		new Thread(r).start();
	}
    
    /**
     * Returns a suitable default browser for the client's OS. Subclasses will
     * override this, obviously.
	 * @return A String containing the name of the default browser.
     */
    public abstract String getDefaultBrowserString();
    
    /**
     * Check to see whether we're running in a specific OS.
     * @param os A String with the OS we want to check.
     * @return A boolean indicating whether we're running in that OS.
     */
    private static boolean isThis(String os)
    {
        // Substring match on the lower-cased os.name. For example, "Windows 10" contains "win".
        return System.getProperty("os.name").toLowerCase().indexOf(os) >= 0;
    }

    /**
     * Checks to see if this version of java thinks it's Mac OS X.
     * @return A boolean value indicating whether or not this version of java thinks it's Mac OS X.
     */
    public static boolean isMacintosh()
    {
    	// Tests os.name, whereas applesIsMac tests for the mrj.version property.
    	return isThis("os x");
    }
    
    /**
     * Checks to see if this version of java thinks it's Mac OS X.
     * @return A boolean value indicating whether or not this version of java thinks it's Mac OS X.
     */
    public static boolean applesIsMac()
    {
        // Use the presence of the "mrj.version" key in system properties as an indicator
        // that this is Mac OS X.
        return (System.getProperty("mrj.version") != null);
    }

    /**
     * Checks to see if this version of java thinks it's windows.
     * @return A boolean value indicating whether or not this version of java thinks it's windows.
     */
    public static boolean isWindows()
    {
    	return isThis("win");
    }

    /**
     * Checks to see if this version of java thinks it's Unix or Linux.
     * @return A boolean value indicating whether or not this version of java thinks it's Unix or Linux.
     */
    public static boolean isUnixOrLinux()
    {
    	// Example: "Linux" matches "nux", while "SunOS" matches none of the three.
    	return (isThis("nix") || (isThis("nux")) || isThis("solaris"));
    }

	/**
	 * Returns the JavaClient associated with this OS.
	 * @return The JavaClient associated with this OS.
	 */
	protected JavaClient getClient()
	{
		return this.client;
	}
    
    /**
     * Checks to see if this OS should use AWT instead of SWING for File dialogs.
     * @return A boolean value indicating whether this OS should use AWT instead of SWING for File dialogs.
     */
    public boolean useAWTFileDialogs()
    {
    	// Swing dialogs by default; MacintoshOS returns true.
    	return false;
    }
    
    /**
     * Returns the usual meta mask for this OS
     * @return The InputEvent modifier mask used for menu shortcuts.
     */
    public abstract int getMetaMask();
    
    /**
     * Returns the default UI font for this OS.
     * @return The default UI font.
     */
    public abstract Font getUIFont();
    
	/**
	 * Indicates whether this operating system supports opening files in your local
	 * file explorer.
	 * @return A boolean value indicating whether this operating system supports opening files in your local
	 * file explorer.
	 */
	public boolean supportsOpenInFileExplorer()
	{
		// These three defaults describe a platform with no explorer support: false here, an empty
		// menu label, and an openInExplorer that does nothing. Subclasses override them together.
		return false;
	}
	
	/**
	 * Returns the appropriate menu item for opening a file in the local file explorer.
	 * @return A String indicating the appropriate menu item for opening  a file in the local file explorer.
	 */
	public String getOpenInExplorerMenu()
	{
		return ""; 
	}
	/**
	 * Opens up a folder in the native Desktop.
	 * @param file A File to open in the native Desktop.
	 */
	public void openInExplorer(File file)
	{
		// do nothing
	}
	
	/**
	 * Returns the line terminator for the specific OS in an escaped form for use
	 * in SQL.  The vast majority of times, this is just "\n".  However, Windows
	 * is different (of course).
	 * @return The escaped line terminator.
	 */
	public abstract String getSQLForLineTerminator();
	
	/**
	 * Returns the line terminator for the specific OS.  The vast majority of times, this
	 * is just "\n".  However, Windows is different (of course).
	 * @return The line terminator.
	 */
	public abstract String getLineTerminatorString();
}
