/*
 * Holds the sizes, margins, paddings and colours that ExpandCardView reads when it builds the root
 * layout, title, subtitle, dotted divider and content text. The four colours are set once by the
 * instance initializer. The other fields are filled by whichever apply method the style provider
 * calls, and all three apply methods assign the same values. Distances are converted from dp to
 * pixels with DensityUtil.dp2px for the given context, while text sizes stay plain numbers that
 * TextView.setTextSize treats as sp.
 */
package cn.cydatix.online.smsapi.nc.card.view;

import android.content.Context;
import android.graphics.Color;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

public class CardStyle implements StyleProvider {

	/**
	 * Padding of the root vertical layout; in every apply method only the bottom is non-zero, at
	 * 15dp.
	 */
	int paddingLeft;
	int paddingTop;
	int paddingRight;
	int paddingBottom;
	/**
	 * Title text size and its margins inside the centred title container.
	 */
	int titleTextSize;
	int titleMarginLeft;
	int titleMarginTop;
	int titleMarginRight;
	int titleMarginBottom;
	int titleColor;
	/**
	 * Subtitle text size, the line spacing pair passed straight to WrappedTextView.setLineSpacing,
	 * and its margins. subtitleMarginTop is 0, so the subtitle sits right under the title's 8dp
	 * bottom margin.
	 */
	int subtitleTextSize;
	int subtitleLineSpacingMultiplier;
	float subtitleLineSpacingExtra;
	int subtitleMarginLeft;
	int subtitleMarginTop;
	int subtitleMarginRight;
	int subtitleMarginBottom;
	int subtitleColor;
	/**
	 * Margins of the DotRowView divider, whose height ExpandCardView fixes at 12dp; dividerRadius
	 * and dividerDistance go to its setRadius and setDistance.
	 */
	int dividerMarginLeft;
	int dividerMarginTop;
	int dividerMarginRight;
	int dividerMarginBottom;
	int dividerRadius;
	int dividerDistance;
	int dividerColor;
	/**
	 * Padding inside the content TextView, plus its text size and colour.
	 */
	int contentPaddingLeft;
	int contentPaddingTop;
	int contentPaddingRight;
	int contentPaddingBottom;
	int contentTextSize;
	int contentColor;

	{
		titleColor = Color.parseColor("#999999");
		subtitleColor = Color.BLACK;
		dividerColor = Color.parseColor("#f1f1f1");
		contentColor = Color.parseColor("#666666");
	}

	@Override
	public void applyDefaults(Context context) {
		// Each distance is converted to pixels once for this context before any field is set.
		// Until an apply method runs, every size and margin field stays 0.
		int unitDp1 = DensityUtil.dp2px(context, 1);
		int unitDp2 = DensityUtil.dp2px(context, 2);
		int unitDp5 = DensityUtil.dp2px(context, 5);
		int unitDp6 = DensityUtil.dp2px(context, 6);
		int unitDp8 = DensityUtil.dp2px(context, 8);
		int unitDp10 = DensityUtil.dp2px(context, 10);
		int unitDp15 = DensityUtil.dp2px(context, 15);

		paddingLeft = 0;
		paddingTop = 0;
		paddingRight = 0;
		paddingBottom = unitDp15;

		// 12 is given to TextView.setTextSize as is, so it is a scaled-pixel size, unlike the
		// margins.
		titleTextSize = 12;
		titleMarginLeft = unitDp15;
		titleMarginTop = unitDp15;
		titleMarginRight = unitDp15;
		titleMarginBottom = unitDp8;

		subtitleTextSize = 30;
		subtitleLineSpacingMultiplier = 1;
		// The line spacing extra is a pixel float converted from 6dp. The multiplier 1 is used as
		// given, not converted.
		subtitleLineSpacingExtra = unitDp6;
		subtitleMarginLeft = unitDp15;
		subtitleMarginTop = 0;
		subtitleMarginRight = unitDp15;
		subtitleMarginBottom = unitDp15;

		dividerMarginLeft = 0;
		dividerMarginTop = unitDp10;
		dividerMarginRight = 0;
		dividerMarginBottom = 0;
		dividerRadius = unitDp1;
		dividerDistance = unitDp2;

		contentPaddingLeft = unitDp15;
		contentPaddingTop = unitDp5;
		contentPaddingRight = unitDp15;
		contentPaddingBottom = unitDp10;
		contentTextSize = 12;
	}

