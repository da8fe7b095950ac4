/*
 * Builds a fillable shape from an outer polygon with its holes cut out, where each hole may carry
 * holes of its own. getShape resolves this recursively and returns null until a polygon is set.
 */
package com.dralano.charts;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.ArrayList;

class PolygonWithHoles
{
	private Polygon polygon;
	private ArrayList<PolygonWithHoles> holes = new ArrayList<PolygonWithHoles>();
	
	public void setPolygon(Polygon polygon)
	{
		this.polygon = polygon;
	}
	
	public void addHole(PolygonWithHoles hole)
	{
		holes.add(hole);
	}
	
	public PolygonWithHoles[] getHoles()
	{
		return holes.toArray(new PolygonWithHoles[0]);
	}
	
	public Shape getShape()
	{
		if (polygon == null)
		{
			return null;
		}
		
		Area area = new Area(polygon);
		
		for (int i=0; i<holes.size(); i++)
		{
			// Each hole's own holes are removed from it before subtraction, so an island inside a
			// hole stays filled.
			area.subtract(new Area(holes.get(i).getShape()));
		}
		return area;
	}

	public void draw(Graphics2D g)
	{
		if (getShape() != null)
		{
			g.fill(getShape());
		}
	}

}
