package com.dralano.charts;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;

/**
 * A marker class that draws shapes on a chart.
 *
 * The Marker class is useful for drawing shapes on a chart. One can have a
 * small family of polymorphic shape drawing routines spring into existence here
 * and then be instructed by the Chart to draw shapes on a Chart in a given
 * shape, size and filled state at a certain portion of the chart. Delegating
 * the details of drawing a shape to a concrete Marker keeps complicated details
 * away from Chart proper and makes extending the family of shapes supported on
 * a Chart easier.
 */
public class Marker {

	/**
	 * Read only by circleMarker.
	 */
	private static boolean debug = false;

	/*
	 * currentType -- The kind of concrete shape that will be drawn when draw()
	 * is called.
	 */
	private Chart.MarkerType currentType = Chart.MarkerType.TRIANGLE;

	/*
	 * currentSize -- The kind of size of shape that will be drawn. The size is
	 * one of the options of Chart.MarkerSize.
	 */
	private Chart.MarkerSize currentSize = Chart.MarkerSize.BIG;

	// heights and widths of shapes in a finite list of options.
	private static int veryBigHeight = 16;
	private static int veryBigWidth = 16;
	private static int bigHeight = 8;
	private static int bigWidth = 8;
	private static int normalHeight = 4;
	private static int normalWidth = 4;
	private static int smallHeight = 3;
	private static int smallWidth = 3;
	private static int verySmallHeight = 2;
	private static int verySmallWidth = 2;
	private static int tinyHeight = 1;
	private static int tinyWidth = 1;

	// currentHeight and currentWidth of shapes. This is the actual size
	// of the shape that will be drawn.
	private int currentWidth = bigHeight;
	private int currentHeight = bigWidth;

	// the fill attribute of the shape.
	Chart.MarkerFill filled = Chart.MarkerFill.MASKED;

	/**
	 * Only box and circle markers check this flag.
	 */
	boolean outlined = true;

	/**
	 * It is the highest level draw method. Higher level logic is likely to
	 * invoke a Marker class by calling this. Sets the marker object and
	 * calls draw(g, i, j)
	 * 
	 * @param g
	 *            a graphic's context Graphics2D object.
	 * @param x
	 *            the x location of the marker
	 * @param y
	 *            the y location of the marker
	 * @param type
	 *            the marker type
	 * @param fill
	 *            the marker fill type
	 * @param outline
	 *            the outline boolean
	 */
	public void draw(Graphics2D g, double x, double y, Chart.MarkerType type,
			Chart.MarkerFill fill, boolean outline) {
		// These settings persist on this Marker after the call, so later draw(g, i, j) calls reuse
		// them.
		setType(type);
		setFilled(fill);
		this.outlined = outline;
		// The casts truncate toward zero, so 3.7 becomes 3 and -0.5 becomes 0.
		draw(g, (int) x, (int) y);
	}

	/**
	 * Draws a Marker on a Graphics2D. When the marker is masked, a filled
	 * shape of the same size is first drawn in the background color before
	 * drawing the intended marker.
	 */
	public void draw(Graphics2D g, int i, int j) {
		// Order matters: the background-colored filled copy hides whatever lies beneath, then the
		// real marker is drawn on top. With MASKED restored, the second drawByType draws only
		// outlines, since no shape fills unless the fill is FILLED.
		if (filled == Chart.MarkerFill.MASKED) {

			// Both the fill state and the graphics color are saved, so the caller's Graphics2D and
			// this marker are left as they were.
			Chart.MarkerFill storedFilled = filled;
			Color storedColor = g.getColor();
			// sets filled to filled for the mask...
			filled = Chart.MarkerFill.FILLED;

			// we need the background color here...
			g.setColor(g.getBackground());
			this.drawByType(g, i, j);
			// restore filled back...
			filled = storedFilled;
			g.setColor(storedColor);
		}
		drawByType(g, i, j);
	}

