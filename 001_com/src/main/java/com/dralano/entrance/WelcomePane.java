/*
 * An ExtendedHTMLPane built from the client and URL.
 */
package com.dralano.entrance;

import java.net.URL;

public class WelcomePane extends ExtendedHTMLPane
{
	WelcomePane(JavaClient client, String text, URL url)
	{
		super(client, url);
	}
} // class WelcomePane
