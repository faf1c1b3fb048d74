/*
 * Loads images on a single background thread, using a disk cache keyed by the Base64 form of each
 * URL, and hands the decoded Drawable back through a caller-supplied Handler. The public loadImage
 * methods start the thread on first use, wait until its Handler exists, and post an Object[] of
 * context, target, url and handler; handleMessage unpacks it and runs the matching
 * handleLoadImage. The static helpers write, test and locate cache files with the same key, so
 * images they cache are hit by later loads.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Keep;
import android.widget.ImageView;

import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.FileUtil;
import cn.cydatix.online.util.HttpUtil2;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * 浏览短信时，异步线程加载网络图片工具类
 */
@Keep
public class ImageLoader extends HandlerThread {
    private static final String TAG = "ImageLoader";

    private static final int MESSAGE_LOAD_IMAGE_DIRECTLY = 5;
    private static final int MESSAGE_LOAD_IMAGE_BY_LISTENER = 6;

    /**
     * Created on first use; the thread itself is started by loadImage, not here.
     */
    private static ImageLoader sImageLoader;

    /**
     * Built on the loader thread in onLooperPrepared and null until then, which loadImage waits
     * for.
     */
    private Handler mHandler;


    private ImageLoader() {
        super("ImageLoader");
    }

    public interface ImageLoadCallback {
        void onImageLoaded(Drawable drawable, String url);
    }

    public static ImageLoader getInstance() {
        if (sImageLoader == null) {
            sImageLoader = new ImageLoader();
        }

        return sImageLoader;
    }

    @Override
    public void onLooperPrepared() {
        super.onLooperPrepared();

        // The no-argument Handler binds to the looper of the calling thread, and onLooperPrepared
        // runs on this HandlerThread, so messages are handled off the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == MESSAGE_LOAD_IMAGE_DIRECTLY) {
                    // The array order is fixed by loadImage: context, target, url, handler; any
                    // other order would fail these casts.
                    Object[] objects = (Object[]) msg.obj;

                    Context context = (Context) objects[0];
                    ImageView view = (ImageView) objects[1];
                    String url = (String) objects[2];
                    Handler uiHandler = (Handler) objects[3];

                    handleLoadImage(context, view, url, uiHandler);
                } else if (msg.what == MESSAGE_LOAD_IMAGE_BY_LISTENER) {
                    Object[] objects = (Object[]) msg.obj;

                    Context context = (Context) objects[0];
                    ImageLoadCallback listener = (ImageLoadCallback) objects[1];
                    String url = (String) objects[2];
                    Handler uiHandler = (Handler) objects[3];

                    handleLoadImage(context, listener, url, uiHandler);
                }
            }
        };
    }

    private void handleLoadImage(final Context context, final ImageView view, final String url, Handler uiHandler) {
        try {
            byte[] result;

            // A hit reads the stored bytes; a miss downloads and stores them under the same key
            // before decoding. Any exception, including a failed decode or write, drops the
            // request without a callback.
            if (isImageCached(context, url)) {
                result = FileUtil.readBytes(context, Crypto.base64Encode(url));
            } else {
                result = HttpUtil2.get(url);
                FileUtil.writeBytes(context, Crypto.base64Encode(url), result);
            }

            final Drawable drawable = Drawable.createFromStream(new ByteArrayInputStream(result), null);

            /* This is a protection to avoid incorrect display of pictures due to recycling of listview */
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Draws only if the view's tag still equals this url, so the caller must tag
                    // the view with the url before loading; a recycled view now tagged with
                    // another url keeps its image.
                    if (view.getTag() != null && view.getTag() instanceof String) {
                        String tag = (String) view.getTag();
                        if (url.equals(tag))
                            view.setImageDrawable(drawable);
                    }
                }
            });
        } catch (Exception ignore) {

        }
    }

    private void handleLoadImage(Context context, final ImageLoadCallback listener,
                                 final String url, Handler uiHandler) {
        try {
            byte[] result;

            if (isImageCached(context, url)) {
                result = FileUtil.readBytes(context, Crypto.base64Encode(url));
            } else {
                result = HttpUtil2.get(url);
                FileUtil.writeBytes(context, Crypto.base64Encode(url), result);
            }

            final Drawable drawable = Drawable.createFromStream(new ByteArrayInputStream(result), null);

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the thread of uiHandler. Unlike the ImageView path there is no tag
                    // check, so the listener gets the url to match the result itself.
                    listener.onImageLoaded(drawable, url);
                }
            });
        } catch (Exception ignore) {

        }
    }

    public void loadImage(Context context, ImageView imageView, String url, Handler uiHandler) {
        // getLooper blocks until the thread has created its looper, but mHandler is set in
        // onLooperPrepared, so the loop below polls every 200 ms until it appears.
        if (!this.isAlive()) {
            this.start();
            this.getLooper();
        }

        while (mHandler == null) {
            try {
                sleep(200L);
            } catch (InterruptedException ignore) {
            }
        }

        Object[] objects = {context, imageView, url, uiHandler};
        mHandler.obtainMessage(MESSAGE_LOAD_IMAGE_DIRECTLY, objects).sendToTarget();
    }

    public void loadImage(Context context, ImageLoadCallback callback, String url, Handler uiHandler) {
        if (!this.isAlive()) {
            this.start();
            this.getLooper();
        }

        while (mHandler == null) {
            try {
                sleep(200L);
            } catch (InterruptedException ignore) {
            }
        }

        Object[] objects = {context, callback, url, uiHandler};
        mHandler.obtainMessage(MESSAGE_LOAD_IMAGE_BY_LISTENER, objects).sendToTarget();
    }

    /**
     * 下载图片并将其缓存写入磁盘
     * 建议在子线程中触发该方法
     *
     * @param context 上下文
     * @param url     图片url
     * @return 写入缓存结果
     */
    public static boolean cacheImageSync(Context context, String url) {
        boolean result = false;

        try {
            byte[] bytes = HttpUtil2.get(url);

            // False when the download or the write throws; otherwise whatever FileUtil.writeBytes
            // reports.
            result = FileUtil.writeBytes(context, Crypto.base64Encode(url), bytes);

        } catch (Exception ignore) {

        }

        return result;
    }

    /**
     * 将给定的byte数组写到缓存目录
     *
     * @param context 上下文
     * @param bytes   前方获取到的网络图片的byte数组
     * @param tag     要与网络图片地址对应，这样才能在下次被命中
     * @return 写入文件结果
     */
    public static boolean cacheImageWithBytesSync(Context context, byte[] bytes, String tag) {
        // The tag is encoded exactly like a url, so passing the image's url lets isImageCached and
        // loadImage find these bytes later.
        return FileUtil.writeBytes(context, Crypto.base64Encode(tag), bytes);
    }

    /**
     * 返回图片是否已经被缓存
     *
     * @param context 上下文
     * @param url     图片url
     * @return true为命中，否则未命中
     */
    public static boolean isImageCached(Context context, String url) {
        return FileUtil.exists2(context, Crypto.base64Encode(url));
    }

    /**
     * 如果自行使用ImageView加载本地缓存图片，可调用此方法获取文件的绝对路径
     *
     * @param context 上下文
     * @param url     图片所对应的url
     * @return 返回绝对路径，可能是一个不存在的路径（图片没有被缓存时）
     */
    public static File getCachedImageAbsolutePath(Context context, String url) {
        // Uses the same key as the cache writes; the returned file need not exist.
        return FileUtil.getFile(context, Crypto.base64Encode(url));
    }
}
