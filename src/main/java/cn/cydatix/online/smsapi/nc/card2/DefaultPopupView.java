/*
 * Builds a popup card view and provides setters that fill it in. The constructor gets a
 * DialogStyle and a PopupDimens from StyleManager. createView then loads the asset bitmaps and
 * builds the header and footer tree once, and getView returns that same tree. Later calls write
 * text, colour and visibility straight into the views cached as fields; setIconUrl instead passes
 * the logo URL to ImageLoader. The expanded flag is shared by the expandView click handler,
 * setExpanded, clear and isExpanded, and each path that changes it also swaps expandView between
 * originIcon and cardIcon.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.ImageLoader;
import cn.cydatix.online.smsapi.nc.popup.PopupControl;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.nc.pool.DrawableFactory;
import cn.cydatix.online.smsapi.ui.widget.ScallopView;
import cn.cydatix.online.util.AssetReader;
import cn.cydatix.online.util.DensityUtil;

/**
 * A fixed popup layout: a header row (logo, title/subtitle, help and save icons, and a ScallopView
 * edge) above a footer row (text, shareView, expandView). The tree is built once in the constructor
 * and reused through getView.
 */
public class DefaultPopupView implements PopupControl {

  /**
   * Used for every view constructor, asset read, dp conversion and the ImageLoader call.
   */
  private Context context;
  /**
   * Both are read only while building the tree and in setColor. settings supplies just the root
   * width; dimens supplies every other size, colour and visibility, plus the corner radii.
   */
  private DialogStyle settings;
  private PopupDimens dimens;
  /**
   * Bound to the main looper and handed to ImageLoader.loadImage in setIconUrl.
   */
  private Handler handler;
  private LinearLayout footerLayout;
  /**
   * Built once in the constructor. Calling createView again would point every view field at a new
   * tree while getView still returned this one.
   */
  private View rootView;
  private RelativeLayout headerLayout;

  private ImageView logoView;
  private ImageView shareView;
  private ImageView expandView;

  private LinearLayout serverLayout;
  private TextView titleView;
  private TextView subtitleView;

  private TextView helpText;
  private ImageView helpView;
  private ImageView saveView;

  private TextView footerText;

  // 显示开关，如果为true，显示为原始ICON，如果false，显示为card ICON
  private boolean expanded;

  private BitmapDrawable logoDrawable;
  private ScallopView scallopView;
  /**
   * Each bitmap stays null when its asset read returns null or no bytes, and setImageBitmap(null)
   * then leaves that ImageView empty.
   */
  private Bitmap originIcon;
  private Bitmap cardIcon;
  private Bitmap shareIcon;
  private Bitmap saveIcon;
  private Bitmap settingIcon;
  private Bitmap shortcutIcon;

  @Override
  public boolean setPopup() {
    return false;
  }

  /**
   * Set by setListener. The shareView click calls onCancel on it and the expandView click calls
   * onConfirm.
   */
  private PopupControl.Listener listener;

  /**
   * Record the last setServerInfo call: mainText is always the end part, and subText is the start
   * part, or an empty string when the start is null or empty.
   */
  private String subText, mainText;

  /**
   * Settings and dimens must be assigned before createView, which reads settings.width and every
   * dimens field. The assignments throw ClassCastException if StyleManager returns another style
   * type.
   */
  public DefaultPopupView(Context context) {
    this.context = context;
    this.handler = new Handler(Looper.getMainLooper());
    this.settings = StyleManager.getStyle(context, 0);
    this.dimens = StyleManager.getStyle(context, 15);
    this.rootView = createView();
  }

  /**
   * Reads each PNG from assets and decodes it only when the read returns a non-empty array, so a
   * missing asset blanks only its own icon. BitmapFactory.decodeByteArray returns null on bytes it
   * cannot decode, which also leaves that icon empty.
   */
  private void loadBitmaps() {
    byte[] headIcon = AssetReader.readAssetBytes(context, "icon_head.png");
    if (headIcon != null && headIcon.length != 0) {
      Bitmap bmp = BitmapFactory.decodeByteArray(headIcon, 0, headIcon.length);
      logoDrawable = new BitmapDrawable(bmp);
    }

    byte[] origin = AssetReader.readAssetBytes(context, "icon_origin_popup.png");
    if (origin != null && origin.length != 0) originIcon = BitmapFactory.decodeByteArray(origin, 0, origin.length);
    byte[] card = AssetReader.readAssetBytes(context, "icon_card_popup.png");
    if (card != null && card.length != 0) cardIcon = BitmapFactory.decodeByteArray(card, 0, card.length);
    byte[] share = AssetReader.readAssetBytes(context, "icon_share_popup.png");
    if (share != null && share.length != 0) shareIcon = BitmapFactory.decodeByteArray(share, 0, share.length);

    byte[] save = AssetReader.readAssetBytes(context, "ic_save.png");
    if (save != null && save.length != 0) saveIcon = BitmapFactory.decodeByteArray(save, 0, save.length);
    byte[] shortcut = AssetReader.readAssetBytes(context, "icon_add_shortcut.png");
    if (shortcut != null && shortcut.length != 0) shortcutIcon = BitmapFactory.decodeByteArray(shortcut, 0, shortcut.length);

    byte[] setting = AssetReader.readAssetBytes(context, "icon_setting.png");
    if (setting != null && setting.length != 0) {
      settingIcon = BitmapFactory.decodeByteArray(setting, 0, setting.length);
    }
    byte[] spam = AssetReader.readAssetBytes(context, "icon_spam.png");
    if (spam != null && spam.length != 0) {
      spamIcon = BitmapFactory.decodeByteArray(spam, 0, spam.length);
    }

    byte[] illegal = AssetReader.readAssetBytes(context, "icon-illegal.png");
    if (illegal != null && illegal.length != 0) {
      illegalIcon = BitmapFactory.decodeByteArray(illegal, 0, illegal.length);
    }

  }

