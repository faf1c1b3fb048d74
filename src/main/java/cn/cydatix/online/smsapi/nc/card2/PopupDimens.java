/*
 * Holds every size, colour and visibility that DefaultPopupView reads while building its popup, as
 * package-private fields filled by one of three preset methods. Lengths go through
 * DensityUtil.toPx when a preset runs, so they are pixels for that context's density; text sizes
 * and colours are stored as they are. The three presets differ only in contentWidth and
 * footerTextMaxWidth. Until a preset runs, every int is 0 and cornerRadii is null.
 */
package cn.cydatix.online.smsapi.nc.card2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

public class PopupDimens implements StyleProvider {

  /**
   * LinearLayout > header layout > [logo layout, server layout, action layout, ScallopView] LinearLayout > footer layout > [footer text,
   * view, share view, expand view] ---------------------------------------------------------------------------- headerHeight 整个弹窗的头部高度 footerHeight 整个弹窗底部的高度
   * logo layout / action layout logoWidth / helpIconWidth /saveWidth logo布局的宽度相关 logoHeight / helpIconHeight /saveHeight logo布局的高度相关
   * logoMarginLeft / helpPaddingLeft / savePaddingLeft logo布局的左边距相关 logoMarginTop / helpPaddingTop / savePaddingTop logo布局的上边距相关 logoMarginRight / helpPaddingRight /
   * savePaddingRight logo布局的右边距相关 logoMarginBottom / helpPaddingBottom / savePaddingBottom logo布局的下边距相关 server layout serverPaddingLeft server布局的左边距
   * serverPaddingRight server布局的右边距 titleColor / titleSize 标题的颜色，大小 subtitleColor / subtitleSize 副标题的颜色，大小
   * helpColor / helpTextSize / helpVisibility 帮助的颜色/文字大小/可见度 footer layout footerTextMaxWidth / footerTextSize/
   * footerTextColor / footerTextMarginLeft 底部文字的最大宽度/大小/颜色/距离左边的距离 shareWidth / shareHeight 转发图标的宽高 expandWidth / expandHeight / expandMarginRight 切换图标的宽高/右边距
   */

  int headerHeight;
  int footerHeight;

  int bgColor;

  int logoWidth;
  int logoHeight;
  int logoMarginLeft;
  int logoMarginTop;
  int logoMarginRight;
  int logoMarginBottom;

  int serverPaddingLeft;
  int serverPaddingRight;
  /**
   * Differs by preset: 130dp, 137dp or 117dp.
   */
  int contentWidth;
  int titleColor;
  int titleSize;
  int titleGap;

  int subtitleColor;
  int subtitleSize;
  int subtitleGap;

  int helpBgColor;
  int helpColor;
  int helpTextSize;
  /**
   * Holds a View visibility constant that is passed straight to helpText.setVisibility.
   */
  int helpVisibility;
  /**
   * The help and save sizes cover the whole padded box; the icon gets what is left after the
   * matching padding.
   */
  int helpIconWidth;
  int helpIconHeight;
  int helpPaddingLeft;
  int helpPaddingTop;
  int helpPaddingRight;
  int helpPaddingBottom;
  int shareTextSize;
  int spacing;

  int saveWidth;
  int saveHeight;
  int savePaddingLeft;
  int savePaddingTop;
  int savePaddingRight;
  int savePaddingBottom;

  int footerTextMaxWidth;
  int footerTextSize;
  int footerTextColor;
  int footerTextMarginLeft;

  int shareWidth;
  int shareHeight;

  int expandWidth;
  int expandHeight;
  int expandMarginRight;

  float[] cornerRadii;

