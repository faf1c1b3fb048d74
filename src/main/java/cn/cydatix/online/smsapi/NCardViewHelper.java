/*
 * Defines the card-view operations the UI needs and hands out one process-wide implementation.
 * getInstance prefers NativeCardHelper from a newer hot-update package and falls back to the
 * built-in NativeCardHelper on any failure, so callers always get a non-null helper. getCardData
 * is meant for a worker thread and the view methods for the UI thread.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import cn.cydatix.online.smsapi.entity.CardView;
import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nativecard.NativeCardHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Abstract Helper class of NCardView generation
 */
@Keep
public abstract class NCardViewHelper {

    /**
     * The only widths listed as valid for setCardWidth.
     */
    public static final int CARD_WIDTH_260 = 260;
    public static final int CARD_WIDTH_280 = 280;
    public static final int CARD_WIDTH_300 = 300;

    /**
     * Retained only in source, so it marks the width parameter for readers and tools and is absent
     * at run time.
     */
    @Keep
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardWidth {
    }

    private static NCardViewHelper sNCardViewHelper;

    public static NCardViewHelper getInstance(Context context) {
        if (null == sNCardViewHelper) {
            // Locks on NativeCardHelper.class, not on this class, so any other code locking that
            // class shares this lock.
            synchronized (NativeCardHelper.class) {
                if (null == sNCardViewHelper) {
                    try {
                        // Try to load it from hot update
                        if (H.getInstance(context).hasNewerVersion(context)) {
                            Class<?> helperClass = H.getInstance(context)
                                    .loadClass(NativeCardHelper.class);
                            if (helperClass != null) {
                                sNCardViewHelper = (NCardViewHelper) helperClass.newInstance();
                            }
                        }
                    } catch (Exception ignore) {
                    } finally {
                        // If there is any problem, use the built-in helper.
                        if (sNCardViewHelper == null) {
                            // Also reached when the package is not newer, when the load returns
                            // null, or when newInstance throws; the result is cached for the rest
                            // of the process.
                            sNCardViewHelper = new NativeCardHelper();
                        }
                    }
                }
            }
        }

        return sNCardViewHelper;
    }


    /**
     * Get the CardView according to the given card type.
     *
     * @param context   Android Context
     * @param cardType  target NCard type
     * @param cardView  existing NCard which can be reused
     * @return the new CardView
     */
    @UiThread
    public abstract CardView obtainCardView(Context context, int cardType, @Nullable CardView cardView);

    /**
     * Get the card data of the specified message. Asynchronous process is required.
     *
     * @param context     Android Context, use the ApplicationContext
     * @param messageId   message_id
     * @param content     message_body
     * @param deliverTime deliver_time
     * @param timeout     the max accepted time for the asynchronous operation
     * @return the card data
     */
    @WorkerThread
    public abstract SmsCardData getCardData(Context context, int messageId, String content, String deliverTime, long timeout);

    /**
     * Obtain the total amount of the CardView Types
     */
    @UiThread
    public abstract int getTypeCount();

    /**
     * Obtain the corresponding card type value for the given {@link SmsCardData}
     * @param cardData
     * @return the supposed card type value
     */
    @UiThread
    public abstract int getCardType(SmsCardData cardData);


    /**
     * Set the card width to measure with
     *
     * @param context Android Context
     * @param width the valid values are {@link NCardViewHelper#CARD_WIDTH_260}
     *              {@link NCardViewHelper#CARD_WIDTH_280},
     *              or {@link NCardViewHelper#CARD_WIDTH_300}.
     */
    @UiThread
    public abstract void setCardWidth(Context context, @CardWidth int width);

    /**
     * Release resources
     */
    public abstract void destroy();
}
