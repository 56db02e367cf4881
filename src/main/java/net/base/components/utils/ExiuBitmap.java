package net.base.components.utils;

import net.base.component.image.PicStorage;

/**
 * A picture picked on this device and not uploaded yet: its path is the picture's local address.
 */
public class ExiuBitmap extends PicStorage {

    public ExiuBitmap(String localPath) {
        setPicPath(localPath);
    }
}
