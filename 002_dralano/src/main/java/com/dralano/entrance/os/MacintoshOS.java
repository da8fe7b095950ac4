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

public class MacintoshOS extends OS
{
	static final boolean debug = false;

	/**
	 * super must run first so that getClient() returns this client when the listener handlers
	 * below call it.
	 */
	MacintoshOS(JavaClient client)
	{
		super(client);
		doMacSpecificStuff(client);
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
	 * Do anything Mac OS X needs to do.
	 * @param client The client being created.
	 */
	public void doMacSpecificStuff(final JavaClient client)
	{
		Application application = Application.getApplication();
		application.setEnabledPreferencesMenu(true); 
		application.setEnabledAboutMenu(true);
		// About and Preferences call setHandled(true) to report the event as dealt with. The other
		// handlers leave it unset.
		application.addApplicationListener(new ApplicationAdapter()
		{
			@Override
			public void handleAbout(final ApplicationEvent event)
			{
				client.aboutAction();
				event.setHandled(true);
			} 

			@Override
			public void handleOpenApplication(final ApplicationEvent event)
			{
			} 

			@Override
			public void handleOpenFile(final ApplicationEvent event)
			{
				String filename = event.getFilename();

				// Matches only on the name's ending, ignoring case. For example, "Sales.TSV" opens
				// the import dialog, and any other name opens a query pane on that file.
				if (filename.toLowerCase().endsWith("csv") || filename.toLowerCase().endsWith("tsv"))
				{
					getClient().openImportDlgWithFile(filename);
				}
				else
				{
					getClient().newQueryPane(new File(filename));				
				}
			} 

			@Override
			public void handlePreferences(final ApplicationEvent event)
			{
				client.preferencesAction();
				event.setHandled(true);
			} 

			@Override
			public void handlePrintFile(final ApplicationEvent event)
			{
				//TODO:  print the file
			} 

			@Override
			public void handleQuit(final ApplicationEvent event)
			{
				getClient().exitAction();
			} 
		});
	}


    @Override
    public String getDefaultBrowserString()
    {
    	// openInBrowser adds a space and then the URL. Runtime.exec(String) splits on whitespace,
    	// so the doubled space is harmless.
    	return "open ";
    }

	public static String getDocumentsFolder()
	{
		// Example: a home of "/Users/u" gives "/Users/u/Documents". This static method hides
		// OS.getDocumentsFolder rather than overriding it, so a call made through OS still returns
		// the bare home directory.
		return OS.getHomeDirectory() + "/" + "Documents";
	}


	@Override
	public int getMetaMask()
	{
		// Menu shortcuts use the Command key here. On Windows and Unix they use Control.
		return InputEvent.META_MASK;
	}

	@Override
	public void setDefaultLookAndFeel()
	{
		// does nothing on the Mac
	}

	@Override
	public Font getUIFont()
	{
		return new Font("Lucida Grande", Font.PLAIN, 11);
	}
	
	@Override
	public boolean useAWTFileDialogs()
	{
		// Makes file choosers use the AWT dialogs instead of Swing ones.
		return true;
	}

	@Override
	public boolean supportsOpenInFileExplorer()
	{
		return true;
	}
	
	@Override
	public String getOpenInExplorerMenu()
	{
		return "Show in Finder...";
	}
	
	/**
	 * Runs "ls" and returns its output; the argument is not used.
	 */
	public static String appleScript0(String cmd) 
	{
	     StringBuffer buffer = new StringBuffer();
	     InputStream inStream = null;
	     int byteReadIn;
	 
	     try 
	     {
	         inStream = Runtime.getRuntime().exec("ls").getInputStream();
	 
	         while ((byteReadIn = inStream.read()) != -1) 
	         {
	             buffer.append((char) byteReadIn);
	         }
	         inStream.close();
	     } 
	     catch (IOException e) 
	     {
	     }
	 
	     return buffer.toString();
	 }

	@Override
	public void openInExplorer(File file)
	{
		try
		{
			AppleScript.openInFinder(file);
		}
		catch (Exception e)
		{
			// Failures are only printed, and the caller gets no signal.
			System.err.println("openInExplorer():  " + e);
		}
	}

	@Override
	public String getSQLForLineTerminator()
	{
		// Returns a backslash and an 'n' as two characters for SQL text. getLineTerminatorString
		// returns the real newline.
		return "\\n";
	}
	@Override
	public String getLineTerminatorString()
	{
		return "\n";
	}
}
