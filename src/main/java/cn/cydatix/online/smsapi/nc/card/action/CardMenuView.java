/*
 * Builds and fills the row of menu buttons at the foot of a card. The constructor runs createView
 * once to make a vertical root with a thin top separator above a horizontal container whose lower
 * corners are rounded. bind fills that container with pooled buttons separated by pooled dividers,
 * and clear empties it back into the pools. Each button carries its menu, port and model id as a
 * tag, and onClick unpacks that tag and passes it to the presenter's processMenu. bind never
 * removes anything, so without a clear in between, a second bind adds its buttons after the first
 * set.
 */
package cn.cydatix.online.smsapi.nc.card.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nc.popup.CardView;
import cn.cydatix.online.smsapi.nc.pool.BasePool;
import cn.cydatix.online.smsapi.nc.pool.DrawableFactory;
import cn.cydatix.online.smsapi.nc.pool.ObjectPool;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.util.DensityUtil;

import java.util.List;

public class CardMenuView implements View.OnClickListener, CardView {
	private Context context;
	private BaseMenuPresenter presenter;

	/**
	 * Pools that reuse buttons and dividers across binds, so clear hands children back instead of
	 * dropping them.
	 */
	private ObjectPool<Button> buttonFactory;
	private ObjectPool<View> dividerFactory;

	private View rootView;
	private LinearLayout menuContainer;

	private DialogStyle commonStyle;
	private CardStyle style;

	public CardMenuView(Context context, BaseMenuPresenter presenter) {

		this.context = context;
		this.presenter = presenter;
		// Both styles are loaded before createView and the pool factories run, because those read
		// their sizes and colours.
		this.commonStyle = StyleManager.getStyle(this.context,
				0);
		this.style = StyleManager.getStyle(this.context,
				10);

		buttonFactory = new ButtonFactory();

		dividerFactory = new DividerFactory();

		rootView = createView();

	}

	/**
	 * 绑定数据
	 */
	@Override
	public void bind(SmsCardData datas) {

		List<Menu> menuList = datas.getMenuList();
		// With a null or empty list nothing is added and visibility is left unchanged, which after
		// clear means GONE.
		if (menuList != null && menuList.size() > 0) {
			rootView.setVisibility(View.VISIBLE);

			for (int i = 0; i < menuList.size(); i++) {
				Menu menu = menuList.get(i);

				Button button = buttonFactory.obtain();
				button.setText(menu.getName());
				// A three-element tag of menu, port and model id (boxed as Integer); onClick
				// relies on this order and length.
				button.setTag(new Object[] { menu, datas.getPort(),
						datas.getModelId() });

				menuContainer.addView(button);

				// A divider follows every button except the last, so three menus give button,
				// divider, button, divider, button.
				if (i != menuList.size() - 1) {

					View divider = dividerFactory.obtain();
					menuContainer.addView(divider);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Object[] tags =(Object[]) v.getTag();

		// A view whose tag is missing or does not have three elements is ignored.
		if (tags != null && tags.length == 3) {

			Menu menu = (Menu) tags[0];
			String menuPort = (String) tags[1];
			int modelId = (Integer) tags[2];

			presenter.processMenu(menu, menuPort, modelId);

		}
	}

	@Override
	public void clear() {

		rootView.setVisibility(View.GONE);

		// The loop always removes child 0 until none are left, so no index shifts under it.
		// Buttons return to the button pool and every other child, which is a divider, returns to
		// the divider pool.
		while (menuContainer.getChildCount() > 0) {
			
			View childView = menuContainer.getChildAt(0);
			menuContainer.removeView(childView);
			
			if(childView instanceof Button){
				buttonFactory.recycle((Button)childView);
			}else{
				dividerFactory.recycle(childView);
			}
			

		}
	}

	@Override
	public View createView() {

		// 最终使用的rootView
		LinearLayout root = new LinearLayout(context);
		root.setBackgroundColor(Color.TRANSPARENT);

		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp;
		View separatorView = new View(context);

		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				style.separatorHeight);

		separatorView.setBackgroundColor(Color.parseColor(style.separatorColor));

		root.addView(separatorView, lp);

		menuContainer = new LinearLayout(context);
		menuContainer.setOrientation(LinearLayout.HORIZONTAL);
		menuContainer.setGravity(Gravity.CENTER_VERTICAL);

		// GradientDrawable radii come as x/y pairs starting at top-left and going clockwise, so
		// only the bottom-right and bottom-left corners get the shared frame radius.
		int margin = commonStyle.frameCornerRadius;
		float[] radius = new float[] { 0, 0, 0, 0, margin, margin, margin,
				margin };

		GradientDrawable gDrawable = DrawableFactory.createDrawable(Color.parseColor(style.backgroundColor), 0, 0, radius);

		menuContainer.setBackgroundDrawable(gDrawable);
		root.addView(menuContainer, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		return root;
	}

	@Override
	public View getView() {

		return rootView;
	}

	

	/**
	 * 默认不需要设置为弹出层
	 */
	@Override
	public boolean setPopup() {
		// The menu row sits inline in the card and is not shown as a popup.
		return false;
	}

	/**
	 * Each new button has zero width and weight 1, so all buttons share the row's width equally,
	 * and the enclosing view handles their clicks.
	 */
	class ButtonFactory extends BasePool {

		public Button createButton() {

			Button button = new Button(context);
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setTextSize(style.buttonTextSize);
			button.setOnClickListener(CardMenuView.this);

			button.setTextColor(Color.parseColor(style.buttonTextColor));

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					style.buttonHeight);
			lp.weight = 1;
			button.setLayoutParams(lp);
			return button;

		}

		@Override
		public Object create() {

			return createButton();
		}
	}

	/**
	 * Dividers take their size and colour from the card style, so their height is the style's
	 * vertical margin.
	 */
	class DividerFactory extends BasePool {

		public View createDivider() {

			View divider = new View(context);
			divider.setBackgroundColor(Color.parseColor(style.dividerColor));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					style.dividerWidth, style.dividerHeight);
			divider.setLayoutParams(lp);

			return divider;

		}

		@Override
		public Object create() {

			return createDivider();
		}

	}
}