	/**
	 * DrawByType calls one of the primitive drawing methods in Marker for the
	 * shape given by the current MarkerType.
	 * 
	 * @param g
	 *            a graphic's context Graphics2D object.
	 */
	public void drawByType(Graphics2D g, int i, int j) {
		switch (this.getType()) {

		case BOX:
			boxMarker(g, i, j);
			break;

		case TRIANGLE:
			triangleMarker(g, i, j);
			break;

		case OTHERTRIANGLE:
			anotherTriangleMarker(g, i, j);
			break;

		case DIAMOND:
			diamondMarker(g, i, j);
			break;

		case CIRCLE:
			circleMarker(g, i, j);
			break;

		case PLUS:
			plusMarker(g, i, j);
			break;

		case X:
			xSymbolMarker(g, i, j);
			break;

		case HORTICK:
			horTickMarker(g, i, j);
			break;

		case LEFTTICK:
			leftTickMarker(g, i, j);
			break;

		case RIGHTTICK:
			rightTickMarker(g, i, j);
			break;

		case VERTICK:
			verTickMarker(g, i, j);
			break;

		// A type without a case draws nothing.
		default:
			break;

		}
	}

	public void triangleMarker(Graphics2D g, int i, int j) {
		int xPoints[] = new int[4];
		int yPoints[] = new int[4];

		// Sizes are half-extents, so the triangle spans 2 * currentWidth across. The first point
		// is repeated to close the outline.
		xPoints[0] = i - currentWidth;
		yPoints[0] = j + currentHeight;
		xPoints[1] = i + currentWidth;
		yPoints[1] = j + currentHeight;
		xPoints[2] = i;
		yPoints[2] = j - currentHeight;
		xPoints[3] = xPoints[0];
		yPoints[3] = yPoints[0];
		Polygon polygon = new Polygon(xPoints, yPoints, 4);
		if (this.filled == Chart.MarkerFill.FILLED) {
			g.fillPolygon(polygon);
		}
		g.drawPolygon(polygon);
	}

	public void anotherTriangleMarker(Graphics2D g, int i, int j) {
		int xPoints[] = new int[4];
		int yPoints[] = new int[4];

		xPoints[0] = i - currentWidth;
		yPoints[0] = j - currentHeight;
		xPoints[1] = i + currentWidth;
		yPoints[1] = j - currentHeight;
		xPoints[2] = i;
		yPoints[2] = j + currentHeight;
		xPoints[3] = xPoints[0];
		yPoints[3] = yPoints[0];
		Polygon polygon = new Polygon(xPoints, yPoints, 4);
		if (this.filled == Chart.MarkerFill.FILLED) {
			g.fillPolygon(polygon);
		}
		g.drawPolygon(polygon);
	}

	/* Pivots on x,y of currentHeight and current width... */
	public void diamondMarker(Graphics2D g, int i, int j) {
		int xPoints[] = new int[5];
		int yPoints[] = new int[5];
		// realWidth comes from currentHeight and sets the vertical reach; realHeight comes from
		// currentWidth and sets the horizontal reach. Integer math rounds down: a size of 8 gives
		// 12, and 3 gives 4.
		int realWidth = (currentHeight * 3) / 2;
		int realHeight = (currentWidth * 3) / 2;

		xPoints[0] = i; // top
		yPoints[0] = j - realWidth;
		xPoints[1] = i + realHeight;// right
		yPoints[1] = j;
		xPoints[2] = i; // bottom
		yPoints[2] = j + realWidth;
		xPoints[3] = i - realHeight;
		yPoints[3] = j;
		xPoints[4] = xPoints[0]; // set back to top
		yPoints[4] = yPoints[0];

		Polygon polygon = new Polygon(xPoints, yPoints, 4);
		if (this.filled == Chart.MarkerFill.FILLED) {
			g.fillPolygon(polygon);
		}
		g.drawPolygon(polygon);
	}

	public void boxMarker(Graphics2D g, int i, int j) {
		int xPoints[] = new int[4];
		int yPoints[] = new int[4];
		xPoints[0] = i - currentWidth;
		yPoints[0] = j + currentHeight;
		xPoints[1] = i + currentWidth;
		yPoints[1] = j + currentHeight;
		xPoints[2] = i + currentWidth;
		yPoints[2] = j - currentHeight;
		xPoints[3] = i - currentWidth;
		yPoints[3] = j - currentHeight;
		Polygon polygon = new Polygon(xPoints, yPoints, 4);
		if (this.filled == Chart.MarkerFill.FILLED) {
			g.fillPolygon(polygon);
		}
		if (this.outlined) {
			g.drawPolygon(polygon);
		}
	}

