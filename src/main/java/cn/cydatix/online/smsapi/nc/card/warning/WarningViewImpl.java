/*
 * Draws the warning card: a padded vertical column with the message and a hint under it, and the
 * mark icon anchored at the bottom right below that column. initContent loads the shared dialog
 * style and the warning style. createView reads both, so initContent has to run first. createView
 * sets the fields that hold the child views, and the setters and clear use them. Showing the icon
 * drops the column's bottom padding so the icon sits close to the text, and hiding it restores
 * that padding.
 */
package cn.cydatix.online.smsapi.nc.card.warning;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.util.AssetReader;

/**
 * @Description: 警告提示框实现
 * 
 * 
 *               <br>
 *               <p>
 * 
 *               &nbsp;&nbsp;&nbsp;&nbsp;短信警告框实现
 * 
 *               </p>
 * 
 */
public class WarningViewImpl extends PopupBase implements
		WarningView {

	private DialogStyle commonStyle;
	private WarningStyle style;

	private TextView messageText;
	private TextView hintText;
	

	private ImageView iconView;
	private LinearLayout textContainer;

	public WarningViewImpl(Context context, CardPresenter presenter) {
		super(context, presenter);

	}

	/**
	 * 绑定短信文本内容
	 */
	@Override
	public void setMessage(String message) {
		messageText.setText(message);
	}


	@Override
	public void setIconVisible(int visible) {
		iconView.setVisibility(visible);
		// Only VISIBLE and GONE change the padding. INVISIBLE hides the icon but leaves the
		// padding as it was.
		if(visible == View.VISIBLE){
			this.textContainer.setPadding(this.style.paddingLeft, this.style.paddingTop, this.style.paddingRight, 0);
		}else if(visible == View.GONE){
			this.textContainer.setPadding(this.style.paddingLeft, this.style.paddingTop, this.style.paddingRight, this.style.paddingBottom);
		}
	}

	@Override
	public void setHint(String hint) {
		hintText.setText(hint);
	}

	@SuppressLint("ResourceType")
	@Override
	public View createView() {
		// 外层wrapContent，动态调整高度
		RelativeLayout rootView = new RelativeLayout(context);
		// Width comes from the shared dialog style, and the height wraps content so it grows with
		// the message.
		rootView.setLayoutParams(new FrameLayout.LayoutParams(commonStyle.width,
				ViewGroup.LayoutParams.WRAP_CONTENT));


		textContainer = new LinearLayout(context);
		// A fixed id lets the icon's BELOW rule refer to this column.
		textContainer.setId(1);
		textContainer.setOrientation(LinearLayout.VERTICAL);
		textContainer.setPadding(style.paddingLeft, style.paddingTop,
				style.paddingRight, style.paddingBottom);

		rootView.addView(textContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		messageText = new TextView(context);
		messageText.setLineSpacing(style.lineSpacingAdd, style.lineSpacingMult);
		LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the message take any spare height in the column, so the hint stays at the
		// bottom.
		messageLayoutParams.weight = 1;

		messageText.setLayoutParams(messageLayoutParams);
		messageText.setTextSize(style.textSize);
		messageText.setTextColor(style.textColor);
		// The end ellipsis takes effect only when a line limit is set, and clear lifts any limit
		// again.
		messageText.setEllipsize(TextUtils.TruncateAt.END);
		

		textContainer.addView(messageText);

		hintText = new TextView(context);
		hintText.setTextColor(style.hintTextColor);
		hintText.setTextSize(style.hintTextSize);

		LinearLayout.LayoutParams hintLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hintLayoutParams.topMargin = style.hintTopMargin;

		textContainer.addView(hintText, hintLayoutParams);

		iconView = new ImageView(context);
		byte[] imageByte = AssetReader.readAssetBytes(context, "icon_biaoji.png");

		// A missing or empty asset leaves the icon view without an image, but it is still laid out
		// at the style's size.
		if (imageByte != null && imageByte.length != 0) {

			Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0,
					imageByte.length);
			iconView.setImageBitmap(bitmap);
		}
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				style.iconWidth, style.iconHeight);
		// Anchored to the bottom right and below the text column, so the card grows to fit the
		// icon under the text.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.BELOW,textContainer.getId());

		rootView.addView(iconView, layoutParams);

		return rootView;
	}

	@Override
	protected void initContent() {
		commonStyle = StyleManager.getStyle(context,
				0);
		style = StyleManager.getStyle(context,
				16);

	}

	@Override
	public void clear() {

		// Resets the message to wrap-content height with no line limit, then hides the icon, which
		// also restores the bottom padding.
		ViewGroup.LayoutParams layoutParams = messageText.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		this.messageText.setLayoutParams(layoutParams);
		this.messageText.setMaxLines(Integer.MAX_VALUE);
		setIconVisible(View.GONE);
	}
}
