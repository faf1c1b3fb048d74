/*
 * Builds and drives a one-row card header: an icon at the left, a one-line title beside it, an
 * expand button at the right edge, a share button just left of that, and a thin scalloped strip
 * along the bottom. The constructor loads the two style sets, then createView decodes asset
 * bitmaps and builds the views, so every view field is set once construction returns. The expanded
 * flag is shared by the expand button's click handler, setExpanded, clear and isExpanded. Clicks
 * report to the listener given to setListener, while none of the setters notify it.
 */
package cn.cydatix.online.smsapi.nc.card2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.ImageLoader;
import cn.cydatix.online.smsapi.nc.popup.PopupControl;
import cn.cydatix.online.smsapi.nc.pool.DrawableFactory;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.ScallopView;
import cn.cydatix.online.util.AssetReader;
import cn.cydatix.online.util.DensityUtil;

public class CardContent implements PopupControl {

    private Context context;
    private View rootView;//根视图
    private ImageView iconView;
    private TextView titleView;
    private ImageView shareView;//转发按钮
    private ImageView expandView;//展开收缩按钮
    private ScallopView scallopView;//阴影/边框

    private PopupControl.Listener listener;

    private CardStyle styleConfig;
    private DialogStyle layoutConfig;
    /**
     * Main-looper handler passed to the image loader with each icon request.
     */
    private Handler handler;
    private BitmapDrawable headDrawable;
    /**
     * Shown on the expand button while expanded is false; expandedBitmap is shown while it is
     * true.
     */
    private Bitmap collapsedBitmap;
    private Bitmap expandedBitmap;
    private Bitmap shareBitmap;
    private Bitmap spamBitmap;
    /**
     * False until clear(), setExpanded(true) or a click on the expand button sets it; the expand
     * button has no image until one of these runs.
     */
    private boolean expanded;//是否是展开状态
    private Bitmap illegalBitmap;


    public CardContent(Context context) {

        this.context = context;
        // The main looper is used whatever thread constructs this object, so anything posted
        // through this handler runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        layoutConfig = StyleManager.getStyle(context, 0);
        styleConfig = StyleManager.getStyle(context, 11);
        // Must come after both style lookups, because createView reads layoutConfig.width and the
        // styleConfig sizes.
        rootView = createView();
    }

    /**
     * An asset that reads back null or empty leaves its field null, and the matching view then
     * shows nothing; BitmapFactory returns null for bytes it cannot decode.
     */
    private void loadBitmaps() {
        byte[] icon_head = AssetReader.readAssetBytes(context, "icon_head.png");
        if (icon_head != null && icon_head.length != 0) {
            Bitmap bgHead = BitmapFactory.decodeByteArray(icon_head, 0, icon_head.length);
            headDrawable = new BitmapDrawable(bgHead);
        }

        byte[] icon_origin = AssetReader.readAssetBytes(context, "icon_origin.png");
        if (icon_origin != null && icon_origin.length != 0) {
            expandedBitmap = BitmapFactory.decodeByteArray(icon_origin, 0, icon_origin.length);
        }

        byte[] icon_card = AssetReader.readAssetBytes(context, "icon_card.png");
        if (icon_card != null && icon_card.length != 0) {
            collapsedBitmap = BitmapFactory.decodeByteArray(icon_card, 0, icon_card.length);
        }

        byte[] icon_share = AssetReader.readAssetBytes(context, "icon_share.png");
        if (icon_share != null && icon_share.length != 0) {
            shareBitmap = BitmapFactory.decodeByteArray(icon_share, 0, icon_share.length);
        }

        byte[] icon_spam = AssetReader.readAssetBytes(context, "icon_spam.png");
        if (icon_spam != null && icon_spam.length != 0) {
            spamBitmap = BitmapFactory.decodeByteArray(icon_spam, 0, icon_spam.length);
        }

        byte[] icon_illegal = AssetReader.readAssetBytes(context, "icon-illegal.png");
        if (icon_illegal != null && icon_illegal.length != 0) {
            illegalBitmap = BitmapFactory.decodeByteArray(icon_illegal, 0, icon_illegal.length);
        }
    }

    /**
     * Undoes showSpamIcon(), showIllegalIcon() and setExpanded(false): the head image becomes
     * the icon background again and the card counts as expanded.
     */
    @Override
    public void clear() {
        // The image is cleared first because an ImageView draws its image over its background, so
        // a leftover spam or illegal bitmap would hide the head background.
        iconView.setImageBitmap(null);
        iconView.setBackgroundDrawable(headDrawable);
        expandView.setImageBitmap(expandedBitmap);
        expanded = true;
    }

