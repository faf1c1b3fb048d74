/*
 * Presents an SMS card built on CardContent. onUpdate sets the title, colour and icon, picks the
 * illegal or spam icon for fraud cards, and sets the visibility of the expand button, the share
 * button and the scallop edge. onRelease restores the expand state from a saved Memento, and
 * isExpanded and setListener pass through to the CardContent view.
 */
package cn.cydatix.online.smsapi.nc.card2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nativecard.CardTypeHelper;
import cn.cydatix.online.smsapi.nc.pool.Memento;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;
import cn.cydatix.online.smsapi.nc.popup.PopupControl;
import cn.cydatix.online.smsapi.nc.style.StyleManager;

public class SimpleSmsCard extends SmsCardBase{

    private CardStyle style;

    public SimpleSmsCard(Context context) {
        super(context);
        style = StyleManager.getStyle(context, 11);
    }

    @Override
    public boolean onUpdate(SmsCardData cardData) {
        // super.onUpdate runs first; the card type check below reads the inherited this.cardData field, not
        // cardData.
        super.onUpdate(cardData);
        // Any exception, such as an unparsable primary colour, skips the remaining steps and
        // returns false, and view changes made before it are kept.
        boolean isSuccess = true;
        try {
            view.setTitle(cardData.getSceneType());
            view.setColor(Color.parseColor(cardData.getPrimaryColor()));
            view.setIconUrl(cardData.getIcon());
            //显示/隐藏查看原文图标
            if(cardData.isFraud()){
                view.setExpandButtonVisibility(View.GONE);
                if(cardData.isIllegal()){
                    view.showIllegalIcon();
                }else{
                    view.showSpamIcon();
                }
            }else{
                view.setExpandButtonVisibility(View.VISIBLE);
            }
            //显示/隐藏转发图标
            if(cardData.isNeedShare()){
                view.setShareVisibility(View.VISIBLE);
            }else{
                view.setShareVisibility(View.GONE);
            }
            //按卡片类型显示/隐藏底部花边
            if(99 == CardTypeHelper.getCardType(this.cardData)){
                view.showScallopEdge();
            }else {
                view.hideScallopEdge();
            }
        } catch (Exception e) {
            isSuccess = false ;
        }

        return isSuccess;
    }

    @Override
    public void onRelease() {
        //恢复最大化视图
        Memento state = findState();
        if (state != null) {
            // A saved show state maps to collapsed and any other saved state to expanded; with no
            // saved state the view is left unchanged.
            if (state.isShowState()) {
                view.setExpanded(false);
            } else {
                view.setExpanded(true);
            }
        }
    }

    protected PopupControl createCardContent() {
        return new CardContent(context);
    }

    @Override
    public boolean isExpanded() {
        return view.isExpanded();
    }
    @Override
    public void setListener(PopupControl.Listener listener) {
        view.setListener(listener);
    }

    @Override
    protected PopupContent createContent() {
        return createCardContent();
    }
}
