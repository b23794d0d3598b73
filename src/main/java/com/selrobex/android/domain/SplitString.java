/*
 * Joins strings with a fixed multi-character separator and splits them back, optionally reading
 * the parts as alternating keys and values. SEPARATOR_EXP is the regex-escaped form of SEPARATOR,
 * so splitting with the compiled pattern matches exactly the literal text that asSplitString
 * inserts and isSeparated looks for.
 */
package com.selrobex.android.domain;

import java.util.regex.Pattern;

public class SplitString {
    static final String SEPARATOR_EXP = "S\\#E\\{P<A\\*R\\*A>T\\}O!R";
    static final String SEPARATOR = "S#E{P<A*R*A>T}O!R";
    
    static Pattern pattern = Pattern.compile(SEPARATOR_EXP);
    
    String[] summaryKeyValues;
    
    public SplitString(String summary) {
        if (summary != null) {
            try {
                // Pattern.split drops trailing empty parts, so a string ending in the separator
                // yields one part fewer, which can leave an odd count.
                this.summaryKeyValues = pattern.split(summary);
            } catch (Exception ex) {
                // Assume that there isn't any problem 
            }
        }
    }
    
    public static String asSplitString(String[] array) {
        StringBuilder sb = new StringBuilder();
        // The separator goes only between items, so an empty array gives an empty string and a
        // one-item array gives that item unchanged.
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }
    
    public static boolean isSeparated(String source) {
        boolean bret = source != null && 
                source.length() > 0 && 
                (source.indexOf(SEPARATOR) >= 0);
        return bret;
    }
    
    public String get(int index) {
        // The index is not range-checked; an index past the parts throws
        // ArrayIndexOutOfBoundsException.
        return summaryKeyValues == null ? null : summaryKeyValues[index];
    }
    
    public String get(String key) {
        // An odd part count cannot form key and value pairs, so "name", "Ann", "age" gives null
        // for every key.
        if (this.summaryKeyValues == null || this.summaryKeyValues.length % 2 != 0) {
            return null;
        }
        for (int i = 0; i < summaryKeyValues.length; i += 2) {
            // Keys sit at even positions only and match ignoring case; the first match wins.
            if (key.equalsIgnoreCase(summaryKeyValues[i])) {
                return summaryKeyValues[i+1];
            }
        }
        return null;
    }
    
    public int getLength() {
        return this.summaryKeyValues == null ? 0: summaryKeyValues.length;
    }
}
