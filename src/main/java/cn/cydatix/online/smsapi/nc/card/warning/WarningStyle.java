/*
 * Holds the sizes and colours that WarningViewImpl uses for the warning card. All three apply
 * methods set identical values, so the card looks the same whichever variant is applied. Paddings,
 * the hint margin, the icon margin and the icon size are converted from dp to pixels for the
 * context. Text sizes stay plain numbers, and colours are parsed once into int colour values.
 */
package cn.cydatix.online.smsapi.nc.card.warning;

import android.content.Context;
import android.graphics.Color;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

public class WarningStyle implements StyleProvider {
	
	int paddingLeft;
	int paddingTop;
	int paddingRight;
	int paddingBottom;

	/**
	 * Given to TextView.setTextSize, which reads the number as sp.
	 */
	int textSize;
	int textColor;
	int lineSpacingAdd;
	/**
	 * Together with lineSpacingAdd this feeds TextView.setLineSpacing, so lines are 1.5 times
	 * normal height with no extra pixels added.
	 */
	float lineSpacingMult;
	
	int hintTextSize;
	int hintTextColor;
	int hintTopMargin;
	int iconMargin;
	/**
	 * The icon is sized 105 by 58 dp and scaled to the icon view at that size.
	 */
	int iconWidth;
	int iconHeight;

	@Override
	public void applyDefaults(Context context) {
		paddingLeft = DensityUtil.dpToPx(context, 15);
		paddingTop = DensityUtil.dpToPx(context, 15);
		paddingRight = DensityUtil.dpToPx(context, 15);
		paddingBottom = DensityUtil.dpToPx(context, 15);

		textSize = 12;
		textColor = Color.parseColor("#333333");
		lineSpacingAdd = 0;
		lineSpacingMult = 1.5f;

		hintTextSize = 12;
		hintTextColor = Color.parseColor("#999999");
		hintTopMargin = DensityUtil.dpToPx(context, 20);
		iconMargin = DensityUtil.dpToPx(context, 20);

		iconWidth = DensityUtil.dpToPx(context, 105);
		iconHeight = DensityUtil.dpToPx(context, 58);
	}

	@Override
	public void applyCompactDefaults(Context context) {
		paddingLeft = DensityUtil.dpToPx(context, 15);
		paddingTop = DensityUtil.dpToPx(context, 15);
		paddingRight = DensityUtil.dpToPx(context, 15);
		paddingBottom = DensityUtil.dpToPx(context, 15);

		textSize = 12;
		textColor = Color.parseColor("#333333");
		lineSpacingAdd = 0;
		lineSpacingMult = 1.5f;

		hintTextSize = 12;
		hintTextColor = Color.parseColor("#999999");
		hintTopMargin = DensityUtil.dpToPx(context, 20);
		iconMargin = DensityUtil.dpToPx(context, 20);

		iconWidth = DensityUtil.dpToPx(context, 105);
		iconHeight = DensityUtil.dpToPx(context, 58);
	}

	@Override
	public void applyLooseDefaults(Context context) {
		paddingLeft = DensityUtil.dpToPx(context, 15);
		paddingTop = DensityUtil.dpToPx(context, 15);
		paddingRight = DensityUtil.dpToPx(context, 15);
		paddingBottom = DensityUtil.dpToPx(context, 15);

		textSize = 12;
		textColor = Color.parseColor("#333333");
		lineSpacingAdd = 0;
		lineSpacingMult = 1.5f;

		hintTextSize = 12;
		hintTextColor = Color.parseColor("#999999");
		hintTopMargin = DensityUtil.dpToPx(context, 20);
		iconMargin = DensityUtil.dpToPx(context, 20);

		iconWidth = DensityUtil.dpToPx(context, 105);
		iconHeight = DensityUtil.dpToPx(context, 58);
	}

}