  /**
   * Filled by loadBitmaps above and shown only through showSpamIcon and showIllegalIcon.
   */
  private Bitmap spamIcon;
  private Bitmap illegalIcon;

  @Override
  public void clear() {

    // Clears only the image layer. The default head icon lives in the background drawable, so it
    // shows again unless showSpamIcon or showIllegalIcon removed it, and nothing here puts it
    // back.
    logoView.setImageBitmap(null);

    // 设置成展开的样式
    expandView.setImageBitmap(originIcon);
    // Setting expanded to true here matches originIcon on expandView, keeping isExpanded consistent
    // with what is shown.
    shareView.setImageBitmap(shareIcon);
    // 展开标识改变
    expanded = true;
  }

  @Override
  public View createView() {
    // Must run first, because logoView, helpView and saveView take their bitmaps as they are built
    // below, and a later load would not reach them.
    loadBitmaps();

    // LinearLayout > header layout > [logo layout, server layout, action layout] ScallopView
    LinearLayout root = new LinearLayout(context);
    // settings.width fixes the card width; the header and footer use MATCH_PARENT and follow it.
    root.setLayoutParams(new LinearLayout.LayoutParams(settings.width, LinearLayout.LayoutParams.WRAP_CONTENT));
    root.setOrientation(LinearLayout.VERTICAL);

    // 头部布局
    headerLayout = new RelativeLayout(context);
    headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimens.headerHeight));
    headerLayout.setGravity(Gravity.CENTER_VERTICAL);


    // logo layout
    LinearLayout logoLayout = new LinearLayout(context);
    RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    logoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

    logoLayout.setOrientation(LinearLayout.HORIZONTAL);
    // The serverLayout RIGHT_OF rule below refers to this id, so it must stay set and unique among
    // headerLayout's children.
    logoLayout.setId(1);
    logoLayout.setTag("LOGO");
    headerLayout.addView(logoLayout, logoLayoutParams);
    {
      logoView = new ImageView(context);
      logoView.setBackgroundDrawable(logoDrawable);
      LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(dimens.logoWidth, dimens.logoHeight);
      logoParams.setMargins(dimens.logoMarginLeft, dimens.logoMarginTop, dimens.logoMarginRight, dimens.logoMarginBottom);
      logoLayout.addView(logoView, logoParams);
    }

    // server layout
    serverLayout = new LinearLayout(context);
    serverLayout.setOrientation(LinearLayout.VERTICAL);
    serverLayout.setGravity(Gravity.CENTER_VERTICAL);
    serverLayout.setTag("SERVER");
    // MATCH_PARENT height lets the CENTER_VERTICAL gravity centre the title and subtitle over the
    // full header height rather than only their own.
    RelativeLayout.LayoutParams serverLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    serverLayoutParams.addRule(RelativeLayout.RIGHT_OF, logoLayout.getId());
    serverLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    serverLayout.setPadding(dimens.serverPaddingLeft, 0, dimens.serverPaddingRight, 0);
    headerLayout.addView(serverLayout, serverLayoutParams);
    {

      titleView = new TextView(context);
      titleView.setTextSize(dimens.titleSize);
      titleView.setTextColor(dimens.titleColor);
      // The 117dp cap with one line and an END ellipsis cuts a long name off with an ellipsis
      // instead of wrapping it.
      titleView.setMaxWidth(DensityUtil.toPx(context, 117));
      titleView.setMaxLines(1);
      titleView.setEllipsize(TextUtils.TruncateAt.END);
      RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      serverLayout.addView(titleView, titleParams);

      subtitleView = new TextView(context);
      subtitleView.setTextSize(dimens.subtitleSize);
      subtitleView.setTextColor(dimens.subtitleColor);
      subtitleView.setMaxLines(1);
      subtitleView.setMaxWidth(DensityUtil.toPx(context, 117));
      subtitleView.setEllipsize(TextUtils.TruncateAt.END);
      RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      serverLayout.addView(subtitleView, subtitleParams);

    }

    // action layout
    LinearLayout actionLayout = new LinearLayout(context);
    actionLayout.setOrientation(LinearLayout.HORIZONTAL);
    actionLayout.setGravity(Gravity.CENTER_VERTICAL);
    RelativeLayout.LayoutParams actionLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Pinned to the header's right edge, whatever width the logo and server text take.
    actionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    actionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    headerLayout.addView(actionLayout, actionLayoutParams);
    {
      helpText = new TextView(context);
      helpText.setText("帮助");
      helpText.setTextSize(dimens.helpTextSize);
      helpText.setTextColor(dimens.helpColor);
      helpText.setTag("HELP_TV");
      // Every PopupDimens preset sets GONE here, so the help text stays hidden unless dimens
      // changes; setHelpVisibility does not affect it.
      helpText.setVisibility(dimens.helpVisibility);
      actionLayout.addView(helpText);

      // The help icon shows the setting bitmap.
      helpView = new ImageView(context);
      helpView.setImageBitmap(settingIcon);
      helpView.setTag("HELP_IV");
      // With default dimens, the 40x60dp box minus 5+15dp side padding and 20+20dp vertical
      // padding leaves a 20x20dp area for the icon.
      helpView.setPadding(dimens.helpPaddingLeft, dimens.helpPaddingTop, dimens.helpPaddingRight, dimens.helpPaddingBottom);
      LinearLayout.LayoutParams helpParams = new LinearLayout.LayoutParams(dimens.helpIconWidth, dimens.helpIconHeight);
      actionLayout.addView(helpView, helpParams);

      saveView = new ImageView(context);
      // Shows the shortcut bitmap in a 36x60dp box whose 1+15dp and 20+20dp padding leave a
      // 20x20dp icon area by default.
      saveView.setImageBitmap(shortcutIcon);
      saveView.setTag("SAVE");
      saveView.setPadding(dimens.savePaddingLeft, dimens.savePaddingTop, dimens.savePaddingRight, dimens.savePaddingBottom);
      LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(dimens.saveWidth, dimens.saveHeight);
      actionLayout.addView(saveView, saveParams);
    }

    scallopView = new ScallopView(context);
    // Full width, 3dp tall, pinned to the header bottom.
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.toPx(context, 3));
    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    scallopView.setLayoutParams(lp);
    scallopView.setDistance(DensityUtil.toPx(context, 6));
    scallopView.setRadius(DensityUtil.toPx(context, 3));
    scallopView.setColor(Color.WHITE);
    // This must come after scallopView is assigned, or it throws NullPointerException. The edge
    // starts hidden.
    hideScallopEdge();

    // Added after the three layouts, so as the last RelativeLayout child it draws over them where
    // they meet the bottom edge.
    headerLayout.addView(scallopView);

    root.addView(headerLayout);

    // footer
    footerLayout = new LinearLayout(context);
    // FrameLayout's MATCH_PARENT has the same value as LinearLayout's, so the footer fills the
    // width at the fixed footerHeight, 30dp by default.
    LinearLayout.LayoutParams footerLp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dimens.footerHeight);
    footerLayout.setLayoutParams(footerLp);
    footerLayout.setOrientation(LinearLayout.HORIZONTAL);
    // Bottom gravity lines the text and both icons up along the footer's lower edge instead of its
    // centre.
    footerLayout.setGravity(Gravity.BOTTOM);

    footerText = new TextView(context);
    // The max width is 117, 145 or 125dp, depending on which PopupDimens preset filled dimens.
    footerText.setMaxWidth(dimens.footerTextMaxWidth);
    footerText.setTextSize(dimens.footerTextSize);
    footerText.setTextColor(dimens.footerTextColor);
    footerText.setMaxLines(1);
    footerText.setEllipsize(TextUtils.TruncateAt.END);
    LinearLayout.LayoutParams footerTextParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    footerTextParams.leftMargin = dimens.footerTextMarginLeft;
    footerLayout.addView(footerText, footerTextParams);

    // The weight-1 spacer takes all free width, pushing shareView and expandView to the right edge
    // after the footer text.
    LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    spacerParams.weight = 1f;
    footerLayout.addView(new View(context), spacerParams);

    shareView = new ImageView(context);
    shareView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap on the share icon is reported to the listener as onCancel.
        listener.onCancel();
      }
    });
    shareView.setScaleType(ImageView.ScaleType.FIT_XY);
    LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(dimens.shareWidth, dimens.shareHeight);
    shareParams.rightMargin = dimens.serverPaddingRight;
    footerLayout.addView(shareView, shareParams);

    expandView = new ImageView(context);

    // Tapping flips expanded and swaps the icon before calling onConfirm, so the listener sees the
    // new isExpanded value. setListener must have run before the view is tapped.
    expandView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (expanded) {
          expanded = false;
          expandView.setImageBitmap(cardIcon);
        } else {
          expanded = true;
          expandView.setImageBitmap(originIcon);
        }
        listener.onConfirm();
      }
    });
    // FIT_XY stretches originIcon or cardIcon to the whole expandWidth by expandHeight box,
    // ignoring aspect ratio.
    expandView.setScaleType(ImageView.ScaleType.FIT_XY);
    LinearLayout.LayoutParams expandParams = new LinearLayout.LayoutParams(dimens.expandWidth, dimens.expandHeight);
    expandParams.rightMargin = dimens.expandMarginRight;
    footerLayout.addView(expandView, expandParams);

    root.addView(footerLayout);

    return root;
  }


  @Override
  public View getView() {
    return rootView;
  }

  @Override
  public void setTitle(String text) {
    // Writes the footer text, not titleView; the header title comes from setServerInfo.
    footerText.setText(text);
  }

  @Override
  public void setIconUrl(String image) {
    // A null or empty URL returns early and keeps the current logo.
    if (null == image || image.length() <= 0) return;
    // The view's tag is set to the URL before the load starts.
    logoView.setTag(image);
    ImageLoader.getInstance().loadImage(context, logoView, image, handler);
  }

  @Override
  public void showSpamIcon() {

    // Clears the head-icon background so it does not show behind the spam bitmap.
    logoView.setBackgroundDrawable(null);
    logoView.setImageBitmap(spamIcon);
  }

  @Override
  public void showIllegalIcon() {

    logoView.setBackgroundDrawable(null);
    logoView.setImageBitmap(illegalIcon);
  }

  @Override
  public void setColor(@ColorInt int color) {
    // The header gets a drawable built from the colour and dimens.cornerRadii, rounded on top only
    // by default. The expand, share and scallop views take the same colour as a flat background.
    GradientDrawable drawable = DrawableFactory.createDrawable(color, 0, 0, dimens.cornerRadii);
    headerLayout.setBackgroundDrawable(drawable);
    expandView.setBackgroundColor(color);
    shareView.setBackgroundColor(color);
    scallopView.setBackgroundColor(color);
  }

  @Override
  public void setExpandButtonVisibility(int visibility) {
    expandView.setVisibility(visibility);
  }

  @Override
  public void setListener(PopupControl.Listener listener) {
    this.listener = listener;
  }

  @Override
  public boolean isExpanded() {
    return expanded;
  }

  //展开标识改变
  @Override
  public void setExpanded(boolean expanded) {
    // Updates the flag and icon as a tap does, but never calls the listener.
    if (expanded) {
      this.expanded = true;

      expandView.setImageBitmap(originIcon);
    } else {
      this.expanded = false;
      expandView.setImageBitmap(cardIcon);
    }
  }

  @Override
  public void setServerInfo(String mainTextStart, String mainTextEnd) {
    // With a null or empty start, the end part becomes the title and the subtitle is GONE;
    // otherwise the start is the title and the end is the subtitle. Example: (null, "Bank") shows
    // only Bank, while ("Bank", "Card service") shows Bank above Card service.
    this.mainText = mainTextEnd;
    if (TextUtils.isEmpty(mainTextStart)) {
      this.subText = "";
      subtitleView.setVisibility(View.GONE);
      titleView.setText(mainTextEnd);
    } else {
      this.subText = mainTextStart;
      subtitleView.setVisibility(View.VISIBLE);
      titleView.setText(mainTextStart);
      subtitleView.setText(mainTextEnd);
    }

  }

  @Override
  public void setShareVisibility(int visibility) {
    shareView.setVisibility(visibility);
  }

  @Override
  public void setSaveVisibility(int visibility) {
    saveView.setVisibility(visibility);
  }

  @Override
  public void setHelpVisibility(int visibility) {
    // Toggles only the help icon; helpText keeps dimens.helpVisibility.
    helpView.setVisibility(visibility);
  }

  @Override
  public void setMargin(int margin) {
    saveView.setVisibility(margin);
  }

  @Override
  public void showScallopEdge() {
    scallopView.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideScallopEdge() {
    scallopView.setVisibility(View.GONE);
  }

  @Override
  public void setFooterVisibility(int visibility) {
    // GONE drops the footer's 30dp from the vertical root, leaving a header-only card.
    footerLayout.setVisibility(visibility);
  }

}
