/*
 * Loads a named asset as bytes or as a decoded Bitmap. When H reports a newer version, the bytes
 * from its readAsset are used first; otherwise the asset bundled with the app is read.
 */
package cn.cydatix.online.util;

import android.content.Context;
import android.graphics.Bitmap;

import cn.cydatix.online.smsapi.H;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetReader {
    public static byte[] readAssetBytes(Context context, String assetPath) {
        byte[] result = null;
        // H's bytes are used only when they are non-null and non-empty; otherwise reading falls
        // through to the bundled asset.
        if (H.getInstance(context).hasNewerVersion(context)) {
            result = H.getInstance(context).readAsset(assetPath);
            if (result != null && result.length > 0) {
                return result;
            }
        }
        InputStream input = null;
        ByteArrayOutputStream output = null;
        try {
            input = context.getAssets().open(assetPath);
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Returns null when the asset cannot be opened or read; the streams are closed in the
            // finally block either way.
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
            result = output.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static Bitmap readAssetBitmap(Context context, String assetPath) {
        // A null byte result gives a null Bitmap through decodeBitmap's null check.
        return BitmapUtil.decodeBitmap(readAssetBytes(context, assetPath), null);
    }
}
