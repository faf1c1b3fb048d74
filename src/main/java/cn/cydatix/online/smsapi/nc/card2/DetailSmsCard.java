/*
 * Presents an SMS card whose view comes from DefaultPopupView. onUpdate copies a card data object
 * into the view, choosing the icons and the visibility of the expand, share, save, footer, help
 * and margin parts. onRelease restores the expand state from a saved Memento, and isExpanded and
 * setListener pass straight through to the view.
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

public class DetailSmsCard extends SmsCardBase {

    private CardStyle style;

    public DetailSmsCard(Context context) {
        super(context);
        style = StyleManager.getStyle(context, 11);
    }

    @Override
    public boolean onUpdate(SmsCardData cardData) {
        // super.onUpdate runs first; the card type check below reads the inherited cardData field.
        super.onUpdate(cardData);
        // Any exception in the block, for example Color.parseColor rejecting the primary colour
        // string, skips the remaining steps and makes onUpdate return false; view changes made
        // before the failure stay applied.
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
                view.setFooterVisibility(View.GONE);
                view.setServerInfo(cardData.getServerName(),cardData.getPort());
            }else{
                view.setServerInfo(cardData.getServerName(),cardData.getPort());
                view.setExpandButtonVisibility(View.VISIBLE);
                view.setFooterVisibility(View.VISIBLE);
            }
            //显示/隐藏转发图标
            if(cardData.isNeedShare()){
                view.setShareVisibility(View.VISIBLE);
            }else{
                view.setShareVisibility(View.GONE);
            }
            //显示/隐藏下载图标
            if(cardData.isHideDownload()){
                view.setSaveVisibility(View.GONE);
            }else{
                view.setSaveVisibility(View.VISIBLE);
            }
            //按卡片类型显示/隐藏底部花边
            if(99 == CardTypeHelper.getCardType(this.cardData)){
                view.showScallopEdge();
            }else {
                view.hideScallopEdge();
            }
            //在名单内时隐藏对应视图
            if((Boolean) cardData.getBundle().get("fraudInlist")){
                view.setHelpVisibility(View.GONE);
                view.setMargin(View.GONE);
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
            // saved state the view is left as it is.
            if (state.isShowState()) {
                view.setExpanded(false);
            } else {
                view.setExpanded(true);
            }
        }
    }

    protected PopupControl createPopupView() {
        return new DefaultPopupView(context);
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
        return createPopupView();
    }

}
