package com.ixradex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixradex.Const;
import com.ixradex.ExiuApplication;

/**
 * The shopping cart kept on the device, one preferences file per user (user name + "shopCar"):
 * "count" stores, each the JSON of one AcrStoreBuyCartViewModel under the keys "1" to "count".
 * The goods page adds to the same file, and the cart pages read it.
 */
public class ShoppingCartHelper {

    private static final String FILE_SUFFIX = "shopCar";
    private static final String KEY_COUNT = "count";

    private static SharedPreferences cart;

    /**
     * Opens the cart of the user signed in now; clearDate and saveDate then write to it. The cart
     * is one of the app's preferences, so the application's context opens it: the caller's
     * context (the activity in front) is null while another app's screen is in front, e.g. the
     * WeChat pay answer, which can bring the cart tab back.
     */
    public static SharedPreferences getShoppingCart(Context context) {
        cart = ExiuApplication.getContext().getSharedPreferences(Const.getUSER().getUserName() + FILE_SUFFIX, Context.MODE_PRIVATE);
        return cart;
    }

    /**
     * Empties the cart.
     */
    public static void clearDate() {
        cart.edit().clear().commit();
    }

    /**
     * Stores one store entry under its key ("1" for the first) and counts the cart up to that
     * entry: index is the entry's 0-based position, so saving entries 0..n-1 leaves count n.
     */
    public static void saveDate(String key, String storeJson, int index) {
        cart.edit().putString(key, storeJson).putInt(KEY_COUNT, index + 1).commit();
    }
}
