package com.dralano.api.data;

/** An ObjectData built from a bracketed string of rows and columns. */
public class SQLiteData extends ObjectData {
	/**
	 * Takes the bracketed text format parsed by ObjectData.bracketsToArrays.
	 */
	public SQLiteData(String source) {
		super(source);
	}
}
