package com.ixradex.util;

import net.base.component.image.PicStorage;
import net.base.components.utils.ExiuBitmap;

import java.util.List;

/**
 * Pictures picked on the device (ExiuBitmap) and the stored pictures they become once uploaded.
 */
public class BitmapHelper {

    /**
     * Puts the uploaded pictures, in order and of the type given, in the places of the list's
     * ExiuBitmaps.
     */
    public static void convertExiuBitmap2PicStorage(List<PicStorage> uploaded, List<PicStorage> pics, String type) {
        int next = 0;
        for (int i = 0; i < pics.size() && next < uploaded.size(); i++) {
            if (pics.get(i) instanceof ExiuBitmap) {
                PicStorage pic = uploaded.get(next++);
                pic.setType(type);
                pics.set(i, pic);
            }
        }
    }
}
