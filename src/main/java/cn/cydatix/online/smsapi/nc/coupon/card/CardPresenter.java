/*
 * Fills a coupon card view from an SMS card's key-value map and keeps the footer rule text
 * expanded or collapsed. onUpdate picks texts by key lists, passes them to the view, and decides
 * visibility and highlight. onClick toggles expansion with animation and saves the result in the
 * shared state. onRelease reads that state back and reapplies it without animation. setPopup
 * forces the expanded look and hides the arrow, and createContent builds the view through
 * createCardView.
 */
package cn.cydatix.online.smsapi.nc.coupon.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;
import cn.cydatix.online.smsapi.nc.pool.Memento;
import cn.cydatix.online.smsapi.nc.pool.ParamResolver;
import cn.cydatix.online.util.KeyValuePair;

import java.util.Map;

public class CardPresenter extends BaseCardPresenter {

    public CardPresenter(Context context) {
        super(context);
    }

    @Override
    public boolean onUpdate(SmsCardData data) {
        super.onUpdate(data);
        try {
            // Lookups run on a clone of the card's map. Any exception below makes onUpdate return
            // false instead of a partly filled card; one example is a color string that parseColor
            // rejects.
            Map<String, String> map = (Map) data.getKeyValueMap().clone();

            String primaryText = ParamResolver.pickFirst(map, "txt_奖励", "txt_优惠内容", "txt_礼品名称").getValue();
            String validity = ParamResolver.pickFirst(map, "txt_有效期限", "txt_有效期").getValue();
            KeyValuePair ruleText = ParamResolver.pickFirst(map, "txt_备注", "txt_提示");
            String ruleTextValue = ruleText.getValue();
            // A non-empty rule value gets its key prefixed with a full-width colon unless it
            // already starts with that key, so key K and value V give "K：V".
            if (!TextUtils.isEmpty(ruleTextValue) && !ruleTextValue.startsWith(ruleText.getKey())) {
                ruleTextValue = TextUtils.concat(ruleText.getKey(), "：", ruleTextValue).toString();
            }
            String secondaryText = map.get("txt_使用条件");
            this.view.setSecondaryText(secondaryText);
            this.view.setPrimaryText(primaryText);
            this.view.setPrimaryColor(Color.parseColor(data.getPrimaryColor()));
            this.view.setValidity(validity);
            if (TextUtils.isEmpty(ruleTextValue)) {
                this.view.setFooterVisibility(View.GONE);
            } else {
                this.view.setFooterVisibility(View.VISIBLE);
                this.view.setRuleText(ruleTextValue);
            }
            if (TextUtils.isEmpty(validity)) {
                // INVISIBLE, not GONE, keeps the label's space, so the validity text laid out to
                // its right stays in place.
                this.view.setTitleVisibility(View.INVISIBLE);
            } else {
                this.view.setTitleVisibility(View.VISIBLE);
            }

            // The footer is highlighted only when the card has no menu entries, meaning the list
            // is null or empty.
            if (data.getMenuList() != null && data.getMenuList().size() > 0) {
                this.view.setFooterHighlight(false);
            } else {
                this.view.setFooterHighlight(true);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onRelease() {
        // With no saved state nothing changes; otherwise the saved expansion is reapplied without
        // animation.
        Memento memento = this.findState();
        if (memento != null) {
            if (memento.isCardBtnExpand()) {
                this.view.setExpanded(true, false);
            } else {
                this.view.setExpanded(false, false);
            }
        }
    }

    protected CardView2 createCardView() {
        return new ExpandableCardView(this.context, this);
    }


    public void onClick(View v) {
        // The new state is derived from what the view shows, and getOrCreateState records it so a
        // later onRelease can restore it.
        if (this.view.isExpanded()) {
            this.view.setExpanded(false, true);
            this.getOrCreateState().setCardBtnExpand(false);
        } else {
            this.view.setExpanded(true, true);
            this.getOrCreateState().setCardBtnExpand(true);
        }
    }

    @Override
    public boolean setPopup() {
        super.setPopup();

        // Returns true whatever super.setPopup returns. In a popup the rule text is shown fully
        // and the arrow is GONE, so the user has nothing to collapse it with.
        this.view.setExpanded(true, false);
        this.view.setArrowVisibility(View.GONE);
        return true;
    }

    @Override
    protected PopupContent createContent() {
        return createCardView();
    }
}
