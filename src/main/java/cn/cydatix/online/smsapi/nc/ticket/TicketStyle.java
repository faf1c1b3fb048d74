/*
 * Holds the colors, text sizes and margins for the ticket card that TicketViewImpl builds. Colors
 * are hex strings that the view parses. The three preset methods fill in sizes and margins,
 * converting dp to pixels through DensityUtil for the context. The default and compact presets
 * differ only in padding (20 against 18 dp) and title size (27 against 26); the loose preset uses
 * its own margin steps.
 */
package cn.cydatix.online.smsapi.nc.ticket;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

public class TicketStyle implements StyleProvider {

	String titleColor = "#333333";
	/**
	 * Text sizes are plain numbers passed to setTextSize, which reads them as sp; margins and
	 * paddings are in pixels.
	 */
	int titleSize, titleTopMargin, titleLeftMargin, paddingBottom;
	String timeColor = "#EC241D";
	int timeSize, timeTopMargin, timeLeftMargin, timeBottomMargin;
	int rowsPaddingBottom;
	int rowTopMargin, rowLeftMargin, rowRightMargin;
	String labelColor = "#999999";
	int labelSize;
	String valueColor = "#333333";
	int valueSize;

	@Override
	public void applyDefaults(Context context) {
		int margin1 = DensityUtil.dpToPx(context, 10);
		int margin2 = DensityUtil.dpToPx(context, 15);
		// padding serves as the card's bottom padding, the padding below the rows group, and the
		// gap above each row.
		int padding = DensityUtil.dpToPx(context, 20);

		paddingBottom = padding;

		titleSize = 27;
		titleTopMargin = margin2;
		titleLeftMargin = margin2;

		timeSize = 12;
		timeTopMargin = margin1;
		timeLeftMargin = margin2;
		timeBottomMargin = margin1;

		rowsPaddingBottom = padding;

		rowTopMargin = padding;
		rowLeftMargin = margin2;
		rowRightMargin = margin2;

		labelSize = 12;

		valueSize = 18;
	}

	@Override
	public void applyCompactDefaults(Context context) {
		int margin1 = DensityUtil.dpToPx(context, 10);
		int margin2 = DensityUtil.dpToPx(context, 15);
		int padding = DensityUtil.dpToPx(context, 18);

		paddingBottom = padding;

		titleSize = 26;
		titleTopMargin = margin2;
		titleLeftMargin = margin2;

		timeSize = 12;
		timeTopMargin = margin1;
		timeLeftMargin = margin2;
		timeBottomMargin = margin1;

		rowsPaddingBottom = padding;

		rowTopMargin = padding;
		rowLeftMargin = margin2;
		rowRightMargin = margin2;

		labelSize = 12;

		valueSize = 18;
	}

	@Override
	public void applyLooseDefaults(Context context) {
		// The loose preset uses four steps: 10 dp around the time, 13 dp below the rows, 15 dp for
		// the title and row sides, and 16 dp above each row, plus a 17 dp bottom padding.
		int margin1 = DensityUtil.dpToPx(context, 10);
		int margin2 = DensityUtil.dpToPx(context, 13);
		int margin3 = DensityUtil.dpToPx(context, 15);
		int margin4 = DensityUtil.dpToPx(context, 16);

		paddingBottom = DensityUtil.dpToPx(context, 17);

		titleSize = 26;
		titleTopMargin = margin3;
		titleLeftMargin = margin3;

		timeSize = 12;
		timeTopMargin = margin1;
		timeLeftMargin = margin3;
		timeBottomMargin = margin1;

		rowsPaddingBottom = margin2;

		rowTopMargin = margin4;
		rowLeftMargin = margin3;
		rowRightMargin = margin3;

		labelSize = 12;

		valueSize = 18;
	}
}