    @Override
    public View createView() {

        // Runs first because the share button below takes shareBitmap as soon as it is created;
        // each call decodes the assets again.
        loadBitmaps();

        RelativeLayout layout = new RelativeLayout(context);
        // The width comes from the dialog style and the height from headerHeight, which is 60 dp
        // in every CardStyle set.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(layoutConfig.width, styleConfig.headerHeight);
        layout.setLayoutParams(rootParams);
        //icon头像
        iconView = new ImageView(context);
        // Ids 1 and 2 are the anchors for the title's RIGHT_OF rule and the share button's LEFT_OF
        // rule, so changing an id means changing those rules too.
        iconView.setId(1);
        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(styleConfig.iconWidth, styleConfig.iconHeight);
        iconParam.setMargins(styleConfig.iconMarginLeft, styleConfig.iconMarginTop, styleConfig.iconMarginRight, styleConfig.iconMarginBottom);
        iconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(iconView, iconParam);
        //标题
        titleView = new TextView(context);
        titleView.setMaxWidth(styleConfig.titleMaxWidth);
        // A bare number given to setTextSize is read as sp, so a titleTextSize of 15 means 15 sp.
        titleView.setTextSize(styleConfig.titleTextSize);
        titleView.setTextColor(styleConfig.titleColor);
        // Long titles end in an ellipsis at titleMaxWidth instead of wrapping.
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.RIGHT_OF, 1);
        titleParam.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParam.setMargins(styleConfig.titleMarginStart, styleConfig.titleMarginTop, styleConfig.titleMarginEnd, styleConfig.titleMarginBottom);
        layout.addView(titleView, titleParam);
        //设置展开/收缩按钮
        expandView = new ImageView(context);
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag and swaps the image, then reports through onConfirm; the
                // listener must already be set by setListener, because it is called without a null
                // check.
                if (expanded) {
                    expanded = false;
                    expandView.setImageBitmap(collapsedBitmap);
                } else {
                    expanded = true;
                    expandView.setImageBitmap(expandedBitmap);
                }
                listener.onConfirm();
            }
        });
        expandView.setPadding(styleConfig.expandPaddingLeft, styleConfig.expandPaddingTop, styleConfig.expandPaddingRight, styleConfig.expandPaddingBottom);
        RelativeLayout.LayoutParams expandLayoutParams = new RelativeLayout.LayoutParams(styleConfig.expandWidth, styleConfig.expandHeight);
        expandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        expandLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        expandView.setId(2);
        layout.addView(expandView, expandLayoutParams);

        //转发按钮
        shareView = new ImageView(context);
        shareView.setImageBitmap(shareBitmap);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button reports through onCancel and, like the expand button, needs a
                // listener already set.
                listener.onCancel();
            }
        });
        shareView.setPadding(styleConfig.actionPaddingLeft, styleConfig.actionPaddingTop, styleConfig.actionPaddingRight, styleConfig.actionPaddingBottom);
        RelativeLayout.LayoutParams shareLayoutParams = new RelativeLayout.LayoutParams(styleConfig.actionWidth, styleConfig.actionHeight);
        // Sits immediately left of the expand button; both are vertically centred in the 60 dp
        // row.
        shareLayoutParams.addRule(RelativeLayout.LEFT_OF, 2);
        shareLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        layout.addView(shareView, shareLayoutParams);

        //阴影
        scallopView = new ScallopView(context);
        // A 3 dp strip pinned to the bottom edge; the ScallopView gets a spacing of 6 dp and a
        // radius of 3 dp and draws in white, while setColor gives it the card colour as its
        // background.
        RelativeLayout.LayoutParams shadowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 3));
        shadowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scallopView.setLayoutParams(shadowLayoutParams);
        scallopView.setDistance(DensityUtil.dp2px(context, 6));
        scallopView.setRadius(DensityUtil.dp2px(context, 3));
        scallopView.setColor(Color.WHITE);
        // Hidden by default; callers show it with showScallopEdge.
        hideScallopEdge();
        layout.addView(scallopView);
        return layout;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setIconUrl(String msg) {
        // Null or empty URLs are ignored, which leaves whatever icon was already shown. The URL is
        // stored as the view's tag before the load request is made.
        if (msg != null && msg.length() > 0) {
            iconView.setTag(msg);
            ImageLoader.getInstance().loadImage(context, iconView, msg, handler);
        }
    }

    /**
     * This header has no server info, save or help icon, margin or footer to change, so these
     * calls do nothing here.
     */
    @Override
    public void setServerInfo(String serverName, String port) {

    }

    @Override
    public void showSpamIcon() {
        // Removing the head background first leaves only the spam bitmap visible.
        iconView.setBackgroundDrawable(null);
        iconView.setImageBitmap(spamBitmap);
    }

    @Override
    public void setSaveVisibility(int visibility) {

    }

    @Override
    public void setHelpVisibility(int visible) {

    }

    @Override
    public void setMargin(int visibility) {

    }

    @Override
    public void setFooterVisibility(int visibility) {

    }

    @Override
    public boolean setPopup() {
        return false;
    }

    @Override
    public void showIllegalIcon() {
        // Works like showSpamIcon but uses the illegal bitmap.
        iconView.setBackgroundDrawable(null);
        iconView.setImageBitmap(illegalBitmap);
    }

    @Override
    public void setColor(@ColorInt int color) {
        // The background is rebuilt on every call from the new colour and styleConfig.cornerRadii,
        // and the scallop strip gets the same colour as a plain background.
        GradientDrawable rootViewBg = DrawableFactory.createDrawable(color, 0, 0, styleConfig.cornerRadii);
        rootView.setBackgroundDrawable(rootViewBg);
        scallopView.setBackgroundColor(color);
    }

    /**
     * 设置查看原文按钮是否显示
     *
     * @param visible
     */
    @Override
    public void setExpandButtonVisibility(int visible) {
        expandView.setVisibility(visible);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        // Sets the flag and the matching image without notifying the listener, unlike a click on
        // the expand button.
        if (expanded) {
            this.expanded = true;
            expandView.setImageBitmap(expandedBitmap);
        } else {
            this.expanded = false;
            expandView.setImageBitmap(collapsedBitmap);
        }
    }

    @Override
    public void setShareVisibility(int visible) {
        shareView.setVisibility(visible);
    }

    @Override
    public void showScallopEdge() {
        scallopView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideScallopEdge() {
        scallopView.setVisibility(View.GONE);
    }
}
