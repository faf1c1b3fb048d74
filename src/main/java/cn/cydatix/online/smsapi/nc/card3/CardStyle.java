/*
 * Holds the text styling for the SMS card: colours, sp text sizes and pixel margins for its title,
 * subtitle, note and footer rows, plus a lower limit for the fitted subtitle size. StyleManager
 * creates it under id 14, fills it through one of the three apply methods chosen by dialog width,
 * and caches it, so SmsCardPresenter and SmsCardView read the same instance. All three apply
 * methods assign identical values, so this card's text looks the same at every dialog width. Only
 * DialogStyle.width changes the area that fitTextSize measures against.
 */
package cn.cydatix.online.smsapi.nc.card3;

import android.content.Context;
import android.graphics.Color;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

public class CardStyle implements StyleProvider {
    /**
     * Bottom padding of the whole card in pixels; SmsCardView puts it on the outer LinearLayout,
     * not on the footer row.
     */
    int paddingBottom;

    int titleColor;
    /**
     * Text sizes in this class are plain sp numbers handed to setTextSize, while margins and
     * paddings are pixel values from dip2px.
     */
    int titleSize;
    int titleMarginLeft;
    int titleMarginTop;
    int titleMarginRight;
    int titleMarginBottom;

    /**
     * Starting size for SmsCardView.fitTextSize, which tries 27sp first and shrinks one sp at a
     * time until the subtitle fits.
     */
    int subtitleSize;
    float subtitleLineSpacingMultiplier;
    /**
     * Extra line spacing in pixels, passed together with the multiplier to the subtitle's
     * setLineSpacing.
     */
    int subtitleLineSpacingExtra;
    int subtitleMarginLeft;
    int subtitleMarginTop;
    int subtitleMarginRight;
    int subtitleMarginBottom;
    /**
     * Floor for the fitted subtitle size: SmsCardPresenter raises any fitted size below 18 to 18,
     * so a long subtitle can still be wider than the text area.
     */
    int minTextSize;

    int noteColor;
    int noteSize;
    int noteMarginLeft;
    int noteMarginTop;
    int noteMarginRight;
    int noteMarginBottom;

    int footerColor;
    int footerSize;
    int footerMarginLeft;
    int footerMarginTop;
    int footerMarginRight;
    int footerMarginBottom;

    @Override
    public void applyDefaults(Context context) {
        paddingBottom = DensityUtil.dip2px(context, 15);

        // Colours are ARGB ints from Color.parseColor, which throws IllegalArgumentException on a
        // malformed string.
        titleColor = Color.parseColor("#999999");
        titleSize = 12;
        titleMarginLeft = DensityUtil.dip2px(context, 15);
        titleMarginTop = DensityUtil.dip2px(context, 21);
        titleMarginRight = DensityUtil.dip2px(context, 15);
        titleMarginBottom = 0;

        subtitleSize = 27;
        subtitleLineSpacingMultiplier = 1.0f;
        subtitleLineSpacingExtra = DensityUtil.dip2px(context, 6);
        // The 15dp side margins equal DialogStyle.contentSideInset. fitTextSize subtracts twice that
        // inset, so changing one without the other makes the measured width disagree with the
        // laid-out width.
        subtitleMarginLeft = DensityUtil.dip2px(context, 15);
        subtitleMarginTop = DensityUtil.dip2px(context, 10);
        subtitleMarginRight = DensityUtil.dip2px(context, 15);
        subtitleMarginBottom = 0;
        minTextSize = 18;

        noteColor = Color.parseColor("#4A4A4A");
        noteSize = 12;
        noteMarginLeft = DensityUtil.dip2px(context, 15);
        noteMarginTop = DensityUtil.dip2px(context, 21);
        noteMarginRight = DensityUtil.dip2px(context, 15);
        noteMarginBottom = 0;

        footerColor = Color.parseColor("#999999");
        footerSize = 12;
        footerMarginLeft = DensityUtil.dip2px(context, 15);
        footerMarginTop = DensityUtil.dip2px(context, 15);
        footerMarginRight = DensityUtil.dip2px(context, 15);
        footerMarginBottom = 0;
    }

    @Override
    public void applyCompactDefaults(Context context) {
        paddingBottom = DensityUtil.dip2px(context, 15);

        titleColor = Color.parseColor("#999999");
        titleSize = 12;
        titleMarginLeft = DensityUtil.dip2px(context, 15);
        titleMarginTop = DensityUtil.dip2px(context, 21);
        titleMarginRight = DensityUtil.dip2px(context, 15);
        titleMarginBottom = 0;

        subtitleSize = 27;
        subtitleLineSpacingMultiplier = 1.0f;
        subtitleLineSpacingExtra = DensityUtil.dip2px(context, 6);
        subtitleMarginLeft = DensityUtil.dip2px(context, 15);
        subtitleMarginTop = DensityUtil.dip2px(context, 10);
        subtitleMarginRight = DensityUtil.dip2px(context, 15);
        subtitleMarginBottom = 0;
        minTextSize = 18;

        noteColor = Color.parseColor("#4A4A4A");
        noteSize = 12;
        noteMarginLeft = DensityUtil.dip2px(context, 15);
        noteMarginTop = DensityUtil.dip2px(context, 21);
        noteMarginRight = DensityUtil.dip2px(context, 15);
        noteMarginBottom = 0;

        footerColor = Color.parseColor("#999999");
        footerSize = 12;
        footerMarginLeft = DensityUtil.dip2px(context, 15);
        footerMarginTop = DensityUtil.dip2px(context, 15);
        footerMarginRight = DensityUtil.dip2px(context, 15);
        footerMarginBottom = 0;
    }

    @Override
    public void applyLooseDefaults(Context context) {
        paddingBottom = DensityUtil.dip2px(context, 15);

        titleColor = Color.parseColor("#999999");
        titleSize = 12;
        titleMarginLeft = DensityUtil.dip2px(context, 15);
        titleMarginTop = DensityUtil.dip2px(context, 21);
        titleMarginRight = DensityUtil.dip2px(context, 15);
        titleMarginBottom = 0;

        subtitleSize = 27;
        subtitleLineSpacingMultiplier = 1.0f;
        subtitleLineSpacingExtra = DensityUtil.dip2px(context, 6);
        subtitleMarginLeft = DensityUtil.dip2px(context, 15);
        subtitleMarginTop = DensityUtil.dip2px(context, 10);
        subtitleMarginRight = DensityUtil.dip2px(context, 15);
        subtitleMarginBottom = 0;
        minTextSize = 18;

        noteColor = Color.parseColor("#4A4A4A");
        noteSize = 12;
        noteMarginLeft = DensityUtil.dip2px(context, 15);
        noteMarginTop = DensityUtil.dip2px(context, 21);
        noteMarginRight = DensityUtil.dip2px(context, 15);
        noteMarginBottom = 0;

        footerColor = Color.parseColor("#999999");
        footerSize = 12;
        footerMarginLeft = DensityUtil.dip2px(context, 15);
        footerMarginTop = DensityUtil.dip2px(context, 15);
        footerMarginRight = DensityUtil.dip2px(context, 15);
        footerMarginBottom = 0;
    }
}
