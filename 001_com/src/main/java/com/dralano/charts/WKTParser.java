package com.dralano.charts;

import java.awt.Polygon;
import java.util.StringTokenizer;

/**
 * {@link WKTParser} parses Well Known Text (WKT) polygons from the input line
 * and creates a new {@link java.awt.Polygon} object.
 * <p>
 * {@link java.awt.Polygon} objects have path coordinates defined between the
 * open and close parenthesis, and each coordinate pair written as {@code X Y}
 * and separated by a comma.
 */
public class WKTParser
{

	private boolean debug = false;
	SpatialChart chart = null;

	WKTParser(SpatialChart chart)
	{
		this.chart = chart;
	}

	/**
	 * Given the part of a WKT string with contents of one polygon (or island)
	 * quoted i.e. the part between the enclosing parens, this
	 * method creates a new {@link Polygon} object and adds all the points in this polygon
	 * to the new {@link Polygon} object.
	 * <p>
	 *
	 * @param poly
	 *            Coordinate list of the polygon
	 */
	public Polygon makePolygon(String poly)
	{

		if (debug)
			System.out.println("\n makePolygon(" + poly + ")");
		// Only text up to the first ')' forms the ring.
		int rindex = poly.indexOf(")");
		if (rindex != -1)
			poly = poly.substring(0, rindex);
		Polygon p = new Polygon();
		// Points are comma-separated "X Y" pairs: "10 20, 30 40" gives two points. A pair without
		// a space, or with a blank part, is skipped. An unparsable number is printed and skipped.
		StringTokenizer stk = new StringTokenizer(poly, ",");
		while (stk.hasMoreTokens())
		{
			String tok = stk.nextToken().trim();
			if (debug)
				System.out.println("\n tok = " + tok);
			int index = tok.indexOf(" ");
			if (index == -1)
				continue;

			String xs = tok.substring(0, index).trim();
			String ys = tok.substring(index + 1).trim();
			if (debug)
				System.out.println(">> |" + xs + "|,|" + ys + "|");
			if (!(xs.length() > 0 &&
			        ys.length() > 0))
				continue;
			try
			{
				double x = Double.parseDouble(xs);
				double y = Double.parseDouble(ys);
				// World coordinates map to pixels through the chart's axes, truncated to int.
				p.addPoint((int) chart.getXAxis().map(x), (int) chart.getYAxis().map(y));
			}
			catch (Exception e)
			{
				System.err.println(e);
			}
		}
		return p;
	}

	/**
	 * Find the closing parenthesis which matches an opening parenthesis
	 * preceding the given string.
	 * 
	 * @param poly
	 * @return the index of the matching right parenthesis, or -1 if there is
	 *         none
	 */
	public int findRightMatch(String poly)
	{

		// Depth of '(' seen so far. A ')' at depth 0 closes a paren opened before the string: "1
		// 2,(3 4))" returns 9.
		int bstack = 0; // stack of brackets
		for (int i = 0; i < poly.length(); i++)
		{
			if (poly.charAt(i) == '(')
				bstack++;
			else if (poly.charAt(i) == ')')
			{
				if (bstack == 0)
					return i;
				bstack--;
			}
		}
		return -1;
	}

	/**
	 * Parse a polygon, possibly with holes.
	 */
	public PolygonWithHoles parsePolygon(String poly)
	{
		System.out.println("parsePolygon(" + poly + ")");
		PolygonWithHoles polyh = new PolygonWithHoles();
		int index = poly.indexOf("(");
		if (index == -1)
		{
			polyh.setPolygon(makePolygon(poly.substring(0, poly.length())));
		}
		else
		{
			// Text before the first '(' is the outer ring. Each parenthesized group after it is
			// parsed recursively as a hole, so holes may hold holes.
			polyh.setPolygon(makePolygon(poly.substring(0, index)));

			// Since we are parsing we want only the part of the polygon
			// inside the outermost parentheses.
			poly = poly.substring(index + 1);

			while (index != -1)
			{
				int rindex = findRightMatch(poly);
				// An unmatched '(' makes the whole result null.
				if (rindex == -1)
				{
					return null;
				}
				polyh.addHole(parsePolygon(poly.substring(0, rindex)));
				poly = poly.substring(rindex + 1);
				index = poly.indexOf("(");
				if (index != -1)
					poly = poly.substring(index + 1);
			}
		}
		return polyh;
	}

}
