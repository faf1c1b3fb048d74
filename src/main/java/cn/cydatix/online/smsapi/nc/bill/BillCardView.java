/*
 * Builds the bill card layout in code as a RelativeLayout whose children point at each other
 * through fixed integer ids, and exposes BillView setters that write into those children. The
 * header sits at the top, with the amount below it and to the left of the bank icon. The due-date
 * label and value share a baseline, and the bill-time label and value share the next one. A
 * divider and a key-value extras table follow, and setVisible shows or hides those two together.
 * createView reads the BillStyle that initContent assigns.
 */
package cn.cydatix.online.smsapi.nc.bill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.DividerView;
import cn.cydatix.online.smsapi.ui.widget.KeyValueTableView;
import cn.cydatix.online.smsapi.ui.widget.WrappedTextView;
import cn.cydatix.online.util.AssetReader;
import cn.cydatix.online.util.DensityUtil;

import java.util.Map;

public class BillCardView extends PopupBase implements BillView {

	// @Description 显示的提示信息
	private WrappedTextView headerView;

	private WrappedTextView amountView;
	private WrappedTextView payDateView;
	private WrappedTextView deadlineView;
	private DividerView separator;
	private WrappedTextView billTimeView;
	private KeyValueTableView extrasView;

	private BillStyle style;

	public BillCardView(Context context, CardPresenter presenter) {
		super(context, presenter);
	}

	@Override
	public View createView() {
		// Ids used below: 1 header, 2 amount, 3 due-date label, 4 bill-time label, 5 bill-time
		// value, 6 divider, 7 icon. The pay-date value gets none because no other view anchors to
		// it.
		RelativeLayout viewRoot = new RelativeLayout(context);
		LinearLayout.LayoutParams lp;
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		viewRoot.setLayoutParams(lp);
		viewRoot.setPadding(0, style.titleTopPadding, 0, 0);

		// 总金额标题
		headerView = new WrappedTextView(context);
		// A single null rule array adds no rules, so the header keeps a RelativeLayout child's
		// default top-left position.
		applyLayoutParams(headerView, null, style.headerMarginLeft, 0,
				style.headerMarginRight, new int[][] { null });
		addStyledView(viewRoot, headerView, 1, 0, style.grayColor,
				style.headerTextSize);

		// icon
		View iconView = new ImageView(context);
		// Width is titleHeight and height is iconSize, because applyLayoutParams takes width
		// first; with the defaults that is 58dp by 48dp, right-aligned below the header.
		applyLayoutParams(iconView, new int[] { style.titleHeight,
				style.iconSize }, 0, 0, style.iconMargin, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT },
				new int[] { RelativeLayout.BELOW, 1 });
		iconView.setId(7);
		byte[] logoByte = AssetReader.readAssetBytes(context, "icon_bank.png");
		// With a missing or empty asset the ImageView stays blank but still takes up its space.
		if (logoByte != null && logoByte.length != 0) {
			Bitmap logoBitmap = BitmapFactory.decodeByteArray(logoByte, 0,
					logoByte.length);
			((ImageView) iconView).setImageBitmap(logoBitmap);
		}
		viewRoot.addView(iconView);

