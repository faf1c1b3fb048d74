/*
 * Holds the sizes and colours of the card's menu row, which CardMenuView reads. The colours are
 * fixed where they are declared, and each apply method fills in the sizes. All three variants set
 * identical values, except that the loose variant uses text size 13 instead of 14.
 */
package cn.cydatix.online.smsapi.nc.card.action;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

/**
 * @Description: 样式提供者,不同的模式使用不同的样式
 * 
 */
public class CardStyle implements StyleProvider {

	int separatorHeight;
	String separatorColor = "#D1D1D1";

	String backgroundColor = "#FFFFFF";

	int buttonHeight;
	int buttonTextSize;
	String buttonTextColor = "#438a9d";

	String dividerColor = "#d8d8d8";
	int dividerWidth;
	int dividerHeight;

	@Override
	public void applyDefaults(Context context) {
		int verticalMargin = DensityUtil.dpToPx(context, 16);

		buttonHeight = DensityUtil.dpToPx(context, 56);
		// Passed to Button.setTextSize, which reads the number as sp.
		buttonTextSize = 14;

		// separatorHeight and dividerWidth are raw pixels, not dp, so they stay one pixel wide at
		// any density.
		separatorHeight = 1;

		dividerWidth = 1;
		dividerHeight = verticalMargin;

	}

	@Override
	public void applyCompactDefaults(Context context) {
		int verticalMargin = DensityUtil.dpToPx(context, 16);

		buttonHeight = DensityUtil.dpToPx(context, 56);
		buttonTextSize = 14;

		separatorHeight = 1;

		dividerWidth = 1;
		dividerHeight = verticalMargin;

	}

	@Override
	public void applyLooseDefaults(Context context) {
		int verticalMargin = DensityUtil.dpToPx(context, 16);

		buttonHeight = DensityUtil.dpToPx(context, 56);
		buttonTextSize = 13;

		separatorHeight = 1;

		dividerWidth = 1;
		dividerHeight = verticalMargin;

	}
}
