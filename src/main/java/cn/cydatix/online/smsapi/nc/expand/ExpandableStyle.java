/*
 * Holds the metrics ExpandableViewImpl uses to build the collapsible text card: padding, text size
 * and color, line spacing, toggle margin and text size, plus collapsed and toggle heights. Each of
 * the three preset methods sets every field to the same values and converts the dp figures to
 * pixels through DensityUtil for the given context.
 */
package cn.cydatix.online.smsapi.nc.expand;

import android.content.Context;
import android.graphics.Color;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

public class ExpandableStyle implements StyleProvider {

	/**
	 * Paddings and margins are in pixels, while contentTextSize and toggleTextSize are plain
	 * numbers that TextView.setTextSize treats as sp.
	 */
	int paddingLeft, paddingTop, paddingRight, paddingBottom;
	int contentTextSize, contentTextColor, lineSpacingExtra;
	float lineSpacingMultiplier;
	int toggleMarginTop, toggleTextSize;
	int collapsedHeight;
	int toggleHeight;

	@Override
	public void applyDefaults(Context context) {
		paddingLeft = DensityUtil.dpToPx(context, 15);
		paddingTop = DensityUtil.dpToPx(context, 15);
		paddingRight = DensityUtil.dpToPx(context, 15);
		paddingBottom = DensityUtil.dpToPx(context, 15);

		contentTextSize = 12;
		contentTextColor = Color.parseColor("#4A4A4A");
		lineSpacingExtra = 0;
		// Lines are spaced at 1.5 times their normal height, with no extra pixels added.
		lineSpacingMultiplier = 1.5f;

		toggleMarginTop = DensityUtil.dpToPx(context, 15);
		toggleTextSize = 12;

		// Both heights are pixel values converted for this context's density, so they differ
		// between screens even though the dp figures are fixed.
		collapsedHeight = DensityUtil.dpToPx(context, 79);
		toggleHeight = DensityUtil.dpToPx(context, 49);
	}

	@Override
	public void applyCompactDefaults(Context context) {
		paddingLeft = DensityUtil.dpToPx(context, 15);
		paddingTop = DensityUtil.dpToPx(context, 15);
		paddingRight = DensityUtil.dpToPx(context, 15);
		paddingBottom = DensityUtil.dpToPx(context, 15);

		contentTextSize = 12;
		contentTextColor = Color.parseColor("#4A4A4A");
		lineSpacingExtra = 0;
		lineSpacingMultiplier = 1.5f;

		toggleMarginTop = DensityUtil.dpToPx(context, 15);
		toggleTextSize = 12;

		collapsedHeight = DensityUtil.dpToPx(context, 79);
		toggleHeight = DensityUtil.dpToPx(context, 49);
	}

	@Override
	public void applyLooseDefaults(Context context) {
		paddingLeft = DensityUtil.dpToPx(context, 15);
		paddingTop = DensityUtil.dpToPx(context, 15);
		paddingRight = DensityUtil.dpToPx(context, 15);
		paddingBottom = DensityUtil.dpToPx(context, 15);

		contentTextSize = 12;
		contentTextColor = Color.parseColor("#4A4A4A");
		lineSpacingExtra = 0;
		lineSpacingMultiplier = 1.5f;

		toggleMarginTop = DensityUtil.dpToPx(context, 15);
		toggleTextSize = 12;

		collapsedHeight = DensityUtil.dpToPx(context, 79);
		toggleHeight = DensityUtil.dpToPx(context, 49);
	}
}
