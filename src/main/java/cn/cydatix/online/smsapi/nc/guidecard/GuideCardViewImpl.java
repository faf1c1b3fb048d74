/*
 * Builds the guide card's popup content as a vertical stack: guide text, a column of selectable
 * option rows, then prompt text. initContent loads the two icon bitmaps, the style and the option
 * list; createView reads the style, and the presenter's update then calls the setters. Each option
 * row keeps its map key as a view tag. Clicking a row marks it selected and the others unselected,
 * which records that key in selectedKey.
 */
package cn.cydatix.online.smsapi.nc.guidecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.util.AssetReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuideCardViewImpl extends PopupBase implements GuideCardView{

    private TextView guideView;
    private TextView promptView;
    private LinearLayout options;

    /**
     * Only assigned in initContent. createView and every option row read it, so they throw if it
     * is still null.
     */
    private GuideCardStyle style;

    /**
     * Either bitmap stays null when its asset is missing, empty or cannot be decoded, and the icon
     * view then shows no image.
     */
    private Bitmap selectedIcon;
    private Bitmap unselectedIcon;

    private List<OptionItem> optionsList;
    /**
     * Holds the key of the last row marked selected. clear does not reset it, so it keeps the old
     * key until a new option list selects one.
     */
    private String selectedKey;

    public GuideCardViewImpl(Context context, CardPresenter card) {
        super(context, card);
    }

    /**
     * Removes every row from both the layout and the list, so old rows no longer take part in
     * click handling.
     */
    @Override
    public void clear() {

        options.removeAllViews();
        optionsList.clear();
    }

    @Override
    public String getSelectedKey(){
        return selectedKey;
    }

    @Override
    public View createView() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(0, style.paddingTop, 0, style.paddingBottom);

        guideView = new TextView(context);
        guideView.setTextSize(style.guideTextSize);
        guideView.setTextColor(Color.parseColor(style.guideColor));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(style.guideMarginLeft, 0,
                style.guideMarginRight, style.guideMarginBottom);
        content.addView(guideView, layoutParams);


        options = new LinearLayout(context);
        options.setOrientation(LinearLayout.VERTICAL);
        content.addView(options);

        promptView = new TextView(context);
        promptView.setTextColor(Color.parseColor(style.promptColor));
        promptView.setTextSize(style.promptTextSize);
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(style.promptMarginLeft, style.promptMarginTop,
                style.promptMarginRight, 0);
        content.addView(promptView, layoutParams);

        return content;
    }

    @Override
    protected void initContent(){

        byte[] icon = AssetReader.readAssetBytes(context, "icon_selected.png");
        if (icon != null && icon.length != 0) {
            selectedIcon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        }

        icon = AssetReader.readAssetBytes(context, "icon_unselected.png");
        if (icon != null && icon.length != 0) {
            unselectedIcon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        }

        // Style id 6 must map to a GuideCardStyle, or this cast throws ClassCastException.
        style = (GuideCardStyle)StyleManager.getStyle(context, 6);

        // This list must exist before setOptions or clear runs.
        optionsList = new ArrayList<>();

    }

    @Override
    public void setOptions(Map<String, String> map) {
        // Options are appended, not replaced, so call clear first to rebuild them. An empty map
        // adds nothing and leaves selectedKey unchanged.
        int index = 0;
        for (String key : map.keySet()) {

            // The guide and prompt keys share the same map but are shown elsewhere, so they are
            // skipped. The continue runs before index++, so a skipped key never counts as the
            // first option.
            if ("txt_\u5f15\u5bfc\u8bed".equals(key) || "txt_\u63d0\u793a".equals(key)) continue;

            OptionItem option = new OptionItem(context, key);
            option.setLabel(map.get(key));
            // Only the first kept key is selected. Example: keys guide, a, b in iteration order
            // give a selected and b unselected, and selectedKey becomes a.
            if (index++ == 0){
                option.setSelected(true);
            } else {
                option.setSelected(false);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            options.addView(option, layoutParams);
            optionsList.add(option);

        }

    }

    @Override
    public void setGuideText(String text) {
        // Null and empty text both hide the line with GONE, so it takes no space in the stack.
        if (TextUtils.isEmpty(text)){
            guideView.setVisibility(View.GONE);
        } else {
            guideView.setText(text);
            guideView.setVisibility(View.VISIBLE);
        }
    }

    // prompt
    @Override
    public void setPromptText(String text){
        // Follows the same hide rule as the guide line; non-empty text is shown after a fixed
        // label prefix.
        if (TextUtils.isEmpty(text)){
            promptView.setVisibility(View.GONE);
        } else {
            promptView.setText(new StringBuilder().append("提示：").append(text).toString());
            promptView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each row is clickable: a fixed-size icon box followed by the label, with the option's key
     * stored as the row's tag.
     */
    private class OptionItem extends LinearLayout {
        private final ImageView iconView;
        private final TextView labelView;

        public OptionItem(Context context, String key) {
            super(context);
            setTag(key);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            iconView = new ImageView(GuideCardViewImpl.this.context);
            // Every row starts with the selected icon; setOptions then calls setSelected on each
            // row, which replaces it.
            iconView.setImageBitmap(selectedIcon);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(style.iconWidth, style.iconHeight);
            iconView.setPadding(style.iconPaddingLeft, style.iconPaddingTop, style.iconPaddingRight, style.iconPaddingBottom);
            addView(iconView, layoutParams);

            labelView = new TextView(GuideCardViewImpl.this.context);
            labelView.setTextSize(style.optionTextSize);
            labelView.setTextColor(Color.parseColor(style.optionTextColor));
            addView(labelView);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClicked(v);
                }
            });
        }

        public void setLabel(String label) {
            labelView.setText(label);
        }

        /**
         * Selecting writes this row's tag into the outer selectedKey. Deselecting only swaps the
         * icon and leaves selectedKey alone, so the order of calls in onOptionClicked does not
         * matter.
         */
        public void setSelected(boolean selected) {
            if (selected) {
                selectedKey = (String)getTag();
                iconView.setImageBitmap(selectedIcon);
            } else {
                iconView.setImageBitmap(unselectedIcon);
            }
        }
    }

    /**
     * The click listener passes the row itself, so an identity comparison finds it. Every row in
     * optionsList is updated, which leaves exactly one row selected.
     */
    private void onOptionClicked(View v) {
        for (OptionItem option: optionsList) {
            if (v == option) {
                option.setSelected(true);
            } else {
                option.setSelected(false);
            }
        }
    }
}
