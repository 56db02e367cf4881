package com.ixradex.util;

import java.math.BigDecimal;

/**
 * Lenient number parsing for ids and amounts typed or carried as text, and rounding of amounts.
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

    /**
     * The number in the text, or null when it holds none.
     */
    public static Double parseDouble(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /**
     * The amount rounded to two decimals (half up), as money shows.
     */
    public static Double formatDouble(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
