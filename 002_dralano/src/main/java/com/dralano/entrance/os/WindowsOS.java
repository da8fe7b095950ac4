package com.dralano.entrance.os;

import com.dralano.entrance.JavaClient;

import java.awt.Font;
import java.awt.event.InputEvent;

public class WindowsOS extends OS
{
    public WindowsOS(JavaClient client)
    {
		super(client);
	}

    /**
     * Returns the default browser for this architecture.
	 * @return A String containing the name of the default browser.
     */
	@Override
	public String getDefaultBrowserString()
    {
    	// The result includes literal double quotes around the path. openInBrowser appends a space
    	// and then the URL.
    	return "\"C:\\Program Files\\Internet Explorer\\iexplore.exe\"";
    }

	@Override
	public int getMetaMask()
	{
		return InputEvent.CTRL_MASK;
	}

	@Override
	public void setDefaultLookAndFeel()
	{
		// does nothing on windows.
	}

	@Override
	public Font getUIFont()
	{
		return new Font("Arial", Font.PLAIN, 11);
	}

	@Override
	public String getSQLForLineTerminator()
	{
		// Returns four characters: backslash, r, backslash, n. These are for SQL text, unlike the
		// two real characters returned by getLineTerminatorString.
		return "\\r\\n";
	}

	@Override
	public String getLineTerminatorString()
	{
		return "\r\n";
	}
}
