package com.ixradex.util;

/**
 * Text shortened for narrow places such as list rows.
 */
public class StringHelper {

    /**
     * The longest text a row shows in full.
     */
    private static final int MAX_LENGTH = 15;
    private static final String ELLIPSIS = "…";

    /**
     * The text cut to MAX_LENGTH characters with "…" after it when it is longer; null gives "".
     */
    public static String getSubString(String text) {
        if (text == null) {
            return "";
        }
        if (text.length() <= MAX_LENGTH) {
            return text;
        }
        return text.substring(0, MAX_LENGTH) + ELLIPSIS;
    }
}
