/*
 * Builds two DateTime values from text, subtracts one from the other to get an Interval, and
 * prints that Interval beside both values.
 */
package com.dralano.entrance;

public class TestDateScale {
	protected DateTime minDateTime;
	protected DateTime maxDateTime;
	protected Interval incrementDateTime;
	public static void main(String[] args) {
		TestDateScale tds = new TestDateScale();
		tds.minDateTime = new DateTime("2008-05-01");
		tds.maxDateTime = new DateTime("2008-05-31-01");
	// Passes the max value first and the min second.
	tds.incrementDateTime = DateTime.subtract(tds.maxDateTime, tds.minDateTime);
	System.out.println(tds.incrementDateTime + " = " + tds.maxDateTime + "  " + tds.minDateTime);
	}
}
