/*
 * Entrance tool that runs only from a JavaClient window and needs a database connection from it.
 * It updates RAWS data, writes an HTML page into a web-server directory, then opens that page in a
 * browser.
 */
package com.dralano.extensions.tools;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.tools.EntranceTool;
import rensafen.RAWSUtil;

import java.io.File;
import java.sql.Connection;

import javax.swing.JFrame;

public class SLVWeatherX extends EntranceTool {
	
	private static boolean debug = true;
	private JavaClient client = null;
	
	@Override
	public void go(JFrame frame, Object debugProvider) {
		
		// Any other frame clears the client and ends the tool.
		if (frame instanceof JavaClient) {
			client = (JavaClient) frame;
		} else {
			client = null;
			return;
		}
		
		Connection con = client.getConnectionWithPrompting();
		// A null connection ends the tool before any table is touched or any page is written.
		if (con == null) {
			return;
		}
		
		// The update runs before the display, and both calls name the same raws_bl_tmp table.
		RAWSUtil.updateRAWS(con, "", "raws_bl_tmp", "raws_bl", "BNDC1", "PT", true);
		
		String outDirectory = "/Library/WebServer/Documents";
		String outputFile = "raws.html";
		RAWSUtil.displaySLV(con, "raws_bl_tmp", "BNDC1", "CA", "/Users/sampleuser/newraws", outDirectory, outputFile);
		
		// The path opened is built from the same directory and file name that were passed to
		// displaySLV.
		client.getOS().openInBrowser(outDirectory + File.separator + outputFile);
	}
	
}
