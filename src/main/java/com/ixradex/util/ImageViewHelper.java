package com.ixradex.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.DevConfig;
import com.ixradex.ExiuApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.base.component.image.PicStorage;
import net.base.components.utils.CallBack;
import net.base.components.utils.ExiuCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

    /**
     * Shows the first of the pictures, or the default picture when there is none.
     */
    public static void display(ImageView imageView, List<PicStorage> pics, int defaultRes) {
        displayImage(imageView, getFirstUrlFromPicStorages(pics), defaultRes);
    }

    /**
     * Uploads the pictures that are still on this device (path not http) to the backend's picture
     * store, one after the other, and replaces each one's path with the address the backend gives
     * it; then gives the list back through the callback on the main thread. The first picture that
     * cannot be read or stored fails the whole upload.
     */
    public static void uploadPicStorages(final List<PicStorage> pics, final CallBack<List<PicStorage>> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String failure = null;
                try {
                    for (PicStorage pic : pics) {
                        if (!pic.getPicPath().startsWith("http")) {
                            pic.setPicPath(upload(pic));
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    failure = "图片上传失败，请稍后再试";
                }
                final String message = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onAnswered();
                        if (message == null) {
                            callBack.onSuccess(pics);
                        } else {
                            callBack.setFailureMessage(message);
                            callBack.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the picture's bytes to DevConfig.getServer() + "pictures"; gives the stored picture's
     * address.
     */
    private static String upload(PicStorage pic) throws IOException {
        InputStream in = ExiuApplication.getContext().getContentResolver().openInputStream(Uri.parse(pic.getPicPath()));
        byte[] bytes = StreamHelper.read(in);
        in.close();
        HttpURLConnection connection = (HttpURLConnection) new URL(DevConfig.getServer() + "pictures").openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            InputStream answer = connection.getInputStream();
            String reply = new String(StreamHelper.read(answer), "UTF-8");
            answer.close();
            JsonObject data = new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data");
            return data.get("picPath").getAsString();
        } finally {
            connection.disconnect();
        }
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
