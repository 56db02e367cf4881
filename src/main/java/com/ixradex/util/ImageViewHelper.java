package com.ixradex.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixradex.ExiuApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.base.component.image.PicStorage;
import net.base.components.utils.ExiuCallBack;

import java.util.List;

/**
 * Pictures from the network, through Universal Image Loader (set up on first use, with memory
 * and disk caches). A picture's path is its full URL.
 */
public class ImageViewHelper {

    private static ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(ExiuApplication.getContext()));
        }
        return loader;
    }

    /**
     * Shows the picture at the URL in the view. The default picture, when given, shows while it
     * loads and stays when there is no URL or the load fails.
     */
    public static void displayImage(ImageView imageView, String url, Integer defaultRes) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (defaultRes != null) {
            options.showImageOnLoading(defaultRes)
                    .showImageForEmptyUri(defaultRes)
                    .showImageOnFail(defaultRes);
        }
        loader().displayImage(url, imageView, options.build());
    }

    /**
     * The URL of the first picture, null when there is none.
     */
    public static String getFirstUrlFromPicStorages(List<PicStorage> pics) {
        if (pics == null || pics.isEmpty()) {
            return null;
        }
        return pics.get(0).getPicPath();
    }

    public static ImageSize customImageSize(int width, int height) {
        return new ImageSize(width, height);
    }

    /**
     * Loads the pictures at the given size into the caches, so that they show at once later, and
     * then gives the same list back through the callback, in its order. A picture that cannot be
     * loaded is still in the list; its view shows what displayImage shows on failure.
     */
    public static void downloadPicStorages(final List<PicStorage> pics, ImageSize size,
                                           final ExiuCallBack<List<PicStorage>> callBack) {
        if (pics.isEmpty()) {
            callBack.onSuccess(pics);
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoadingListener listener = new ImageLoadingListener() {
            private int finished;

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                finishOne();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                finishOne();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                finishOne();
            }

            private void finishOne() {
                finished++;
                if (finished == pics.size()) {
                    callBack.onSuccess(pics);
                }
            }
        };
        for (PicStorage pic : pics) {
            loader().loadImage(pic.getPicPath(), size, options, listener);
        }
    }
}