	@Override
	public void applyCompactDefaults(Context context) {
		// Same values as applyDefaults, plus subtitleColor set to black, which matches the
		// initializer.
		int unitDp1 = DensityUtil.dp2px(context, 1);
		int unitDp2 = DensityUtil.dp2px(context, 2);
		int unitDp5 = DensityUtil.dp2px(context, 5);
		int unitDp6 = DensityUtil.dp2px(context, 6);
		int unitDp8 = DensityUtil.dp2px(context, 8);
		int unitDp10 = DensityUtil.dp2px(context, 10);
		int unitDp15 = DensityUtil.dp2px(context, 15);

		paddingLeft = 0;
		paddingTop = 0;
		paddingRight = 0;
		paddingBottom = unitDp15;

		titleTextSize = 12;
		titleMarginLeft = unitDp15;
		titleMarginTop = unitDp15;
		titleMarginRight = unitDp15;
		titleMarginBottom = unitDp8;

		subtitleColor = Color.BLACK;
		subtitleTextSize = 30;
		subtitleLineSpacingMultiplier = 1;
		subtitleLineSpacingExtra = unitDp6;
		subtitleMarginLeft = unitDp15;
		subtitleMarginTop = 0;
		subtitleMarginRight = unitDp15;
		subtitleMarginBottom = unitDp15;

		dividerMarginLeft = 0;
		dividerMarginTop = unitDp10;
		dividerMarginRight = 0;
		dividerMarginBottom = 0;
		dividerRadius = unitDp1;
		dividerDistance = unitDp2;

		contentPaddingLeft = unitDp15;
		contentPaddingTop = unitDp5;
		contentPaddingRight = unitDp15;
		contentPaddingBottom = unitDp10;
		contentTextSize = 12;
	}

	@Override
	public void applyLooseDefaults(Context context) {
		// Same values as applyCompactDefaults.
		int unitDp1 = DensityUtil.dp2px(context, 1);
		int unitDp2 = DensityUtil.dp2px(context, 2);
		int unitDp5 = DensityUtil.dp2px(context, 5);
		int unitDp6 = DensityUtil.dp2px(context, 6);
		int unitDp8 = DensityUtil.dp2px(context, 8);
		int unitDp10 = DensityUtil.dp2px(context, 10);
		int unitDp15 = DensityUtil.dp2px(context, 15);

		paddingLeft = 0;
		paddingTop = 0;
		paddingRight = 0;
		paddingBottom = unitDp15;

		titleTextSize = 12;
		titleMarginLeft = unitDp15;
		titleMarginTop = unitDp15;
		titleMarginRight = unitDp15;
		titleMarginBottom = unitDp8;

		subtitleColor = Color.BLACK;
		subtitleTextSize = 30;
		subtitleLineSpacingMultiplier = 1;
		subtitleLineSpacingExtra = unitDp6;
		subtitleMarginLeft = unitDp15;
		subtitleMarginTop = 0;
		subtitleMarginRight = unitDp15;
		subtitleMarginBottom = unitDp15;

		dividerMarginLeft = 0;
		dividerMarginTop = unitDp10;
		dividerMarginRight = 0;
		dividerMarginBottom = 0;
		dividerRadius = unitDp1;
		dividerDistance = unitDp2;

		contentPaddingLeft = unitDp15;
		contentPaddingTop = unitDp5;
		contentPaddingRight = unitDp15;
		contentPaddingBottom = unitDp10;
		contentTextSize = 12;
	}

}
