package com.dralano.entrance;

import java.util.ArrayList;

public class SQLUtils {
	private static boolean debug = false;

	public static void main(String args[]) {
		String s = "select if(1=2,one, zap), two, three from foof;";
		for (String col : getColumnNamesFromSELECT(s)) {
			System.out.println(col);
		}
	}

	/**
	 * Returns a list of the column names in a SELECT statement.
	 * May use alias names if "as".
	 */
	public static String[] getColumnNamesFromSELECT(String q) {
		// Quoted text and nested parentheses are blanked so a "from" or comma inside them isn't
		// matched. Blanking keeps the length, so indices still fit q.
		String sLower = zapTrailingSemis(q);
		sLower = sLower.toLowerCase();
		sLower = blankOutParens(blankOutQuoted(sLower));
		sLower = sLower.replaceAll("\r", " ");
		int iSelect = findToken(sLower, "select");
		if (debug) {
			System.out.println("  sLower=" + sLower + "  iSelect=" + iSelect);
		}
		int iFrom = findToken(sLower, "from");
		if (iFrom == -1) {
			iFrom = sLower.length();
		}
		// The substring is taken from q, so names keep their case and quoted text.
		ColumnListTokenizer st = new ColumnListTokenizer(q.substring(iSelect + "select".length(), iFrom));
		ArrayList list = new ArrayList();
		while (st.hasMoreTokens()) {
			ColExpr ce = st.nextColumn();
			String name = ce.alias.trim();
			if (name.length() == 0) {
				name = ce.name.trim();
			}
			if (name.length() > 0) {
				list.add(name);
			}
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Returns index of first occurrence of the specified token in s.
	 * Works like String.indexOf(String) but only returns ocurrence as token
	 * if it is separated from other tokens with whitespace.
	 */
	public static int findToken(String s, String tok) {
		int index = 0;
		while (true) {
			index = s.indexOf(tok, index);
			if (index < 0) {
				return -1;
			}
			// Must be bounded by whitespace or the string's ends. "fromage", "x.from" and "from("
			// don't match.
			if ((index == 0 || Character.isWhitespace(s.charAt(index - 1)))
					&& (s.length() == index + tok.length() || Character.isWhitespace(s.charAt(index + tok.length())))) {
				return index;
			} else {
				index++;
			}
		}
	}

	/**
	 * Returns a copy of s in which all characters that lie within quotation marks
	 * have been replaced with spaces.
	 */
	public static String blankOutQuoted(String s) {
		char[] chars = new char[s.length()];
		s.getChars(0, s.length(), chars, 0);
		int i = 0;
		boolean inQuotes = false;
		char cQuote = ' '; // Character that opened the quotation; single quote, double quote or backtick
		while (i < chars.length) {
			if (inQuotes) {
				// Only the opening character closes a quotation, and the quote marks themselves
				// are kept. An unclosed quote blanks to the end.
				if (chars[i] == cQuote) {
					// End of quotation
					inQuotes = false;
				} else {
					chars[i] = ' ';
				}
				i++;
			} else {
				if ((chars[i] == '\'') || (chars[i] == '"') || (chars[i] == '`')) {
					cQuote = chars[i];
					inQuotes = true;
					i++;
				} else {
					i++;
				}
			}
		}
		return new String(chars);
	}

	/**
	 * Returns a copy of s in which all characters that lie within parentheses
	 * have been replaced with spaces.
	 * This method will be used to help parsing out the fields in a SELECT statement.
	 */
	public static String blankOutParens(String s) {
		char[] chars = new char[s.length()];
		s.getChars(0, s.length(), chars, 0);
		// Outer parentheses stay but their contents, inner ones included, are blanked.
		// "if(1=2,one, zap)" keeps no comma.
		int level = 0;
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '(') {
				level++;
				if (level > 1) {
					chars[i] = ' ';
				}
			} else {
				if (chars[i] == ')') {
					level--;
				}
				if (level > 0) {
					chars[i] = ' ';
				}
			}
		}
		return new String(chars);
	}

	public static int getFROMIndex(String q) {
		return findToken(blankOutParens(blankOutQuoted(q.toLowerCase())), "from");
	}

	public static String getFROM(String q) {
		String dummyFrom = blankOutParens(blankOutQuoted(q.toLowerCase()));
		int iFrom = findToken(dummyFrom, "from");
		if (iFrom == -1) {
			return "";
		} else {
			return zapTrailingSemis(q.substring(iFrom).trim());
		}
	}

	public static String zapTrailingSemis(String s) {
		if (debug) {
			System.out.println("q=" + s);
		}
		int i = s.length() - 1;
		// Strips trailing ';' and '\n'. The first character is always kept, and "" stays "".
		while (i > 0 && (s.charAt(i) == ';' || s.charAt(i) == '\n')) {
			i--;
		}
		if (debug) {
			System.out.println("returning " + s.substring(0, i + 1));
		}
		return s.substring(0, i + 1);
	}
}
