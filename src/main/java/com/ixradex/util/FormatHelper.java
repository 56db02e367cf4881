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
     * The amount written out in full, without an exponent or trailing zeros (e.g. "1200", "0.5").
     */
    public static String formatNotScientific(Double value) {
        return value == null ? "" : new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    /**
     * The amount rounded to two decimals (half up), as money shows.
     */
    public static Double formatDouble(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The amount rounded (half up) to the given decimals.
     */
    public static double round(Double value, int scale) {
        return new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The amount rounded to two decimals (half up).
     */
    public static double round(double value) {
        return round(value, 2);
    }
}
