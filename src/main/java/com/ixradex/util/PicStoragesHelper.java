package com.ixradex.util;

import net.base.component.image.PicStorage;

import java.util.List;

/**
 * Helpers for picture lists.
 */
public class PicStoragesHelper {

    /**
     * The URL of the first picture, null when there is none.
     */
    public static String getFirstUrlFromPicStorages(List<PicStorage> pics) {
        return ImageViewHelper.getFirstUrlFromPicStorages(pics);
    }
}
