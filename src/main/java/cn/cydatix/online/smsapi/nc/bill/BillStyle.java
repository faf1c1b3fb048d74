package cn.cydatix.online.smsapi.nc.bill;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

/**
 * Field values are read directly by BillCardView. The int fields stay 0 until one of the apply
 * methods runs.
 */
public class BillStyle implements StyleProvider{
	/**
	 * Parsed with Color.parseColor, so each must stay in "#rrggbb" form.
	 */
	String	grayColor = "#999999",
			redColor = "#ec241d",
			lightGrayColor = "#999999",
			darkColor = "#333333",
			mutedColor = "#999999",
			textColor = "#333333";
	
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
	
	
	/**
	 * Text sizes are plain numbers, not converted with dpToPx like the margins. Example: amount is
	 * 12 + 15 = 27 here, against 12 + 22 = 34 in the medium and small styles.
	 */
	@Override
	public void applyDefaults(Context context) {
		int basicDpPadding = DensityUtil.dpToPx(context, 5),
			basicDpPadding2 = DensityUtil.dpToPx(context, 10),
			basicDpPadding3 = DensityUtil.dpToPx(context, 15),
			basicDpPadding4 = DensityUtil.dpToPx(context, 20),
			basicDpPadding5 = DensityUtil.dpToPx(context, 30),
			basicDpIcon = DensityUtil.dpToPx(context, 48),
			basicDpHeight = DensityUtil.dpToPx(context, 58);
		int basicEmSizeZero = 12;
		titleTopPadding = basicDpPadding3;
		titleHeight = basicDpHeight;
		iconSize = basicDpIcon;
		iconMargin = basicDpPadding;
		headerTextSize = basicEmSizeZero;
		headerMarginLeft = basicDpPadding3;
		headerMarginRight = basicDpPadding3;
		amountTextSize = basicEmSizeZero+15;
		amountMarginLeft = basicDpPadding3;
		amountMarginTop = basicDpPadding2;
		deadlineTextSize = basicEmSizeZero;
		deadlineMarginLeft = basicDpPadding3;
		// Deadline and pay date sit 20 dp down here, against 30 dp in medium and small.
		deadlineMarginTop = basicDpPadding4;
		payDateTextSize = basicEmSizeZero;
		payDateMarginTop = basicDpPadding4;
		payDateMarginRight = basicDpPadding3;
		billTimeTextSize = basicEmSizeZero;
		billTimeMarginTop = basicDpPadding2;
		billTimeMarginLeft = basicDpPadding3;
		extrasTextSize = basicEmSizeZero;
		extrasMarginTop = basicDpPadding2;
		extrasMarginRight = basicDpPadding3;
		extrasPaddingBottom = basicDpPadding3;
	}

	/**
	 * Matches the large style except for a 34 amount size and 30 dp deadline and pay-date top
	 * margins.
	 */
	@Override
	public void applyCompactDefaults(Context context) {
		int basicDpPadding = DensityUtil.dpToPx(context, 5),
			basicDpPadding2 = DensityUtil.dpToPx(context, 10),
			basicDpPadding3 = DensityUtil.dpToPx(context, 15),
			basicDpPadding4 = DensityUtil.dpToPx(context, 16),
			basicDpPadding5 = DensityUtil.dpToPx(context, 30),
			basicDpIcon = DensityUtil.dpToPx(context, 48),
			basicDpHeight = DensityUtil.dpToPx(context, 58);
		int basicEmSizeZero = 12;
		titleTopPadding = basicDpPadding3;
		titleHeight = basicDpHeight;
		iconSize = basicDpIcon;
		iconMargin = basicDpPadding;
		headerTextSize = basicEmSizeZero;
		headerMarginLeft = basicDpPadding3;
		headerMarginRight = basicDpPadding3;
		amountTextSize = basicEmSizeZero+22;
		amountMarginLeft = basicDpPadding3;
		amountMarginTop = basicDpPadding2;
		deadlineTextSize = basicEmSizeZero;
		deadlineMarginLeft = basicDpPadding3;
		deadlineMarginTop = basicDpPadding5;
		payDateTextSize = basicEmSizeZero;
		payDateMarginTop = basicDpPadding5;
		payDateMarginRight = basicDpPadding3;
		billTimeTextSize = basicEmSizeZero;
		billTimeMarginTop = basicDpPadding2;
		billTimeMarginLeft = basicDpPadding3;
		extrasTextSize = basicEmSizeZero;
		extrasMarginTop = basicDpPadding2;
		extrasMarginRight = basicDpPadding3;
		extrasPaddingBottom = basicDpPadding3;
	}

	/**
	 * Uses tighter steps: 8 and 10 dp instead of 10 and 15, and 15 dp for the side margins and
	 * title padding.
	 */
	@Override
	public void applyLooseDefaults(Context context) {
		int basicDpPadding = DensityUtil.dpToPx(context, 5),
			basicDpPadding2 = DensityUtil.dpToPx(context, 8),
			basicDpPadding3 = DensityUtil.dpToPx(context, 10),
			basicDpPadding4 = DensityUtil.dpToPx(context, 15),
			basicDpPadding5 = DensityUtil.dpToPx(context, 30),
			basicDpIcon = DensityUtil.dpToPx(context, 48),
			basicDpHeight = DensityUtil.dpToPx(context, 58);
		int basicEmSizeZero = 12;
		titleTopPadding = basicDpPadding4;
		titleHeight = basicDpHeight;
		iconSize = basicDpIcon;
		iconMargin = basicDpPadding;
		headerTextSize = basicEmSizeZero;
		headerMarginLeft = basicDpPadding4;
		headerMarginRight = basicDpPadding4;
		amountTextSize = basicEmSizeZero+22;
		amountMarginLeft = basicDpPadding4;
		amountMarginTop = basicDpPadding2;
		deadlineTextSize = basicEmSizeZero;
		deadlineMarginLeft = basicDpPadding4;
		deadlineMarginTop = basicDpPadding5;
		payDateTextSize = basicEmSizeZero;
		payDateMarginTop = basicDpPadding5;
		payDateMarginRight = basicDpPadding4;
		billTimeTextSize = basicEmSizeZero;
		billTimeMarginTop = basicDpPadding3;
		billTimeMarginLeft = basicDpPadding4;
		extrasTextSize = basicEmSizeZero;
		extrasMarginTop = basicDpPadding3;
		extrasMarginRight = basicDpPadding4;
		extrasPaddingBottom = basicDpPadding4;
	}

}
