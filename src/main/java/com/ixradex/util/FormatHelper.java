package com.ixradex.util;

/**
 * Lenient number parsing for ids and amounts typed or carried as text.
 */
public class FormatHelper {

    /**
     * The number in the text, or null when it holds none.
     */
    public static Integer parseInteger(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
