/*
 * Creates, fills and caches one style object per numeric id, choosing each object's default,
 * compact or loose values from the dialog width. getStyle builds a style on first request, applies
 * the variant for the width that resolveDialogWidth gives, and stores it in a static cache, so
 * every later caller with that id gets the same instance. updateDialogWidth re-applies every
 * cached instance in place, and objects built afterwards use the new width too.
 */
package cn.cydatix.online.smsapi.nc.style;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import cn.cydatix.online.smsapi.NCardViewHelper;
import cn.cydatix.online.smsapi.nc.bill.BillStyle;
import cn.cydatix.online.smsapi.coupon.view.CouponStyle;
import cn.cydatix.online.smsapi.nc.flight.FlightStyle;
import cn.cydatix.online.smsapi.nc.guidecard.GuideCardStyle;
import cn.cydatix.online.smsapi.nc.popup2.PopupStyleConfig;
import cn.cydatix.online.smsapi.nc.progress.StyleConfig;
import cn.cydatix.online.smsapi.nc.sendercard.SenderCardStyle;
import cn.cydatix.online.smsapi.nc.ticket.TicketStyle;
import cn.cydatix.online.smsapi.nc.train.TrainStyle;
import cn.cydatix.online.smsapi.nc.card2.PopupDimens;
import cn.cydatix.online.smsapi.nc.card.warning.WarningStyle;

public class StyleManager {
    /**
     * Chosen width constant in dp, or 0 until it is first resolved or set; resolveDialogWidth
     * treats 0 as not yet measured.
     */
    public static int dialogWidth;
    private static SparseArray<StyleProvider> styleCache = new SparseArray<>();

    @SuppressWarnings("unchecked")
    public static <T extends StyleProvider> T getStyle(Context context, int styleId) {
        // The cast to T is unchecked: asking for an id whose class differs from the caller's
        // variable fails with ClassCastException at the call site.
        StyleProvider obj = styleCache.get(styleId);
        if (obj == null) {
            // An id with no case leaves obj null, and applyStyle then throws NullPointerException
            // for any of the three supported widths.
            switch (styleId) {
                case 0:
                    obj = new DialogStyle();
                    break;
                case 1:
                    obj = new BillStyle();
                    break;
                case 2:
                    obj = new StyleConfig();
                    break;
                case 3:
                    obj = new PopupStyleConfig();
                    break;
                case 4:
                    obj = new cn.cydatix.online.smsapi.nc.coupon.card.CardStyle();
                    break;
                case 5:
                    obj = new SenderCardStyle();
                    break;
                case 6:
                    obj = new GuideCardStyle();
                    break;
                case 7:
                    obj = new TicketStyle();
                    break;
                case 8:
                    obj = new FlightStyle();
                    break;
                case 9:
                    obj = new TrainStyle();
                    break;
                case 16:
                    obj = new WarningStyle();
                    break;
                case 10:
                    obj = new cn.cydatix.online.smsapi.nc.card.action.CardStyle();
                    break;
                case 11:
                    obj = new cn.cydatix.online.smsapi.nc.card2.CardStyle();
                    break;
                case 12:
                    obj = new cn.cydatix.online.smsapi.nc.expand.ExpandableStyle();
                    break;
                case 13:
                    obj = new cn.cydatix.online.smsapi.nc.expand2.ExpandableStyle();
                    break;
                case 14:
                    obj = new cn.cydatix.online.smsapi.nc.card3.CardStyle();
                    break;
                case 15:
                    obj = new PopupDimens();
                    break;
                case 99:
                    obj = new CouponStyle();
                    break;
                case 100:
                    obj = new ItemStyle();
                    break;
                case 101:
                    obj = new BannerStyle();
                    break;
                case 102:
                    obj = new TipStyle();
                    break;
                case 103:
                    obj = new cn.cydatix.online.smsapi.nc.card.view.CardStyle();
                    break;
            }
            // The variant is applied before the object is cached, so no caller receives an
            // unfilled instance.
            applyStyle(context, resolveDialogWidth(context), obj);
            styleCache.put(styleId, obj);
        }
        return (T) obj;
    }

    private static int resolveDialogWidth(Context context) {
        if (dialogWidth == 0) {
            WindowManager wm  = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Screen width in dp, truncated: 1080px at density 3.0 gives 360 and the 300 constant,
            // 480px at 1.5 gives 320 and the 260 constant, and only 321 to 359 get 280.
            int screenWidthDp = (int)(dm.widthPixels / dm.density);
            if (screenWidthDp >= 360) {
                dialogWidth = NCardViewHelper.CARD_WIDTH_300;
            } else if (screenWidthDp > 320) {
                dialogWidth = NCardViewHelper.CARD_WIDTH_280;
            } else {
                dialogWidth = NCardViewHelper.CARD_WIDTH_260;
            }
        }
        return dialogWidth;
    }

    /**
     * Callers holding a style keep the same object and see its new values, since each instance is
     * refilled rather than replaced. A width outside the three constants leaves cached values as
     * they were but is still stored, so styles created later stay unfilled.
     */
    public static void updateDialogWidth(Context context, int newWidth) {
        dialogWidth = newWidth;
        if (styleCache.size() > 0) {
            for (int i = 0; i < styleCache.size(); ++i) {
                applyStyle(context, newWidth, styleCache.valueAt(i));
            }
        }
    }

    private static void applyStyle(Context context, int width, StyleProvider obj) {
        // Switch labels need compile-time constants, so the three CARD_WIDTH values are constant
        // ints; any other width applies nothing.
        switch (width) {
            case NCardViewHelper.CARD_WIDTH_300:
                obj.applyDefaults(context);
                break;
            case NCardViewHelper.CARD_WIDTH_280:
                obj.applyCompactDefaults(context);
                break;
            case NCardViewHelper.CARD_WIDTH_260:
                obj.applyLooseDefaults(context);
                break;
        }
    }
}
