/*
 * Turns a rubber-band box drawn on a scatter chart into a map center and scale, and builds a PLOT
 * MAPCHART query for a given center and scale. go needs a boxed ChartPanel holding a ScatterChart,
 * maps the box corners back to latitude and longitude, and sizes the scale from great-circle
 * distances given by calcDistance. createMapQuestTab runs its query only when a connection is
 * obtained.
 */
package rensafen;

import com.dralano.charts.Chart;
import com.dralano.charts.ScatterChart;
import com.dralano.entrance.ChartPanel;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.EntranceExtension;

import java.awt.Rectangle;
import java.sql.Connection;

import javax.swing.JPanel;
import javax.swing.JTable;

public class MapQuestX implements EntranceExtension {

	private static boolean debug = false;

	/**
	 * Sentinel getDouble returns for a null or unparsable cell; -300 lies outside both the
	 * latitude and longitude ranges.
	 */
	private static double NOVALUE = -300;

	private double getDouble(JTable table, int i, int j) {
		Object o = table.getModel().getValueAt(i, j);
		if (o==null) {
			return NOVALUE;
		}

		try {
			return Double.parseDouble(o.toString());
		} catch (Exception e) {
			return NOVALUE;
		}
	}

	@Override
	public void go(JavaClient client) {

		client.getSelected();

		JPanel p = client.getBoxedPanel();
		if (p == null || !(p instanceof ChartPanel)) {
			Utilities.showMessage("GoogleEarthX",
					"Do \"Box these\" from the chart popup first.", client);
			return;
		}

		ChartPanel panel = (ChartPanel) p;
		// Pixels are taken as 72 per inch, so w and h are the panel size in inches.
		int dpi = 72;
		double w = (double) panel.getWidth() / dpi;
		double h = (double) panel.getHeight() / dpi;
		Chart c = panel.getChart();
		if (!(c instanceof ScatterChart)) {
			Utilities.showMessage("GoogleEarthX",
					"This requires an EarthChart or a similar chart..", client);
			return;
		}

		Rectangle rect = panel.getRubberBandBox();
		if (rect.isEmpty()) {
			return;
		}

		// map the rubber-band box corners back to lat/lon
		double lat0= c.reverseMapY(rect.y + rect.height);
		// Screen y grows downward, so the box's bottom edge yields lat0, the southern bound, and
		// its top edge yields lat1.
		double lat1= c.reverseMapY(rect.y);
		double lon0= c.reverseMapX(rect.x);
		double lon1= c.reverseMapX(rect.x + rect.width);

		if (debug) {
			System.out.println("lat0="+lat0+"  lon0="+lon0+"  lat1="+lat1+"  lon1="+lon1);
		}
		double lat= (lat0+lat1)/2.;
		double lon= (lon0+lon1)/2.;

		// Kilometres times 100000 give centimetres, divided by the panel size in cm; a 10 km span
		// on a 720-pixel-high panel gives 1000000/25.4, about 39370.
		int scale= (int)(calcDistance(lat0, lon0, lat1, lon0)*100000/(h*2.54));
		int scale2= (int)(calcDistance(lat, lon0, lat, lon1)*100000/(w*2.54));
		// The larger ratio is kept so both the north-south and east-west spans fit.
		if (scale2 > scale) {
			scale= (int) scale2;
		}
	}

	public void createMapQuestTab(JavaClient client, String information,
			double lat, double lon, int scale) {
		if (information.length() > 0) {
			QueryPane qp = client.newQueryPane(
					"PLOT MAPCHART\n"+
					"    LAT, LON\n"+
					"  WITH\n"+
					"    MAP CENTER " +Double.toString(lat) +" "+Double.toString(lon)+"\n"+
					"    MAP SCALE "+Integer.toString(scale)+"\n"+
					"SELECT NULL;");

			Connection conn = client.getConnectionWithPrompting();
			if (conn != null) {
				qp.execute(conn);
			}
		}
	}
	/**
	 * Computes the distance between the points on the
	 * earth's surface at [lat1,lon1] and [lat2,lon2]
	 */
	public static double calcDistance(double lat1, double lon1, double lat2, double lon2) { 
		double R = 6371; // Radius of the earth in km 
		double dLat = Math.toRadians(lat2 - lat1); 
		double dLon = Math.toRadians(lon2 - lon1); 
		double lat1_ = Math.toRadians(lat1); 
		double lat2_ = Math.toRadians(lat2); 
		// Haversine term; the atan2 below turns it into the central angle in radians.
		double a = Math.sin(dLat/2) * Math.sin(dLat/2) + 
			Math.cos(lat1_) * Math.cos(lat2_) * 
			Math.sin(dLon/2) * Math.sin(dLon/2); 
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a)); 
		return R * c; 
	}
}
