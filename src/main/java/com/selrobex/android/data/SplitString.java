/*
 * Splits a string on a fixed separator token and reads the pieces either by position or as
 * alternating key and value pairs. asSplitString joins pieces with the same token, so splitting
 * undoes the join unless a piece contains the token or trailing pieces are empty, since
 * Pattern.split drops those.
 */
package com.selrobex.android.data;

import java.util.regex.Pattern;

public class SplitString {
	String[] summaryKeyValues;
	final static String SEPARATOR = "S#E{P<A*R*A>T}O!R";
	/**
	 * Regex-escaped form of SEPARATOR used by the compiled pattern; it must stay equivalent to
	 * SEPARATOR character for character.
	 */
	final static String SEPARATOR_EXP = "S\\#E\\{P<A\\*R\\*A>T\\}O!R";

	static Pattern pattern = Pattern.compile(SEPARATOR_EXP);

	public SplitString(String summary) {
		if (summary != null) {
			try {
				// Any exception is swallowed, which leaves summaryKeyValues null, so every getter
				// treats the input as absent.
				summaryKeyValues = pattern.split(summary);
			} catch (Exception ex) {
			}
		}
	}

	public String get(String key) {
		String value = null;

		// The pieces are read as pairs only when their count is even. For "name", "Apple", "size",
		// "2", get("SIZE") returns "2" because keys match ignoring case; with three pieces, every
		// key gives null.
		if (summaryKeyValues != null && summaryKeyValues.length % 2
				== 0) {
			for (int x = 0; x < summaryKeyValues.length; x += 2) {
				// check the key
				if (key.equalsIgnoreCase(summaryKeyValues[x])) {
					value = summaryKeyValues[x + 1];
					break; // got the value. no need to keep searching
				}
			}
		}

		return value;
	}

	public String get(int index) {
		// index must be below getLength; an index out of range throws.
		return (summaryKeyValues == null ? null : summaryKeyValues[index]);
	}

	public int getLength() {
		return (summaryKeyValues == null ? 0 : summaryKeyValues.length);
	}
	
	public static boolean isSeparated(String summaryString) {
		return (summaryString != null && summaryString.length() > 0
				&& summaryString.indexOf(SEPARATOR) >= 0);
	}

	public static String asSplitString(String[] summaries) {
		StringBuilder sb = new StringBuilder();

		for (int x = 0; x < summaries.length; ++x) {
			if (x > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(summaries[x]);
		}

		return sb.toString();
	}
}
