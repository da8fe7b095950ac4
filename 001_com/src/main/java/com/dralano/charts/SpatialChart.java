/*
 * Draws shapes given as well-known-text strings on a scatter chart whose axes are both fixed to
 * 0..100. drawSeries clips to the frame and sends each GEOMETRY_TEXT column to
 * drawGeometryTextSeries. That method parses each row's polygon text with WKTParser and fills the
 * shape. The legend is switched off before every draw.
 */
package com.dralano.charts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class SpatialChart extends ScatterChart
{
	public SpatialChart()
	{}

	/** Draws the graph. */
	public void draw(Graphics2D g2)
	{
		setLegendStyle(LegendStyle.NONE);

		super.draw(g2);
	}

	/** Does any necessary scaling of the axes. Overridden. */
	public boolean scaleAxes()
	{
		// Fixed range, so the data coordinates always span 0 to 100 on both axes, whatever the
		// values.
		yaxis.setMin(0);
		yaxis.setMax(100);
		xaxis.setMin(0);
		xaxis.setMax(100);

		return true;
	}

	/** Draws the series. */
	public void drawSeries(Graphics2D g, int coloroverride, int sizeoverride)
	{
		// The previous clip is restored afterwards so later drawing is not confined to the frame.
		Shape oldclip = (Shape)g.getClip();
		g.clipRect(getFrameX(), getFrameTop(), getFrameRight() - getFrameX(),
			getFrameBottom() - getFrameTop());

		int i;
		for (i = 0; i < data.getColumnCount(); i++)
		{
			// Only GEOMETRY_TEXT columns are drawn; other column types are ignored.
			switch (getColumnType(i))
			{
				case GEOMETRY_TEXT:
					drawGeometryTextSeries(g, i, coloroverride, sizeoverride);
					break;
			}
		}

		g.setClip(oldclip);
	}

	/** Draws a series of geometry text values; only polygons are filled. */
	public void drawGeometryTextSeries(Graphics2D g, int i, int coloroverride, int sizeoverride)
	{
		// detect a series with no data
		if (!data.beforeFirst())
			return;

		g.setColor(getColumnColor(i));
		createStroke(getLineWidth(i), getLineStyle(i));

		// determine the marker
		Marker mkr = new Marker();
		MarkerType mtype = getMarkerType(i);
		mkr.setType(mtype);
		mkr.setSize(getMarkerSize(i));
		mkr.setFilled(getMarkerFilled(i));
		g.setStroke(new BasicStroke());

		WKTParser polyparser = new WKTParser(this);

		// The earlier call only detected empty data; this one rewinds before the row loop.
		data.beforeFirst();
		while (data.next())
		{
			// The colour is set on each row so an override column can change it row by row.
			setColorWithOverrides(g, coloroverride, i);

			String s = data.getString(i);
			if (s == null)
				continue;

			// figure out the shape
			s = s.toLowerCase().trim();
			// Type names are matched ignoring case and outer spaces, and rows without '(' are
			// skipped. For "POLYGON ((0 0, 10 0, 10 10))" the parser receives "(0 0, 10 0, 10
			// 10))".
			int j = s.indexOf("(");
			if (j == -1)
				continue;
			Shape shape = null;
			if (s.startsWith("polygon"))
			{
				PolygonWithHoles poly = polyparser.parsePolygon(s.substring(j+1));
				shape = null;
				if (poly != null)
					shape = poly.getShape();
				if (shape != null)
					g.fill(shape);
			}
			else if (s.startsWith("point"))
			{

			}
		}
	}

	public Point2D.Double map(Point2D p2d)
	{
		double newX, newY;

		// Returns null when either axis maps the point's coordinate to NaN.
		newX = xaxis.map(p2d.getX());
		newY = yaxis.map(p2d.getY());

		if (Double.isNaN(newX) || Double.isNaN(newY))
			return null;

		return new Point2D.Double(newX, newY);
	}

	/**
		Fills a fixed square with a triangular hole in red.
	*/
	public void draw0(Graphics2D g)
	{
		Polygon p1 = new Polygon();
		p1.addPoint(50, 50);
		p1.addPoint(50, 300);
		p1.addPoint(300, 300);
		p1.addPoint(300, 50);

		Polygon p2 = new Polygon();
		p2.addPoint(100, 100);
		p2.addPoint(100, 200);
		p2.addPoint(200, 200);

		Area a1 = new Area(p1);
		a1.subtract(new Area(p2));

		g.setColor(Color.red);
		g.fill(a1);
	}

	// splits a string at commas, trimming each part
	private String[] splitCommas(String s)
	{
		// For " a, ,b ," the result is [a, "", b]: blank middle parts are kept, while a blank
		// final part is dropped.
		ArrayList list = new ArrayList();
		String temp;
		int i;
		do
		{
			i = s.indexOf(",");
			if (i == -1)
			{
				temp = s.trim();
				if (temp.length() > 0)
					list.add(temp);
				break;
			}
			list.add(s.substring(0, i).trim());
			s = s.substring(i+1);

			if (s.length() == 0)
				break;
		}
		while (true);

		String[] result = new String[list.size()];
		for (i = 0; i < result.length; i++)
			result[i] = (String)list.get(i);

		return result;
	}

	/**
		Prints the comma-separated parts of the passed string and returns null.
	*/
	public static Polygon makePolygon(String s)
	{
		Polygon result = null;

		System.out.println("\n" + s);

		StringTokenizer tok = new StringTokenizer(s, ",");
		String t;
		while (tok.hasMoreTokens())
		{
			t = tok.nextToken().trim();
			if (t.length() > 0)
			{
				System.out.println(">> " + t);
			}
		}

		return result;
	}

	public static void main(String[] args)
	{
	}

}
