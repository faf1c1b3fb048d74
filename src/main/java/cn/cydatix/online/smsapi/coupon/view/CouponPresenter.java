/*
 * Fills a coupon card from SMS card data and drives its collapsing: body text longer than five
 * lines is capped at five and gets a toggle. The expanded or collapsed choice is stored in a
 * Memento through getOrCreateState, and syncExpandState replays it. The updating flag marks
 * changes made by the presenter itself; during these, expand and retract neither record state nor
 * animate.
 */
package cn.cydatix.online.smsapi.coupon.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;
import cn.cydatix.online.smsapi.nc.pool.Memento;
import cn.cydatix.online.smsapi.nc.pool.ParamResolver;

import java.util.Map;

/**
 * 优惠券卡片
 * 
 */
public class CouponPresenter extends CouponBasePresenter {

	private boolean updating; // 更新期间

	public CouponPresenter(Context context) {
		super(context);
	}

	@Override
	public boolean onUpdate(SmsCardData data) {
		super.onUpdate(data);
		try {
			updating = true;
			Map<String, String> keyValues = (Map<String, String>) data
					.getKeyValueMap().clone();

			String title = ParamResolver.pickFirst(keyValues, "txt_优惠名称").getValue();
			String period = ParamResolver.pickFirst(keyValues, "txt_有效期").getValue();

			view.setTitle(title);
			// An empty or null period hides the row with INVISIBLE, so its space stays and the
			// title keeps its position.
			if(TextUtils.isEmpty(period)) {
				view.setValidityVisibility(View.INVISIBLE);
			}
			else {
				view.setValidityVisibility(View.VISIBLE);
				view.setValidityText(period);
			}

			view.setContent(data.getSmsText());
			view.getContentHeight();
			int lineCount = view.getLineCount();
			
			// For example, 7 measured lines sets maxLines to 5 and shows the toggle, while exactly
			// 5 lines hides it.
			if (lineCount > 5) {
				view.setMaxLines(5); // 显示5行的高度
				view.setToggleVisibility(View.VISIBLE);
			} else {
				view.setToggleVisibility(View.GONE);
			}

			updating = false;

			// parseColor throws on a malformed color string; the catch swallows it and onUpdate
			// returns false.
			int color = Color.parseColor(data.getPrimaryColor());
			view.setPrimaryColor(color);
			// 有菜单时，外框不用圆角
			if (data.getMenuList() != null && data.getMenuList().size() > 0) {
				view.setRoundedBackground(false);
			}
			else {
				view.setRoundedBackground(true);
			}

			return true;
		} catch (Exception e) {
		}

		return false;
	}

	protected CouponView newCouponView() {
		return new CouponCardView(context, this);
	}

	// 同步展开状态
	@Override
	public void syncExpandState() {
		Memento memento = findState();
		if (memento != null) {
			// Raised so that replaying the saved state neither rewrites the memento nor animates.
			updating = true;
			if (memento.isCardBtnExpand()) {
				expand();
				view.setExpanded(true);
			}
			else {
				retract();
				view.setExpanded(false);
			}
			updating = false;
		}
	}

	@Override
	public boolean setPopup() {
		super.setPopup();
		updating = true;
		expand();
		view.setToggleVisibility(View.GONE);
		return true;
	}

	@Override
	public void expand() {
		// State is recorded only for changes the user makes.
		if (!updating) {
			getOrCreateState().setCardBtnExpand(true);
		}
		view.setMaxLines(1000); // 设置max行原因是view测量内容高度需要先设置更大的max行
		int h = view.getContentHeight(); // 获取文本区域高度
		// Animates only when the user toggles and animations are enabled; otherwise the animation
		// flag is false.
		view.setContentHeight(h, !updating && resources.animationsEnabled); // 展开文本
	}

	@Override
	public void retract() {
		if (!updating) {
			getOrCreateState().setCardBtnExpand(false); // 已收起

		}
		view.setMaxLines(5);
		int h = view.getContentHeight(); // 获取文本区域高度
		view.setContentHeight(h, !updating && resources.animationsEnabled); // 收起文本
	}

	@Override
	protected PopupContent createView() {
		return newCouponView();
	}
}