  @Override
  public void applyDefaults(Context context) {
    // DensityUtil.toPx converts dp to pixels for this context, so on a 2.0-density screen 60dp
    // gives a 120px header and 30dp a 60px footer.
    headerHeight = DensityUtil.toPx(context, 60);
    footerHeight = DensityUtil.toPx(context, 30);

    bgColor = Color.WHITE;

    logoWidth = DensityUtil.toPx(context, 26);
    logoHeight = DensityUtil.toPx(context, 26);

    logoMarginLeft = DensityUtil.toPx(context, 15);
    logoMarginTop = 0;
    logoMarginRight = 0;
    logoMarginBottom = 0;

    serverPaddingLeft = DensityUtil.toPx(context, 7);
    spacing = DensityUtil.toPx(context, 15);
    contentWidth = DensityUtil.toPx(context, 130);

    // Colours are opaque ARGB ints.
    titleColor = Color.WHITE;
    // Kept raw: TextView.setTextSize(float) reads it as sp, so converting it here as well would
    // scale it twice.
    titleSize = 14;
    titleGap = DensityUtil.toPx(context, 14);

    subtitleColor = Color.WHITE;
    subtitleSize = 10;
    subtitleGap = DensityUtil.toPx(context, 14);

    helpBgColor = Color.WHITE;
    shareTextSize = 14;
    helpColor = Color.WHITE;
    helpTextSize = 13;
    // GONE in every preset. setHelpVisibility only changes the help icon, so this value alone
    // keeps the help text hidden.
    helpVisibility = View.GONE;
    // The 60dp height equals headerHeight, so the padded box spans the header from top to bottom,
    // and the 20dp top and bottom padding centre the icon.
    helpIconWidth = DensityUtil.toPx(context, 40);
    helpIconHeight = DensityUtil.toPx(context, 60);
    helpPaddingLeft = DensityUtil.toPx(context, 5);
    helpPaddingTop = DensityUtil.toPx(context, 20);
    helpPaddingRight = DensityUtil.toPx(context, 15);
    helpPaddingBottom = DensityUtil.toPx(context, 20);

    // Same 60dp height and 20dp vertical padding as the help icon; the 1dp left padding places it
    // close beside the help icon.
    saveWidth = DensityUtil.toPx(context, 36);
    saveHeight = DensityUtil.toPx(context, 60);
    savePaddingLeft = DensityUtil.toPx(context, 1);
    savePaddingTop = DensityUtil.toPx(context, 20);
    savePaddingRight = DensityUtil.toPx(context, 15);
    savePaddingBottom = DensityUtil.toPx(context, 20);

    footerTextMaxWidth = DensityUtil.toPx(context, 117);
    footerTextSize = 15;
    // Color.parseColor throws IllegalArgumentException on a malformed string, which would stop the
    // rest of this preset from running.
    footerTextColor = Color.parseColor("#8D9AAB");
    footerTextMarginLeft = DensityUtil.toPx(context, 15);

    // These size the footer's shareView. expandWidth and expandHeight below size expandView.
    shareWidth = DensityUtil.toPx(context, 22);
    shareHeight = DensityUtil.toPx(context, 21);
    // This is also the right margin of the footer's shareView, so changing it moves that icon as
    // well as the server text.
    serverPaddingRight = DensityUtil.toPx(context, 15);

    // A 36x20dp box that FIT_XY fills with originIcon or cardIcon.
    expandWidth = DensityUtil.toPx(context, 36);
    expandHeight = DensityUtil.toPx(context, 20);
    expandMarginRight = DensityUtil.toPx(context, 15);

    // These are the header background radii passed to DrawableFactory.createDrawable. In
    // GradientDrawable order (x/y pairs clockwise from top-left), the top corners get 7dp and the
    // bottom corners stay square where the footer joins.
    cornerRadii =
        new float[]{DensityUtil.toPx(context, 7), DensityUtil.toPx(context, 7), DensityUtil.toPx(context, 7), DensityUtil.toPx(context, 7), 0f, 0f,
            0f, 0f};
  }

