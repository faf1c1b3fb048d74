package cn.cydatix.online.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
    /**
     * Null input yields null instead of an exception.
     */
    public static Bitmap decodeBitmap(byte[] bytes, BitmapFactory.Options options) {
        if (bytes == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