	/*
	 * Circle marker draws a circle with center x, y and radius currentWidth
	 * -- the ellipse is specified by its top left corner, width and height.
	 */
	public void circleMarker(Graphics2D g, double a, double b) {
		if (Marker.debug) {
			System.out.println("circleMarker);");
		}
		double xCirc = a;
		double yCirc = b;
		double wCirc = currentWidth;
		// The radius is currentWidth for both axes, and the bounding box starts one radius up and
		// left of the center.
		double hCirc = currentWidth;
		Ellipse2D circle = new Ellipse2D.Double(xCirc - wCirc, yCirc - hCirc,
				2 * wCirc, 2 * hCirc);
		if (this.filled == Chart.MarkerFill.FILLED) {
			g.fill(circle);
		}
		if (this.outlined) {
			g.draw(circle);
		}
	}

	public void plusMarker(Graphics2D g, int i, int j) {
		g.drawLine(i - currentWidth, j, i + currentWidth, j); // horizontal
		g.drawLine(i, j - currentHeight, i, j + currentHeight); // vertical
	}

	public void xSymbolMarker(Graphics2D g, int i, int j) {
		g.drawLine(i - currentWidth, j - currentHeight, i + currentWidth, j
				+ currentHeight); // diagonal
		g.drawLine(i + currentWidth, j - currentHeight, i - currentWidth, j
				+ currentHeight); // diagonal
	}

	public void horTickMarker(Graphics2D g, int i, int j) {
		g.drawLine(i - currentWidth, j, i + currentWidth, j); // horizontal
	}

	public void leftTickMarker(Graphics2D g, int i, int j) {
		g.drawLine(i - currentWidth, j, i, j); // horizontal
	}

	public void rightTickMarker(Graphics2D g, int i, int j) {
		g.drawLine(i, j, i + currentWidth, j); // horizontal
	}

	public void verTickMarker(Graphics2D g, int i, int j) {
		g.drawLine(i, j - currentHeight, i, j + currentHeight); // vertical
	}

	public void setFilled(Chart.MarkerFill f) {
		filled = f;
	}

	public Chart.MarkerFill getFilled() {
		return filled;
	}

	/**
	 * Sets both half-extents, so shapes span 2 * i pixels.
	 */
	public void setSizeFromInt(int i) {
		currentHeight = i;
		currentWidth = i;
	}

	/**
	 * A null size throws NullPointerException at the switch. A value not listed leaves the
	 * dimensions unchanged while still recording currentSize.
	 */
	public void setSize(Chart.MarkerSize s) {
		currentSize = s;
		switch (currentSize) {
		case TINY:
			currentHeight = tinyHeight;
			currentWidth = tinyWidth;
			break;
		case SMALL:
			currentHeight = smallHeight;
			currentWidth = smallWidth;
			break;
		case VERYSMALL:
			currentHeight = verySmallHeight;
			currentWidth = verySmallWidth;
			break;
		case NORMAL:
			currentHeight = normalHeight;
			currentWidth = normalWidth;
			break;
		case BIG:
			currentHeight = bigHeight;
			currentWidth = bigWidth;
			break;
		case VERYBIG:
			currentHeight = veryBigHeight;
			currentWidth = veryBigWidth;
			break;
		}
	}

	public void setType(Chart.MarkerType t) {
		currentType = t;
	}

	public Chart.MarkerType getType() {
		return currentType;
	}

	public double getMarkerWidth() {
		return currentWidth;
	}

	public double getMarkerHeight() {
		return currentHeight;
	}

	// getYLabelOffset
	// Returns the offset on the yAxis of a value given the alignment for a
	// label.
	public int getYLabelOffset(Chart.LabelAlignment alignment, int labHeight) {
		int offset = 0;
		switch (alignment) {
		case ABOVE:
			// Label height plus a quarter of it plus the marker half-height. For example,
			// labHeight 12 and size 8 give 12 + 3 + 8 = 23. Any other alignment returns 0.
			offset = labHeight + (labHeight / 4) + currentHeight;
			break;
		case BELOW:
			offset = -1 * (labHeight + (labHeight / 4) + currentHeight);
			break;
		}
		return offset;
	}