  @Override
  public void applyCompactDefaults(Context context) {
    // Same values as applyDefaults except contentWidth 137dp and footerTextMaxWidth 145dp, which
    // gives the footer text 28dp more room before it is cut off with an ellipsis.
    headerHeight = DensityUtil.toPx(context, 60);
    footerHeight = DensityUtil.toPx(context, 30);

    bgColor = Color.WHITE;

    logoWidth = DensityUtil.toPx(context, 26);
    logoHeight = DensityUtil.toPx(context, 26);

    logoMarginLeft = DensityUtil.toPx(context, 15);
    logoMarginTop = 0;
    logoMarginRight = 0;
    logoMarginBottom = 0;

    serverPaddingLeft = DensityUtil.toPx(context, 7);
    spacing = DensityUtil.toPx(context, 15);
    contentWidth = DensityUtil.toPx(context, 137);

    titleColor = Color.WHITE;
    titleSize = 14;
    titleGap = DensityUtil.toPx(context, 14);

    subtitleColor = Color.WHITE;
    subtitleSize = 10;
    subtitleGap = DensityUtil.toPx(context, 14);

    helpBgColor = Color.WHITE;
    shareTextSize = 14;
    helpColor = Color.WHITE;
    helpTextSize = 13;
    helpVisibility = View.GONE;
    helpIconWidth = DensityUtil.toPx(context, 40);
    helpIconHeight = DensityUtil.toPx(context, 60);
    helpPaddingLeft = DensityUtil.toPx(context, 5);
    helpPaddingTop = DensityUtil.toPx(context, 20);
    helpPaddingRight = DensityUtil.toPx(context, 15);
    helpPaddingBottom = DensityUtil.toPx(context, 20);

    saveWidth = DensityUtil.toPx(context, 36);
    saveHeight = DensityUtil.toPx(context, 60);
    savePaddingLeft = DensityUtil.toPx(context, 1);
    savePaddingTop = DensityUtil.toPx(context, 20);
    savePaddingRight = DensityUtil.toPx(context, 15);
    savePaddingBottom = DensityUtil.toPx(context, 20);

    footerTextMaxWidth = DensityUtil.toPx(context, 145);
    footerTextSize = 15;
    footerTextColor = Color.parseColor("#8D9AAB");
    footerTextMarginLeft = DensityUtil.toPx(context, 15);

    shareWidth = DensityUtil.toPx(context, 22);
    shareHeight = DensityUtil.toPx(context, 21);
    serverPaddingRight = DensityUtil.toPx(context, 15);

    expandWidth = DensityUtil.toPx(context, 36);
    expandHeight = DensityUtil.toPx(context, 20);
    expandMarginRight = DensityUtil.toPx(context, 15);

    cornerRadii =
        new float[]{DensityUtil.toPx(context, 7), DensityUtil.toPx(context, 7), DensityUtil.toPx(context, 7), DensityUtil.toPx(context, 7), 0f, 0f,
            0f, 0f};
  }

  @Override
  public void applyLooseDefaults(Context context) {
    // Same values as applyDefaults except contentWidth 117dp, the narrowest of the three, and
    // footerTextMaxWidth 125dp, 8dp wider than in applyDefaults.
    headerHeight = DensityUtil.toPx(context, 60);
    footerHeight = DensityUtil.toPx(context, 30);

    bgColor = Color.WHITE;

    logoWidth = DensityUtil.toPx(context, 26);
    logoHeight = DensityUtil.toPx(context, 26);

    logoMarginLeft = DensityUtil.toPx(context, 15);
    logoMarginTop = 0;
    logoMarginRight = 0;
    logoMarginBottom = 0;

    serverPaddingLeft = DensityUtil.toPx(context, 7);
    spacing = DensityUtil.toPx(context, 15);
    contentWidth = DensityUtil.toPx(context, 117);

    titleColor = Color.WHITE;
    titleSize = 14;
    titleGap = DensityUtil.toPx(context, 14);

    subtitleColor = Color.WHITE;
    subtitleSize = 10;
    subtitleGap = DensityUtil.toPx(context, 14);

    helpBgColor = Color.WHITE;
    shareTextSize = 14;
    helpColor = Color.WHITE;
    helpTextSize = 13;
    helpVisibility = View.GONE;
    helpIconWidth = DensityUtil.toPx(context, 40);
    helpIconHeight = DensityUtil.toPx(context, 60);
    helpPaddingLeft = DensityUtil.toPx(context, 5);
    helpPaddingTop = DensityUtil.toPx(context, 20);
    helpPaddingRight = DensityUtil.toPx(context, 15);
    helpPaddingBottom = DensityUtil.toPx(context, 20);

    saveWidth = DensityUtil.toPx(context, 36);
    saveHeight = DensityUtil.toPx(context, 60);
    savePaddingLeft = DensityUtil.toPx(context, 1);
    savePaddingTop = DensityUtil.toPx(context, 20);
    savePaddingRight = DensityUtil.toPx(context, 15);
    savePaddingBottom = DensityUtil.toPx(context, 20);

    footerTextMaxWidth = DensityUtil.toPx(context, 125);
    footerTextSize = 15;
    footerTextColor = Color.parseColor("#8D9AAB");
    footerTextMarginLeft = DensityUtil.toPx(context, 15);

    shareWidth = DensityUtil.toPx(context, 22);
    shareHeight = DensityUtil.toPx(context, 21);
    serverPaddingRight = DensityUtil.toPx(context, 15);

    expandWidth = DensityUtil.toPx(context, 36);
    expandHeight = DensityUtil.toPx(context, 20);
    expandMarginRight = DensityUtil.toPx(context, 15);

    // The same radii as the other presets, so the header keeps 7dp top corners whichever preset
    // runs.
    cornerRadii =
        new float[]{DensityUtil.toPx(context, 7), DensityUtil.toPx(context, 7), DensityUtil.toPx(context, 7), DensityUtil.toPx(context, 7), 0f, 0f,
            0f, 0f};
  }

}
