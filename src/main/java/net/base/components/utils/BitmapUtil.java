package net.base.components.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmaps from the app's resources.
 */
public class BitmapUtil {

    /**
     * The bitmap of a bitmap resource (png/jpg), or null when the resource is not one.
     */
    public static Bitmap decodeResource(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    public static Bitmap getBitmapFromResources(Context context, int id) {
        return decodeResource(context.getResources(), id);
    }
}
