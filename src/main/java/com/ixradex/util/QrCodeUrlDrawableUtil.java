package com.ixradex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * QR codes shown in an image view: drawn from a text (with a logo in the middle), and saved to
 * the phone's pictures.
 */
public class QrCodeUrlDrawableUtil {

    private static final int SIZE = 400;

    /**
     * Draws the text's QR code into the view, the logo over its centre.
     */
    public static void createQRImage(ImageView imageView, String content, Bitmap logo) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        int side = SIZE / 5;
        int left = (SIZE - side) / 2;
        new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + side, left + side), null);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Saves the code shown in the view to the phone's pictures.
     */
    public static void saveQRImage(ImageView imageView, Context context) {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "免费洗车二维码", null);
    }
}
