/*
 * Turns a box dragged on a chart into a derived SQL query that narrows the chart's source SELECT
 * to that box. Each public override maps the pixel corners back to data values through the chart
 * and puts each pair in order. It then cuts the statement into its select list and its FROM tail,
 * and passes the select list to DerivedBuffers. DerivedBuffers walks the columns once, building an
 * aliased inner list, an outer list that nulls values outside the box, and OR-joined range
 * predicates for the X and Y axes. The methods wrap the original FROM tail as a subquery named
 * tempTable and then add the filters; the line and rotated-bar variants also add a MySQL-style
 * LIMIT row window.
 */
package com.dralano.entrance.ide;

import com.dralano.charts.Chart;
import com.dralano.entrance.ColExpr;
import com.dralano.entrance.ColumnListTokenizer;
import com.dralano.entrance.Deriver;
import com.dralano.entrance.SQLUtils;
import com.dralano.entrance.Utilities;

import java.util.HashSet;

/******************************************************************************
Class Derive: generates derived SQL queries for boxed selections on charts.
*******************************************************************************/

//==============================================================================
public class Derive  extends Deriver {
    static private final boolean debug = false;

//******************************************************************************
@Override
public String
	lineBoxedQuery(
  		Chart				chart,
		String				sql,
		int					x1,
		int					y1,
		int					x2,
		int					y2) {

    // On a line chart the x range picks rows by position, so these two values later become the
    // LIMIT offset and count rather than a value filter.
    double xMin = chart.reverseMapX(x1);
    double xMax = chart.reverseMapX(x2);

    double yMin = chart.reverseMapY(y1);
    double yMax = chart.reverseMapY(y2);

    double yMin2 = chart.reverseMapY2(y1);
    double yMax2 = chart.reverseMapY2(y2);

    /* strip off anything after ';' */
    int semicolon = sql.indexOf(";");
    // Text from the first ';' onward is dropped, so the statement can sit inside the subquery and
    // a single ';' can be added at the very end.
    if (semicolon != -1) {
        sql = sql.substring(0, semicolon);
    }

    // The corners can arrive in either order depending on the drag direction, so each pair is
    // swapped until min <= max.
    if (xMin > xMax) {
        double temp = xMin;
        xMin = xMax;
        xMax = temp;
    }
    if (yMin > yMax) {
        double temp = yMin;
        yMin = yMax;
        yMax = temp;
    }
    if (yMin2 > yMax2) {
        double temp = yMin2;
        yMin2 = yMax2;
        yMax2 = temp;
    }

    // Truncation gives whole row indexes: xMin 2.7 and xMax 10.2 give LIMIT 2,8. A negative start
    // is clamped to 0, so xMin -3.5 and xMax 5.0 give LIMIT 0,5.
    int startFloat = (int) xMin;
    int endFloat   = (int) xMax;
    int start  = (startFloat > 0 ? startFloat :0);
    int length = (endFloat - start );

    /* nothing to select */
    if (length <= 0) {
        // A box narrower than one whole row index yields an empty string instead of a query.
        return "";
    }

    /* extract the SELECT list */
    String query = (sql.trim()).substring("SELECT".length()).trim();

    String fromTmp = "";
    // The tail keeps the FROM keyword and everything after it, such as WHERE or ORDER BY, so it
    // runs inside the subquery before the LIMIT. With no FROM, the whole remainder is treated as
    // the select list.
    int fromIndex = SQLUtils.getFROMIndex(query);
    if (fromIndex != -1) {
        fromTmp = query.substring(fromIndex);
        query = query.substring(0, fromIndex);
    }

    // The x bounds are zero because rows along x are chosen by the LIMIT. The X where buffer is
    // never read by this method.
    DerivedBuffers dbuf = new DerivedBuffers(chart,query,yMin,yMax,yMin2,yMax2,0.0,0.0);

    StringBuffer rt = new StringBuffer();

    rt.append("SELECT\n");
    rt.append(dbuf.getSelectBuf());

    rt.append("\nFROM  (\n");
    rt.append("SELECT\n");
    rt.append(dbuf.getDerivedBuf() + "\n");
    rt.append(fromTmp + "\n");
    rt.append("LIMIT " + start + "," + length + "\n");
    rt.append(") AS tempTable\n");

    // A WHERE clause is added only when at least one column was assigned to Y or Y2.
    if (dbuf.getWhereBufY().length() > 0) {
        rt.append("WHERE\n");
        rt.append(dbuf.getWhereBufY());
    }

    rt.append(";");

    return rt.toString();
}

//******************************************************************************
@Override
public String
	rotatedBarBoxedQuery(
  		Chart				chart,
		String				sql,
		int					x1,
		int					y1,
		int					x2,
		int					y2) {

    double xMin = chart.reverseMapX(x1);
    double xMax = chart.reverseMapX(x2);

    double yMin = chart.reverseMapY(y1);
    double yMax = chart.reverseMapY(y2);

    double yMin2 = chart.reverseMapY2(y1);
    double yMax2 = chart.reverseMapY2(y2);

    /* strip off anything after ';' */
    int semicolon = sql.indexOf(";");
    if (semicolon != -1) {
        sql = sql.substring(0, semicolon);
    }

    if (xMin > xMax) {
        double temp = xMin;
        xMin = xMax;
        xMax = temp;
    }
    if (yMin > yMax) {
        double temp = yMin;
        yMin = yMax;
        yMax = temp;
    }
    if (yMin2 > yMax2) {
        double temp = yMin2;
        yMin2 = yMax2;
        yMax2 = temp;
    }

    // In a rotated bar chart the rows run along the primary y axis, so yMin and yMax, not the x
    // values, give the LIMIT window.
    int startFloat = (int) yMin;
    int endFloat   = (int) yMax;
    int start  = (startFloat > 0 ? startFloat :0);
    int length = (endFloat - start );

    /* nothing to select */
    if (length <= 0) {
        return "";
    }

    chart.getXColumns();

    /* extract the SELECT list */
    String query = (sql.trim()).substring("SELECT".length()).trim();

    String fromTmp = "";
    int fromIndex = SQLUtils.getFROMIndex(query);
    if (fromIndex != -1) {
        fromTmp = query.substring(fromIndex);
        query = query.substring(0, fromIndex);
    }

    // The real x range is passed here, so X-assigned columns are also nulled outside the box in
    // the outer select.
    DerivedBuffers dbuf = new DerivedBuffers(chart,query,yMin,yMax,yMin2,yMax2,xMin,xMax);

    StringBuffer rt = new StringBuffer();

    rt.append("SELECT\n");
    rt.append(dbuf.getSelectBuf());

    rt.append("\nFROM  (\n");
    rt.append("SELECT\n");
    rt.append(dbuf.getDerivedBuf() + "\n");
    rt.append(fromTmp + "\n");
    rt.append("LIMIT " + start + "," + length + "\n");
    rt.append(") AS tempTable\n");

    if (dbuf.getWhereBufY().length() > 0) {
        rt.append("WHERE\n");
        rt.append(dbuf.getWhereBufY());
    }

    rt.append(";");

    return rt.toString();
}

//******************************************************************************
@Override
public String
	xyBoxedQuery(
  		Chart				chart,
		String				sql,
		int					x1,
		int					y1,
		int					x2,
		int					y2){

    double xMin = chart.reverseMapX(x1);
    double xMax = chart.reverseMapX(x2);

    double yMin = chart.reverseMapY(y1);
    double yMax = chart.reverseMapY(y2);

    double yMin2 = chart.reverseMapY2(y1);
    double yMax2 = chart.reverseMapY2(y2);

    /* strip off anything after ';' */
    int semicolon = sql.indexOf(";");
    if (semicolon != -1) {
        sql = sql.substring(0, semicolon);
    }

    if (xMin > xMax) {
        double temp = xMin;
        xMin = xMax;
        xMax = temp;
    }
    if (yMin > yMax) {
        double temp = yMin;
        yMin = yMax;
        yMax = temp;
    }
    if (yMin2 > yMax2) {
        double temp = yMin2;
        yMin2 = yMax2;
        yMax2 = temp;
    }

    /* extract the SELECT list */
    String query = (sql.trim()).substring("SELECT".length()).trim();

    String fromTmp = "";
    int fromIndex = SQLUtils.getFROMIndex(query);
    if (fromIndex != -1) {
        fromTmp = query.substring(fromIndex);
        query = query.substring(0, fromIndex);
    }

    // An XY chart filters by value on both axes and uses no LIMIT, so every row whose values fall
    // in the box can come back.
    DerivedBuffers dbuf = new DerivedBuffers(chart,query,yMin,yMax,yMin2,yMax2,xMin,xMax);

    StringBuffer rt = new StringBuffer();

    rt.append("SELECT\n");
    rt.append(dbuf.getSelectBuf());

    rt.append("\nFROM  (\n");
    rt.append("SELECT\n");
    rt.append(dbuf.getDerivedBuf() + "\n");
    rt.append(fromTmp + "\n");
    rt.append(") AS tempTable\n");

    StringBuffer whereBufY = dbuf.getWhereBufY();
    StringBuffer whereBufX = dbuf.getWhereBufX();

    // Each group ORs its per-column ranges, and the two groups are joined by AND. A row must hit
    // some X column range and some Y column range. When only one group exists, it alone sits
    // inside WHERE( ... ).
    if (whereBufX.length() > 0 || whereBufY.length() > 0) {
        rt.append("WHERE(\n");
        if (whereBufX.length() > 0) {
                rt.append(whereBufX);
        }
        if (whereBufX.length() > 0 && whereBufY.length() > 0) {
                rt.append("\n) AND (\n");
        }
        if (whereBufY.length() > 0) {
                rt.append(whereBufY);
        }
        rt.append(")");
    }

    rt.append(";");

    return rt.toString();
}

//******************************************************************************
@Override
public String
	datetimeYBoxedQuery(
  		Chart				chart,
		String				sql,
		int					x1,
		int					y1,
		int					x2,
		int					y2) {

    double xMin = chart.reverseMapX(x1);
    double xMax = chart.reverseMapX(x2);

    double yMin = chart.reverseMapY(y1);
    double yMax = chart.reverseMapY(y2);

    double yMin2 = chart.reverseMapY2(y1);
    double yMax2 = chart.reverseMapY2(y2);

    /* strip off anything after ';' */
    int semicolon = sql.indexOf(";");
    if (semicolon != -1) {
        sql = sql.substring(0, semicolon);
    }

    if (xMin > xMax) {
        double temp = xMin;
        xMin = xMax;
        xMax = temp;
    }
    if (yMin > yMax) {
        double temp = yMin;
        yMin = yMax;
        yMax = temp;
    }
    if (yMin2 > yMax2) {
        double temp = yMin2;
        yMin2 = yMax2;
        yMax2 = temp;
    }

    /* extract the SELECT list */
    String query = (sql.trim()).substring("SELECT".length()).trim();

    String fromTmp = "";
    int fromIndex = SQLUtils.getFROMIndex(query);
    if (fromIndex != -1) {
        fromTmp = query.substring(fromIndex);
        query = query.substring(0, fromIndex);
    }


    // A date-time chart is filtered only by its y values: the x bounds are zero, and no LIMIT or X
    // predicate is emitted.
    DerivedBuffers dbuf = new DerivedBuffers(chart,query,yMin,yMax,yMin2,yMax2,0.0,0.0);

    StringBuffer rt = new StringBuffer();

    rt.append("SELECT\n");
    rt.append(dbuf.getSelectBuf());

    rt.append("\nFROM  (\n");
    rt.append("SELECT\n");
    rt.append(dbuf.getDerivedBuf() + "\n");
    rt.append(fromTmp + "\n");
    rt.append(") AS tempTable\n");

    if (dbuf.getWhereBufY().length() > 0) {
        rt.append("WHERE\n");
        rt.append(dbuf.getWhereBufY());
    }

    rt.append(";");

    return rt.toString();
}

//******************************************************************************
private static int
	getFROM(
  		String		sql) {

	// blank out quoted portions, to skip quoted column names
	String temp = Utilities.blankOutQuoted(sql.toLowerCase());

	// Quoted text is blanked before the search, so a quoted column name containing "from" is not
	// taken for the keyword. The result is -1 when no match remains.
	return temp.indexOf("from");
}

//******************************************************************************
private static String
	escapeSingleQuotes(
  		String		s) {
    StringBuffer rt = new StringBuffer();

    // Each single quote gets a backslash in front of it, so O'Brien becomes O\'Brien and can sit
    // inside the '...' label written by DerivedBuffers.
    for (int i = 0; i != s.length(); ++i) {
        if (s.charAt(i) == '\'') {
                rt.append("\\");
        }
        rt.append(s.charAt(i));
    }
    return rt.toString();
}

//==============================================================================
static class
	DerivedBuffers {
//==============================================================================

    StringBuffer selectBuf  = new StringBuffer();
    /**
     * derivedBuf holds the inner "expression AS alias" list, and selectBuf holds the outer list
     * that reads those aliases from tempTable.
     */
    StringBuffer derivedBuf = new StringBuffer();
    /**
     * The X and Y predicates are kept apart so that xyBoxedQuery can AND the two groups, while the
     * other methods read only the Y buffer.
     */
    StringBuffer whereBufX  = new StringBuffer();
    StringBuffer whereBufY  = new StringBuffer();

//******************************************************************************
    DerivedBuffers(
  		Chart				chart,
		String				query,
		double				yMin,
		double				yMax,
		double				yMin2,
		double				yMax2,
		double				xMin,
		double				xMax) {

	/* tokenize the query to parse into individual fields */
	ColumnListTokenizer toker = new ColumnListTokenizer(query);

	    // count numbers only the generated aliases, AUTO_0, AUTO_1 and so on, so columns with
	    // their own alias do not use up a number.
	    int count = 0;
	    String alias  = "AUTO_";
	    boolean derivedStart = true;
	    boolean whereXStart = true;
	    boolean whereYStart = true;

        // An empty select list leaves all four buffers empty.
        if (query.length() > 0) {
        	HashSet columnNames = new HashSet();

            int index = 0;
            toker.reset();
            while (toker.hasMoreTokens()) {
                ColExpr colExpr  = toker.nextColumn();

                String colName = colExpr.getName();

                colName = colName.trim();


                // A blank column is skipped without advancing index, so it takes no axis position.
                if (colName.length() == 0) {
                    continue;
                }

                boolean inPlot = true;

                double min = 0.0;
                double max = 0.0;

                // A repeated column name emits nothing but still advances index, so later columns
                // keep their axis positions. For columns a, b, a, c, column c is looked up at
                // index 3.
                if (columnNames.contains(colName)) {
                    ++index;
                    continue;
                } else {
                		columnNames.add(colName);

                		// The axis assigned to this column position chooses which box bounds
                		// filter it. Any assignment not listed here leaves inPlot false, so the
                		// column passes through unfiltered.
                		switch (chart.getAxisAssignment(index)) {
							case Y:
                        			min = yMin;
                        			max = yMax;
                        			break;

                    		case Y2:
                        			min = yMin2;
                        			max = yMax2;
                        			break;

                    		case X:
                        			min = xMin;
                        			max = xMax;
                        			break;

                      		default:
                        			inPlot = false;
                        			break;
                		}
                }

                /* add a new column */
                alias = colExpr.getAlias();

                if (alias.length() == 0) {
                    alias  = "AUTO_" + count;
                    count++;
                } else {
                    // An alias wrapped in double or single quotes is rewritten with backticks, so
                    // "total" becomes `total`. The length check keeps a lone quote character from
                    // being cut.
                    if (((alias.startsWith(   "\"") && alias.endsWith(   "\"")) ||
                        (alias.startsWith(   "'") && alias.endsWith(   "'"))) &&
                        alias.length() > 1) {
                            alias = "`" + alias.substring(1,alias.length() - 1) + "`";
                    }
                }

		        // A separator goes in before every entry except the first, so neither list begins
		        // or ends with a comma.
		        if (!derivedStart) {
                    derivedBuf.append(",  " + "\n");
                    selectBuf.append(",  " + "\n");
                }
                
                derivedStart = false;

       	 		derivedBuf.append(colName);
				derivedBuf.append(" AS ");
				derivedBuf.append(alias);
        	if (inPlot) {
                    // Both bounds are exclusive, and values outside them become NULL while the row
                    // stays. With alias AUTO_0, min 1.5 and max 4.0 this gives IF(AUTO_0 > 1.5 AND
                    // AUTO_0<4.0 , AUTO_0 , null). Rows are removed only by the WHERE predicates.
                    selectBuf.append("IF(" + alias + " > " + min + " AND " +  alias + "<" + max + " , " +  alias + " , " + "null)");
                	switch (chart.getAxisAssignment(index)) {
						case Y:
							case Y2:
                                // Predicates of the same axis group are ORed, so a row is kept if
                                // any one of its Y columns lies inside the box.
                                if (!whereYStart) {
                                    whereBufY.append(" OR ");
                                }
                                whereYStart = false;
          						whereBufY.append("        (");
								whereBufY.append(alias);
								whereBufY.append(" > ");
								whereBufY.append(Double.toString(min));
								whereBufY.append(" AND ");
								whereBufY.append(alias);
								whereBufY.append(" < ");
								whereBufY.append(Double.toString(max));
								whereBufY.append(") \n");
								break;
      					
                      	case X:
    						case X2:
                                if (!whereXStart) {
                        			whereBufX.append(" OR ");
                                }
                                whereXStart = false;
	           					whereBufX.append("        (");
								whereBufX.append(alias);
								whereBufX.append(" > ");
								whereBufX.append(Double.toString(min));
								whereBufX.append(" AND ");
								whereBufX.append(alias);
								whereBufX.append(" < ");
								whereBufX.append(Double.toString(max));
								whereBufX.append(") \n");
								break;
                	 }

                
             } else {

			        // Columns that are not plotted are copied through unchanged by their alias.
			        selectBuf.append(alias);
             }

			selectBuf.append(" AS ");
                // Generated aliases get the original expression as a quoted label, so the result
                // keeps a readable heading. An explicit alias, unless it starts with AUTO_, is
                // reused as its own label.
                if (alias.startsWith("AUTO_")) {
                            selectBuf.append("\'" );
                            selectBuf.append(escapeSingleQuotes(colName) );
                            selectBuf.append("\'" );
                }
                else {
                    selectBuf.append(alias);
                }

                index++;

          }
       }
    }

//******************************************************************************
    StringBuffer
	getSelectBuf(){
		// Each getter hands back the live buffer held by the object, not a separate string.
		return selectBuf;
	}

//******************************************************************************
    StringBuffer
	getDerivedBuf(){
		return derivedBuf;
	}

//******************************************************************************
    StringBuffer
getWhereBufY(){
	return whereBufY;
}

    StringBuffer
	getWhereBufX(){
		return whereBufX;
	}

}//==============================================================================

}