		// @Description 显示总金额
		amountView = new WrappedTextView(context);
		// LEFT_OF 7 keeps a long amount from running under the icon.
		applyLayoutParams(amountView, null, style.amountMarginLeft,
				style.amountMarginTop, 0, new int[] { RelativeLayout.BELOW, 1 }, new int[] { RelativeLayout.LEFT_OF, 7 },
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT });
		amountView.setLineSpacing(1.0f, DensityUtil.dpToPx(context, 6));
		addStyledView(viewRoot, amountView, 2, 0, style.redColor,
				style.amountTextSize);

		// @Description 显示还款日期标题
		deadlineView = new WrappedTextView(context);
		applyLayoutParams(deadlineView, null, style.deadlineMarginLeft,
				style.deadlineMarginTop, 0, new int[][] { { RelativeLayout.BELOW, 2 } });
		addStyledView(viewRoot, deadlineView, 3, 0, style.lightGrayColor,
				style.deadlineTextSize);

		// @Description 显示扣款时间
		payDateView = new WrappedTextView(context);
		// ALIGN_BASELINE 3 puts the date on the same text baseline as the due-date label on the
		// left.
		applyLayoutParams(payDateView, null, 0, style.payDateMarginTop,
				style.payDateMarginRight, new int[] { RelativeLayout.BELOW, 2 }, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT}, new int[] { RelativeLayout.ALIGN_BASELINE, 3 });
		addStyledView(viewRoot, payDateView, -1, 0, style.darkColor,
				style.payDateTextSize);

		// @Description 显示账单时间标题
		WrappedTextView billTimeTitleView = new WrappedTextView(context);
		applyLayoutParams(billTimeTitleView, null, style.billTimeMarginLeft,
				style.billTimeMarginTop, 0, new int[] { RelativeLayout.ALIGN_PARENT_LEFT }, new int[] { RelativeLayout.BELOW, 3 });
		billTimeTitleView.setText("账单时间");
		addStyledView(viewRoot, billTimeTitleView, 4, 0, style.mutedColor,
				style.billTimeTextSize);

		// @Description 显示账单时间
		billTimeView = new WrappedTextView(context);
		// The value uses the extras margins rather than the bill-time ones, and its baseline
		// follows the label with id 4.
		applyLayoutParams(billTimeView, null, 0, style.extrasMarginTop,
				style.extrasMarginRight, new int[] { RelativeLayout.BELOW, 3 }, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT },
				new int[] { RelativeLayout.ALIGN_BASELINE, 4 });
		addStyledView(viewRoot, billTimeView, 5, style.extrasPaddingBottom,
				style.textColor, style.extrasTextSize);

		// 分割线
		separator = new DividerView(context);
		RelativeLayout.LayoutParams rlp;
		rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(context, 2));
		// The divider is 2dp tall and full width; the extras table anchors below it through id 6.
		rlp.addRule(RelativeLayout.BELOW, 5);
		separator.setLayoutParams(rlp);
		separator.setId(6);
		viewRoot.addView(separator);

		// @Description 显示其余键值信息
		extrasView = new KeyValueTableView(context);
		rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.BELOW, 6);
		extrasView.setLayoutParams(rlp);
		extrasView.setPadding(0, 0, 0, style.extrasPaddingBottom);
		viewRoot.addView(extrasView);

		return viewRoot;
	}

	/**
	 * Builds RelativeLayout params. dimension is used only when it holds exactly two values, width
	 * then height; otherwise both are wrap-content. Each alignment array becomes one rule: a
	 * single element adds a verb-only rule such as ALIGN_PARENT_RIGHT, and two or more use the
	 * first as the verb and the second as the anchor id. Null entries are skipped.
	 */
	private void applyLayoutParams(View view, int[] dimension, int offsetLeft,
			int offsetTop, int offsetRight, int[]... alignment) {
		RelativeLayout.LayoutParams lp;
		if (dimension != null && dimension.length == 2) {
			lp = new RelativeLayout.LayoutParams(dimension[0], dimension[1]);
		} else
			lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		if (alignment != null && alignment.length > 0) {
			for (int[] n : alignment) {
				if (n == null)
					continue;
				if (n.length > 1)
					lp.addRule(n[0], n[1]);
				else
					lp.addRule(n[0]);
			}
		}
		lp.leftMargin = offsetLeft;
		lp.topMargin = offsetTop;
		lp.rightMargin = offsetRight;
		view.setLayoutParams(lp);
	}

	/**
	 * Sets the id unless id is -1 and bottom padding unless spacing is 0, then applies text color
	 * and size and adds the view to viewRoot. color must be a string Color.parseColor accepts,
	 * such as "#999999", or it throws; a plain TextView reads the size as sp.
	 */
	private void addStyledView(ViewGroup viewRoot, View view, int id,
			int spacing, String color, int fontSize) {
		if (id != -1)
			view.setId(id);
		if (spacing != 0)
			view.setPadding(0, 0, 0, spacing);
		if (view instanceof WrappedTextView) {
			((WrappedTextView) view).setTextColor(Color.parseColor(color));
			((WrappedTextView) view).setTextSize(fontSize);
		}
		if (view instanceof TextView) {
			((TextView) view).setTextColor(Color.parseColor(color));
			((TextView) view).setTextSize(fontSize);
		}
		viewRoot.addView(view);
	}

	@Override
	public void clear() {
		// Only the extras table holds per-bill rows; the text fields are simply overwritten on the
		// next update.
		extrasView.recycleRows();
	}

	@Override
	protected void initContent() {
		// createView reads every size, margin and color from this object, so it must be assigned
		// before the layout is built.
		style = StyleManager.getStyle(context, 1);
	}

	@Override
	public void setAmount(String amount) {
		amountView.setText(amount);
	}

	@Override
	public void setPayDate(String custom) {
		payDateView.setText(custom);
	}

	@Override
	public void setBillTime(String custom) {
		billTimeView.setText(custom);
	}

	@Override
	public void setExtras(Map<String, String> extras) {
		extrasView.buildRows(extras);
	}

	/**
	 * The divider and the extras table share one visibility, so when the presenter passes GONE no
	 * divider is left above a hidden table.
	 */
	@Override
	public void setVisible(int hide) {
		separator.setVisibility(hide);
		extrasView.setVisibility(hide);
	}

	@Override
	public void setAmountColor(int color) {
		// Replaces the style's red set in createView; BillCardPresenter skips this call when the
		// primary color is white.
		amountView.setTextColor(color);
	}

	@Override
	public void setTitle(String customized) {
		headerView.setText(customized);
	}

	@Override
	public void setDeadline(String custom) {
		deadlineView.setText(custom);
	}

}
