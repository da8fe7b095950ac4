package com.dralano.entrance.os;

import com.dralano.entrance.JavaClient;

import java.awt.Font;
import java.awt.event.InputEvent;

public class UnixOS extends OS
{
    public UnixOS(JavaClient client)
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
    	// Used only when the client's browser string is empty. exec looks the name up on the PATH.
    	return "firefox";
    }
	
	@Override
	public int getMetaMask()
	{
		// Control is the shortcut modifier here, unlike Command on the Mac.
		return InputEvent.CTRL_MASK;
	}

	@Override
	public void setDefaultLookAndFeel()
	{
		// does nothing on Linux.
	}

	@Override
	public Font getUIFont()
	{
		return new Font("Arial", Font.PLAIN, 11);
	}

	@Override
	public String getSQLForLineTerminator()
	{
		return "\\n";
	}

	@Override
	public String getLineTerminatorString()
	{
		return "\n";
	}
}
