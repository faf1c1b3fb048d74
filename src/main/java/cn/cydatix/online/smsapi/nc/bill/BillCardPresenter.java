/*
 * Fills a bill card from the SMS card's key-value map. It picks an amount and a due date from
 * fixed lists of candidate keys and writes their labels and values into the BillView, using
 * placeholder text for empty values. The amount is tinted with the card's primary color unless
 * that color is white, and whatever entries remain are listed as extras. onUpdate returns false if
 * any step throws.
 */
package cn.cydatix.online.smsapi.nc.bill;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;
import cn.cydatix.online.smsapi.nc.pool.ParamResolver;
import cn.cydatix.online.util.KeyValuePair;

import java.util.Map;

public class BillCardPresenter extends BaseBillPresenter {
	public BillCardPresenter(Context context) {
		super(context);
	}

	protected BillView createBillView() {
		return new BillCardView(context, this);
	}

	@Override
	public boolean onUpdate(SmsCardData data) {
		super.onUpdate(data);
		try {
			Map<String, String> options;
			// Lookups and removals below work on this clone, and whatever is left in it afterwards
			// becomes the extras table.
			options = (Map<String, String>) data.getKeyValueMap().clone();
			KeyValuePair amountPair = ParamResolver.pickFirst(options, "txt_账单金额",
					"txt_本期须还金额", "txt_已还金额");
			KeyValuePair payDatePair = ParamResolver.pickFirst(options, "txt_还款日",
					"txt_扣款日期", "txt_还款时间");
			String billTime = options.remove("txt_账单时间");
			String amount = amountPair.getValue();
			String payDate = payDatePair.getValue();
			view.setDeadline(payDatePair.getKey());
			view.setTitle(amountPair.getKey());
			view.setAmount(TextUtils.isEmpty(amount) ? "--" : amount);
			view.setPayDate(TextUtils.isEmpty(payDate) ? "--月--日" : payDate);
			view.setBillTime(TextUtils.isEmpty(billTime) ? "本期" : billTime);

			// parseColor throws on a malformed color string, and the catch turns that into a false
			// return.
			int color = Color.parseColor(data.getPrimaryColor());
			if (color != Color.WHITE)
				view.setAmountColor(color);

			if (options.size() > 0) {
				view.setVisible(View.VISIBLE);
				view.setExtras(options);
			} else
				view.setVisible(View.GONE);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected PopupContent createView() {
		return createBillView();
	}
}
