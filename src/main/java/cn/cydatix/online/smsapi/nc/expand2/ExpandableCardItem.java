/*
 * Shows an SMS text in a card that collapses when the text runs past the configured line count,
 * with a toggle to expand or retract it. onUpdate fills the view and decides whether the toggle
 * appears. onExpand and onRetract resize the text, and refreshState replays a saved expanded flag.
 * The updating flag marks changes made by the code itself: while it is set, onExpand and onRetract
 * neither record the state nor animate.
 */
package cn.cydatix.online.smsapi.nc.expand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nc.pool.Memento;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.ExpandToggle;

/**
 * Presenter for the expandable card; config.collapsedMaxLines is used as the collapsed line count.
 */
public class ExpandableCardItem extends ExpandableCardBase implements ExpandToggle.StateListener {
    /**
     * Set while the code, not a toggle tap, changes the expand state. onExpand and onRetract check
     * it.
     */
    private boolean updating;
    private DialogStyle config;

    public ExpandableCardItem(Context context) {
        super(context);
        config = (DialogStyle) StyleManager.getStyle(context, 0);
    }

    @Override
    public boolean onUpdate(SmsCardData data) {
        super.onUpdate(data);
        try {
            //  inject data
            updating = true;
            view.setContentText(data.getSmsText());
            view.measureContentHeight();
            //  expand toggle
            if (view.getContentLineCount() > config.collapsedMaxLines) {
                // The line count is taken at full length. With collapsedMaxLines 3, a 5-line
                // message is capped at 3 and gets a toggle, while a 3-line message hides the
                // toggle.
                view.setContentMaxLines(config.collapsedMaxLines);
                view.setToggleVisibility(View.VISIBLE);
                // If Color.parseColor rejects the primary color, it throws after the text is
                // already set, and the catch below returns false.
                view.setToggleColor(Color.parseColor(data.getPrimaryColor()));
            } else {
                view.setToggleVisibility(View.GONE);
            }
            updating = false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void refreshState() {
        Memento state = findState();
        if (state == null) {
            return;
        }
        // Suppresses the state write and the animation, so replaying the saved flag only resizes
        // the text and syncs the toggle.
        updating = true;
        if (state.isCardBtnExpand()) {
            onExpand();
            view.setExpanded(true);
        } else {
            onRetract();
            view.setExpanded(false);
        }
        updating = false;
    }

    @Override
    public void onExpand() {
        if (!updating) {
            getOrCreateState().setCardBtnExpand(true);
        }
        // 1000 serves as the expanded cap, and the height measured under it becomes the animation
        // target.
        view.setContentMaxLines(1000);
        int maxHeight = view.measureContentHeight();
        // Animates only for a user toggle and only when config.animationsEnabled is set.
        view.animateContentHeight(maxHeight, !updating && config.animationsEnabled);
    }

    @Override
    public void onRetract() {
        if (!updating) {
            getOrCreateState().setCardBtnExpand(false);
        }
        view.setContentMaxLines(config.collapsedMaxLines);
        int maxHeight = view.measureContentHeight();
        view.animateContentHeight(maxHeight, !updating && config.animationsEnabled);
    }

    protected ExpandableCard createCardView() {
        return new ExpandableCardView(context, this);
    }

    @Override
    public boolean setPopup() {
        super.setPopup();
        // Stays set afterwards, so later onExpand and onRetract calls on this instance neither
        // record state nor animate. Here it makes onExpand show the full text at once, and then
        // the toggle is hidden.
        updating = true;
        onExpand();
        view.setToggleVisibility(View.GONE);
        return true;
    }

    @Override
    protected PopupContent createCard() {
        return createCardView();
    }
}
