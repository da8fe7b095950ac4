package com.dralano.charts;

import java.awt.Graphics2D;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

/**
 * Get a map from MapIt from USGS.
 * 

 * @see Chart
 * @see ScatterChart
 */
public class MapItChart extends BitmapChart
{
/**
 * Get the background bitmap.
 * @param g Graphics2D object.
 */
public void getBackgroundBitmap(Graphics2D g)
{
  try {
    // Collect the parameters into a String
    String parameters;

    // Each key and value is form-encoded, so the newline between the two track points becomes %0A
    // and the spaces become +.
    parameters =  URLEncoder.encode("cruise_track", "UTF-8")+ '=' +
                  URLEncoder.encode("-70.6736 41.5264\n-70.9347 41.6361", "UTF-8");
    parameters += "&" + URLEncoder.encode("range", "UTF-8") + '=' + URLEncoder.encode("b", "UTF-8");
    parameters += "&" + URLEncoder.encode("symbol", "UTF-8") + '=' + URLEncoder.encode("n", "UTF-8");
    parameters += "&" + URLEncoder.encode("topo", "UTF-8") + '=' + URLEncoder.encode("no", "UTF-8");
    parameters += "&" + URLEncoder.encode("pol", "UTF-8") + '=' + URLEncoder.encode("yes", "UTF-8");
    parameters += "&" + URLEncoder.encode("river", "UTF-8") + '=' + URLEncoder.encode("no", "UTF-8");

    // Open a URL connection
    URLConnection con = new URL("http://woodshole.er.usgs.gov/mapit/cgi-bin/mapit.cgi").openConnection();
    // Enabling output sends the parameters as the request body, making this a POST.
    con.setDoOutput(true);
    
    // Write the parameters to the connection
    OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
    try {
      out.write(parameters);
      // The body must be fully written before getInputStream, which sends the request.
      out.flush();
      
      // Parse the reply
      try {
        InputStream is = new BufferedInputStream(con.getInputStream());
        try {
          // ImageIO.read returns null when no reader recognises the reply, so bi can end up null.
          bi = ImageIO.read(is);
        }
        finally {
          is.close();
        }
      }
      catch (IOException e) {
        System.err.println(e);
      }
    }
    finally {
      out.close();
    }
  }
  catch (Exception e) {
  	// Any failure is only printed, and bi keeps whatever it held before.
  	System.err.println(e);
  }

}

} // MapItChart class.
