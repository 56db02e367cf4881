package net.base.components.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists kept as comma-separated text ("1,2,3"), the way forms and broadcasts carry them.
 */
public class ListUtil {

    private static final String SEPARATOR = ",";

    /**
     * The numbers of the text, null for no text.
     */
    public static List<Integer> getListIntegers(String text) {
        List<String> parts = getListStrings(text);
        if (parts == null) {
            return null;
        }
        List<Integer> numbers = new ArrayList<Integer>();
        for (String part : parts) {
            numbers.add(Integer.valueOf(part.trim()));
        }
        return numbers;
    }

    /**
     * The parts of the text, null for no text.
     */
    public static List<String> getListStrings(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return new ArrayList<String>(Arrays.asList(text.split(SEPARATOR)));
    }

    /**
     * The numbers as text, "" for none.
     */
    public static String listIntegerToString(List<Integer> numbers) {
        return numbers == null ? "" : TextUtils.join(SEPARATOR, numbers);
    }

    /**
     * The numbers as text, null for none (as a model keeps "none").
     */
    public static String listIntegerToStr(List<Integer> numbers) {
        return numbers == null || numbers.isEmpty() ? null : TextUtils.join(SEPARATOR, numbers);
    }

    /**
     * The texts joined, null for none.
     */
    public static String listToString(List<String> texts) {
        return texts == null || texts.isEmpty() ? null : TextUtils.join(SEPARATOR, texts);
    }
}
