/*
 * Looks up a few fixed image addresses and returns the bytes of the matching bundled asset file,
 * read through AssetReader; any other address gives null.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import cn.cydatix.online.util.AssetReader;

class ImageResource {
    /**
     * 根据图片的地址获取图片对应的二进制内容
     */
    protected static byte[] bytesForImageUrl(Context context, String url) {
        byte[] bytes = null;
        if ("http://admin.cardserver.example/uploadpic/2016052509241915.png".equals(url)) {
            bytes = AssetReader.readAssetBytes(context, "i_2016052509241915.png");
        } else if ("http://admin.cardserver.example/uploadpic/2016042508245512.png".equals(url)) {
            bytes = AssetReader.readAssetBytes(context, "i_2016042508245512.png");
        } else if ("http://admin.cardserver.example/uploadpic/2016050604242449.png".equals(url)) {
            bytes = AssetReader.readAssetBytes(context, "i_2016050604242449.png");
        }
        // Null when no branch matched, including a null url, because each check calls equals on
        // the literal rather than on url.
        return bytes;
    }
}