	// getXLabelOffset
	// Returns the offset on the xAxis of a value given the alignment for a
	// label.
	public int getXLabelOffset(Chart.LabelAlignment alignment, int labWidth) {
		int offset = 0;
		switch (alignment) {
		case LEFT:
			// The marker half-width plus half the label width. For example, width 8 and labWidth
			// 20 give 18, negated for LEFT. Any other alignment returns 0.
			offset = -1 * (currentWidth + labWidth / 2);
			break;
		case RIGHT:
			offset = (currentWidth + labWidth / 2);
			break;
		}
		return offset;
	}

	// Given a marker size, returns the height of that size.
	public static int getHeight(Chart.MarkerSize size) {
		// Any size not listed falls back to normalHeight; a null size throws NullPointerException.
		int sizeHeight = normalHeight;
		switch (size) {
		case TINY:
			sizeHeight = tinyHeight;
			break;
		case SMALL:
			sizeHeight = smallHeight;
			break;
		case VERYSMALL:
			sizeHeight = verySmallHeight;
			break;
		case NORMAL:
			sizeHeight = normalHeight;
			break;
		case BIG:
			sizeHeight = bigHeight;
			break;
		case VERYBIG:
			sizeHeight = veryBigHeight;
			break;
		default:
			sizeHeight = normalHeight;
			break;
		}
		return sizeHeight;
	}

	/**
	 * An entrance variant of the parsing. Combines parsing on three strings and
	 * returns a Marker.
	 * 
	 * @param shape
	 *            String of shape
	 * @param size
	 *            String of size
	 * @param fill
	 *            String of fill.
	 */
	public static Marker parseEntranceMarker(String shape, String size,
			String fill) {

		// A null shape, size or fill throws NullPointerException at its first equalsIgnoreCase
		// call.
		Marker m = new Marker();

		// An unmatched shape falls back to CIRCLE, an unmatched size to SMALL, and an unmatched
		// fill to UNFILLED. The outline setting keeps its default of true.
		Chart.MarkerType type = Chart.MarkerType.CIRCLE;
		if (shape.equalsIgnoreCase("CIRCLE"))
			type = Chart.MarkerType.CIRCLE;
		else if (shape.equalsIgnoreCase("BOX")
				|| shape.equalsIgnoreCase("SQUARE"))
			type = Chart.MarkerType.BOX;
		else if (shape.equalsIgnoreCase("TRIANGLE"))
			type = Chart.MarkerType.TRIANGLE;
		else if (shape.equalsIgnoreCase("DIAMOND"))
			type = Chart.MarkerType.DIAMOND;
		else if (shape.equalsIgnoreCase("HORTICK"))
			type = Chart.MarkerType.HORTICK;
		else if (shape.equalsIgnoreCase("VERTICK"))
			type = Chart.MarkerType.VERTICK;
		else if (shape.equalsIgnoreCase("OTHERTRIANGLE"))
			type = Chart.MarkerType.OTHERTRIANGLE;
		else if (shape.equalsIgnoreCase("LEFTTICK"))
			type = Chart.MarkerType.LEFTTICK;
		else if (shape.equalsIgnoreCase("RIGHTTICK"))
			type = Chart.MarkerType.RIGHTTICK;
		else if (shape.equalsIgnoreCase("PLUS"))
			type = Chart.MarkerType.PLUS;
		else if (shape.equalsIgnoreCase("X"))
			type = Chart.MarkerType.X;

		Chart.MarkerSize mSize = Chart.MarkerSize.SMALL;
		if (size.equalsIgnoreCase("SMALL"))
			mSize = Chart.MarkerSize.SMALL;
		else if (size.equalsIgnoreCase("VERY SMALL"))
			mSize = Chart.MarkerSize.VERYSMALL;
		else if (size.equalsIgnoreCase("BIG"))
			mSize = Chart.MarkerSize.BIG;
		else if (size.equalsIgnoreCase("DEFAULT"))
			mSize = Chart.MarkerSize.NORMAL;
		else if (size.equalsIgnoreCase("VERY BIG"))
			mSize = Chart.MarkerSize.VERYBIG;
		else if (size.equalsIgnoreCase("TINY"))
			mSize = Chart.MarkerSize.TINY;

		m.setType(type);
		m.setSize(mSize);

		if (fill.equalsIgnoreCase("FILLED"))
			m.setFilled(Chart.MarkerFill.FILLED);
		else if (fill.equalsIgnoreCase("MASKED"))
			m.setFilled(Chart.MarkerFill.MASKED);
		else
			m.setFilled(Chart.MarkerFill.UNFILLED);

		return m;

	}

}
