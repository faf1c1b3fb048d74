/*
 * Holds the bill card's layout numbers and colors, with three presets that fill every int field
 * from density-scaled dp values. The presets differ in only a few places. amountTextSize is 27 in
 * the default and 34 in the other two. The due-date and pay-date top margins are 20dp in the
 * default and 30dp in the others. The loose preset moves the amount's top margin from 10dp to 8dp.
 * No preset changes the colors.
 */
package cn.cydatix.online.smsapi.nc.bill;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

public class BillStyle implements StyleProvider{
	/**
	 * Hex strings that Color.parseColor reads when views are styled; they are package-private so
	 * BillCardView can read them directly.
	 */
	String	grayColor = "#999999",
			redColor = "#ec241d",
			lightGrayColor = "#999999",
			darkColor = "#333333",
			mutedColor = "#999999",
			textColor = "#333333";
	
	/**
	 * Text sizes are plain numbers used as sp, while every other int is already in pixels,
	 * converted through DensityUtil when a preset runs.
	 */
	int	titleTopPadding,
			iconSize,
			iconMargin,
			titleHeight,
			headerTextSize,
			headerMarginLeft,
			headerMarginRight,
			amountTextSize,
			amountMarginLeft,
			amountMarginTop,
			deadlineTextSize,
			deadlineMarginLeft,
			deadlineMarginTop,
			payDateTextSize,
			payDateMarginRight,
			payDateMarginTop,
			billTimeTextSize,
			billTimeMarginTop,
			billTimeMarginLeft,
			extrasTextSize,
			extrasMarginRight,
			extrasMarginTop,
			extrasPaddingBottom;
	
	
	@Override
	public void applyDefaults(Context context) {
		// Pixel values are computed on each call from the given context, so each preset matches
		// that context's screen density.
		int dp5 = DensityUtil.dpToPx(context, 5),
			dp10 = DensityUtil.dpToPx(context, 10),
			dp15 = DensityUtil.dpToPx(context, 15),
			dp20 = DensityUtil.dpToPx(context, 20),
			dp30 = DensityUtil.dpToPx(context, 30),
			basicDpIcon = DensityUtil.dpToPx(context, 48),
			basicDpHeight = DensityUtil.dpToPx(context, 58);
		// Base size 12 applies to every label; the amount adds 15 here, giving 27.
		int baseTextSize = 12;
		titleTopPadding = dp15;
		titleHeight = basicDpHeight;
		iconSize = basicDpIcon;
		iconMargin = dp5;
		headerTextSize = baseTextSize;
		headerMarginLeft = dp15;
		headerMarginRight = dp15;
		amountTextSize = baseTextSize+15;
		amountMarginLeft = dp15;
		amountMarginTop = dp10;
		deadlineTextSize = baseTextSize;
		deadlineMarginLeft = dp15;
		deadlineMarginTop = dp20;
		payDateTextSize = baseTextSize;
		payDateMarginTop = dp20;
		payDateMarginRight = dp15;
		billTimeTextSize = baseTextSize;
		billTimeMarginTop = dp10;
		billTimeMarginLeft = dp15;
		extrasTextSize = baseTextSize;
		extrasMarginTop = dp10;
		extrasMarginRight = dp15;
		extrasPaddingBottom = dp15;
	}

	@Override
	public void applyCompactDefaults(Context context) {
		int dp5 = DensityUtil.dpToPx(context, 5),
			dp10 = DensityUtil.dpToPx(context, 10),
			dp15 = DensityUtil.dpToPx(context, 15),
			dp16 = DensityUtil.dpToPx(context, 16),
			dp30 = DensityUtil.dpToPx(context, 30),
			basicDpIcon = DensityUtil.dpToPx(context, 48),
			basicDpHeight = DensityUtil.dpToPx(context, 58);
		int baseTextSize = 12;
		titleTopPadding = dp15;
		titleHeight = basicDpHeight;
		iconSize = basicDpIcon;
		iconMargin = dp5;
		headerTextSize = baseTextSize;
		headerMarginLeft = dp15;
		headerMarginRight = dp15;
		// Compact enlarges the amount to 12 + 22 = 34 and moves the date row 30dp down.
		amountTextSize = baseTextSize+22;
		amountMarginLeft = dp15;
		amountMarginTop = dp10;
		deadlineTextSize = baseTextSize;
		deadlineMarginLeft = dp15;
		deadlineMarginTop = dp30;
		payDateTextSize = baseTextSize;
		payDateMarginTop = dp30;
		payDateMarginRight = dp15;
		billTimeTextSize = baseTextSize;
		billTimeMarginTop = dp10;
		billTimeMarginLeft = dp15;
		extrasTextSize = baseTextSize;
		extrasMarginTop = dp10;
		extrasMarginRight = dp15;
		extrasPaddingBottom = dp15;
	}

	@Override
	public void applyLooseDefaults(Context context) {
		int dp5 = DensityUtil.dpToPx(context, 5),
			dp8 = DensityUtil.dpToPx(context, 8),
			dp10 = DensityUtil.dpToPx(context, 10),
			dp15 = DensityUtil.dpToPx(context, 15),
			dp30 = DensityUtil.dpToPx(context, 30),
			basicDpIcon = DensityUtil.dpToPx(context, 48),
			basicDpHeight = DensityUtil.dpToPx(context, 58);
		int baseTextSize = 12;
		titleTopPadding = dp15;
		titleHeight = basicDpHeight;
		iconSize = basicDpIcon;
		iconMargin = dp5;
		headerTextSize = baseTextSize;
		headerMarginLeft = dp15;
		headerMarginRight = dp15;
		amountTextSize = baseTextSize+22;
		amountMarginLeft = dp15;
		// The only difference from the compact preset: the amount sits 8dp instead of 10dp below
		// the header.
		amountMarginTop = dp8;
		deadlineTextSize = baseTextSize;
		deadlineMarginLeft = dp15;
		deadlineMarginTop = dp30;
		payDateTextSize = baseTextSize;
		payDateMarginTop = dp30;
		payDateMarginRight = dp15;
		billTimeTextSize = baseTextSize;
		billTimeMarginTop = dp10;
		billTimeMarginLeft = dp15;
		extrasTextSize = baseTextSize;
		extrasMarginTop = dp10;
		extrasMarginRight = dp15;
		extrasPaddingBottom = dp15;
	}

}
