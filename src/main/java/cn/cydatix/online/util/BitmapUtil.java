/*
 * Small helpers that decode, scale, crop and wrap bitmaps; each returns null for a null input
 * instead of throwing.
 */
package cn.cydatix.online.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtil {
    public static Bitmap decodeBitmap(byte[] bytes, BitmapFactory.Options options) {
        if (bytes == null) {
            return null;
        }
        // options may be null for default decoding; bytes that are not a readable image make
        // BitmapFactory return null.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public static Bitmap decodeBitmap(byte[] bytes) {
        return decodeBitmap(bytes, null);
    }

    public static Bitmap decode(byte[] bytes) {
        return decodeBitmap(bytes, null);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Both axes use the same factor, so the aspect ratio is kept; e.g. 0.5 turns 400x300 into
        // 200x150, with filtering turned on.
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Crops the centre square, so the image fills a round frame without distortion.
     */
    public static Bitmap process(Bitmap bitmap) {
        // Square or null input is returned unchanged. Example: 300x200 gives size 200 and offsets
        // 50 and 0, keeping columns 50 to 249.
        if (bitmap == null || bitmap.getWidth() == bitmap.getHeight()) {
            return bitmap;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The context's resources give the drawable the display's density.
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
