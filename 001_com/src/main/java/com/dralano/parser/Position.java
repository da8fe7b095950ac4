/*
 * Packs a line and a column into one int, with the line in the upper 16 bits and the column in the
 * lower 16.
 */
package com.dralano.parser;

public class Position {
	
	public static int line(int pos) {
		return pos >> 16;
	}
	
	public static int column(int pos) {
		return pos & 0xFFFF;
	}

	public static int position(int line, int column) {
		return (line << 16) + column;
	}

}
