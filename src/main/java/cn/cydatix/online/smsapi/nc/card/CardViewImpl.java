/*
 * Builds an SMS card view from four presenters stacked in a shadowed vertical layout: a header, a
 * top and a bottom pane that share one frame, and a menu footer. onUpdate binds a SmsCardData to
 * each presenter in turn and stops at the first one that returns false. It restores which pane was
 * showing from a Memento cached under the card id, then logs one card event and one event per
 * menu. The header's listener toggles between the top and bottom panes and records the choice in
 * that Memento. setPopup turns a card that already has data into popup form and swaps in a detail
 * header whose listener toggles the panes without recording state.
 */
package cn.cydatix.online.smsapi.nc.card;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.cydatix.online.smsapi.LogEntry;
import cn.cydatix.online.smsapi.LogManager;
import cn.cydatix.online.smsapi.entity.CardView;
import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.interfaces.ActionProcessor;
import cn.cydatix.online.smsapi.interfaces.LoadUrlCallback;
import cn.cydatix.online.smsapi.interfaces.SendMessageProxy;
import cn.cydatix.online.smsapi.nativecard.CardTypeHelper;
import cn.cydatix.online.smsapi.nc.card.action.BaseMenuPresenter;
import cn.cydatix.online.smsapi.nc.card.action.MenuPresenterImpl;
import cn.cydatix.online.smsapi.nc.card2.DetailSmsCard;
import cn.cydatix.online.smsapi.nc.card2.SimpleSmsCard;
import cn.cydatix.online.smsapi.nc.card2.SmsCardBase;
import cn.cydatix.online.smsapi.nc.expand.ExpandableCardPresenter;
import cn.cydatix.online.smsapi.nc.expand.ExpandableView;
import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.Clearable;
import cn.cydatix.online.smsapi.nc.popup.PopupControl;
import cn.cydatix.online.smsapi.nc.pool.CardCacheManager;
import cn.cydatix.online.smsapi.nc.pool.Memento;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.ShadowLayout;
import cn.cydatix.online.util.StackTraceUtil;
import cn.cydatix.online.util.ViewUtil;

import java.util.List;

public class CardViewImpl extends CardView implements Clearable {
    private ShadowLayout shadowLayout;
    private SmsCardBase headerPresenter;
    /**
     * The top and bottom views share one FrameLayout, so every toggle shows one of them and hides
     * the other; the top presenter is also the only one linkPresenters leaves out.
     */
    private CardPresenter<ExpandableView> topPresenter;
    private CardPresenter bottomPresenter;
    private BaseMenuPresenter footerPresenter;

    /**
     * Last data passed to onUpdate, read by setPopup and both listeners; if setPopup runs before
     * any update, the resulting exception is caught and it returns false.
     */
    private SmsCardData cardData;
    private int cardType;

    private DialogStyle dialogStyle;

    public CardViewImpl(Context context, int cardType) {
        super(context);
        this.dialogStyle = StyleManager.getStyle(context, 0);
        this.cardType = cardType;
        this.headerPresenter = createHeaderPresenter();
        // stateListener is a field initializer, so it is already assigned when the constructor
        // body runs and can be handed to the header here.
        this.headerPresenter.setListener(stateListener);
        this.topPresenter = createTopPresenter();
        this.bottomPresenter = createBottomPresenter(this.cardType);
        this.footerPresenter = createFooterPresenter();
        linkPresenters();
        initLayout();

    }

    /**
     * Header's next is bottom and its prev is footer; bottom and footer both take header as
     * parent, bottom's prev is footer and footer's next is bottom. Each block is skipped when that
     * presenter's getLink returns null.
     */
    private void linkPresenters() {
        if (this.headerPresenter.getLink() != null) {
            this.headerPresenter.getLink().setNext(this.bottomPresenter.getLink());
            this.headerPresenter.getLink().setPrev(this.footerPresenter.getLink());
        }
        if (this.bottomPresenter.getLink() != null) {
            this.bottomPresenter.getLink().setParent(this.headerPresenter.getLink());
            this.bottomPresenter.getLink().setPrev(this.footerPresenter.getLink());
        }
        if (this.footerPresenter.getLink() != null) {
            this.footerPresenter.getLink().setParent(this.headerPresenter.getLink());
            this.footerPresenter.getLink().setNext(this.bottomPresenter.getLink());
        }
    }

    /**
     * shadowLayout is used later by setShadow and setPopup, so this must run before them, as the
     * constructor ensures.
     */
    public void initLayout() {
        this.shadowLayout = new ShadowLayout(getContext());
        this.shadowLayout.setShadow(true);
        this.shadowLayout.setOrientation(LinearLayout.VERTICAL);
        this.shadowLayout.addView(this.headerPresenter.getView());
        // The FrameLayout puts the top and bottom views in the same slot; the bottom view, added
        // later, draws over the top one if both are visible.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.addView(this.topPresenter.getView());
        frameLayout.addView(this.bottomPresenter.getView());
        this.shadowLayout.addView(frameLayout);
        this.shadowLayout.addView(this.footerPresenter.getView());
        addView(this.shadowLayout);
    }

    /**
     * These factory hooks run from the constructor, so an override cannot rely on a subclass's own
     * fields, which are not assigned yet.
     */
    protected SmsCardBase createHeaderPresenter() {
        return new SimpleSmsCard(getContext());
    }

    protected CardPresenter<ExpandableView> createTopPresenter() {
        return new ExpandableCardPresenter(getContext());
    }

    protected CardPresenter createBottomPresenter(int cardType) {
        return CardTypeHelper.createCardHandler(getContext(), cardType);
    }

    protected BaseMenuPresenter createFooterPresenter() {
        return new MenuPresenterImpl(getContext());
    }

    @Override
    public void clear() {
        // Resets the toggle to its default: bottom visible and top gone; the base
        // CardPresenter.show ignores its height argument and only sets VISIBLE.
        bottomPresenter.show(-100);
        topPresenter.hide();
        headerPresenter.clear();
        topPresenter.clear();
        bottomPresenter.clear();
        footerPresenter.clear();
    }

    @Override
    public boolean onUpdate(SmsCardData data) {
        // Null data is rejected before anything is cleared, so the current content stays in place.
        if (data == null) {
            return false;
        }
        boolean updated = true;
        try {
            this.cardData = data;
            clear();
            try {
                // This only validates the color; if it can't be parsed, the exception is caught
                // and the style's theme color is written back into the data.
                Color.parseColor(this.cardData.getPrimaryColor());
            } catch (Exception e) {
                cardData.setPrimaryColor(dialogStyle.themeColor);
            }

            // The header runs first and its result decides whether the top, bottom and footer are
            // updated at all; onRelease is still called on the header when it fails.
            updated = updated && headerPresenter.onUpdate(this.cardData);
            headerPresenter.onRelease();

            // A Memento cached for this id restores the last pane, e.g. showState true shows the
            // top pane at the saved card height and hides the bottom; with no Memento, the state
            // left by clear() stands.
            Memento memento = CardCacheManager.getInstance().get(cardData.getId());
            if (memento != null) {
                if (memento.isShowState()) {
                    topPresenter.show(memento.getCardHeight());
                    bottomPresenter.hide();
                } else {
                    bottomPresenter.show(topPresenter.getView().getHeight());
                    topPresenter.hide();
                }
            }

            // Each later presenter is updated only while every earlier one returned true, so a
            // failure leaves the rest cleared but unbound; the footer gets no onRelease call.
            if (updated) {
                updated = updated && topPresenter.onUpdate(this.cardData);
                topPresenter.onRelease();
            }
            if (updated) {
                updated = updated && bottomPresenter.onUpdate(this.cardData);
                bottomPresenter.onRelease();
            }
            if (updated) {
                updated = updated && footerPresenter.onUpdate(this.cardData);
            }

            // These events are sent whenever no exception was thrown, even if a presenter returned
            // false.
            sendCardEvent(getContext(), data);
            sendMenuEvents(getContext(), data);
        } catch (Exception e) {
            updated = false;
            Log.e("CardViewImpl", StackTraceUtil.getStackTraceString(e));
        }
        return updated;
    }


    @Override
    public int getCardType() {
        return cardType;
    }

    @Override
    public void setLoadUrlCallback(LoadUrlCallback loadUrlCallback) {
        this.footerPresenter.setUrlCallback(loadUrlCallback);
    }

    @Override
    public void setProcessResultListener(ActionProcessor.ProcessResultListener processResultListener) {
        this.footerPresenter.setResultListener(processResultListener);
    }

    @Override
    public void setSendMessageProxy(SendMessageProxy sendMessageProxy) {
        this.footerPresenter.setMessageProxy(sendMessageProxy);
    }

    /**
     * Returns the card-type-specific presenter that CardTypeHelper created for the bottom pane.
     */
    public CardPresenter getCardPresenter() {
        return bottomPresenter;
    }

    @Override
    public void setShadow(boolean showShadow) {
        shadowLayout.setShadow(showShadow);
    }

    @Override
    public boolean setPopup() {
        boolean updated = true;
        try {
            bottomPresenter.setPopup();
            // The height is capped unless the bundle holds fraudInlist set to true; a missing key
            // caps it as well.
            if (cardData.getBundle().containsKey("fraudInlist")) {
                if (!(Boolean) cardData.getBundle().get("fraudInlist")) {
                    bottomPresenter.adjustHeight();
                }
            } else {
                bottomPresenter.adjustHeight();
            }
            topPresenter.setPopup();
            // The simple header is replaced by a DetailSmsCard at index 0, above the frame and the
            // footer. It uses expandListener, which toggles the panes without writing the Memento,
            // and is then cleared and bound to the current data.
            shadowLayout.removeView(headerPresenter.getView());
            headerPresenter = new DetailSmsCard(getContext());
            headerPresenter.setListener(expandListener);
            shadowLayout.addView(headerPresenter.getView(), 0);
            headerPresenter.clear();
            headerPresenter.onUpdate(cardData);
            footerPresenter.setPopup();
        } catch (Exception e) {
            Log.e("CardViewImpl", StackTraceUtil.getStackTraceString(e));
            updated = false;
        }
        return updated;
    }

    private PopupControl.Listener stateListener = new PopupControl.Listener() {
        @Override
        public void onConfirm() {
            // Gets the Memento for this card id, or creates one and puts it in CardCacheManager,
            // where onUpdate looks it up by the same id.
            Memento memento = CardCacheManager.getInstance().get(cardData.getId());
            if (memento == null) {
                memento = new Memento();
                memento.setId(cardData.getId());
                CardCacheManager.getInstance().put(memento);
            }
            // Which way the toggle goes depends on dialogStyle.showClose. The visible view's height
            // is read before it is hidden and passed to the one being shown.
            if (headerPresenter.isExpanded() == dialogStyle.showClose) {
                // card will collapse
                bottomPresenter.show(topPresenter.getView().getHeight());
                topPresenter.hide();
                memento.setShowState(false);
            } else {
                // card will expand
                topPresenter.show(bottomPresenter.getView().getHeight());
                bottomPresenter.hide();
                memento.setShowState(true);
            }
        }

        @Override
        public void onCancel() {
            // Hides the whole card and logs an event of type 32 carrying the card's port and model
            // id.
            ViewUtil.hideView(getContext(), CardViewImpl.this);
            LogEntry event = new LogEntry(getContext(), 32);
            event.setPort(cardData.getPort());
            event.setModelId(cardData.getModelId() + "");
            LogManager.log(getContext(), event);
        }
    };

    /**
     * Used only by the popup header that setPopup creates; it does the same toggle as
     * stateListener but reads and writes no Memento.
     */
    private PopupControl.Listener expandListener = new PopupControl.Listener() {

        @Override
        public void onConfirm() {
            if (headerPresenter.isExpanded() == dialogStyle.showClose) {
                // card will collapse
                bottomPresenter.show(topPresenter.getView().getHeight());
                topPresenter.hide();
            } else {
                // card will expand
                topPresenter.show(bottomPresenter.getView().getHeight());
                bottomPresenter.hide();
            }
        }

        @Override
        public void onCancel() {
            ViewUtil.hideView(getContext(), CardViewImpl.this);
            LogEntry event = new LogEntry(getContext(), 32);
            event.setPort(cardData.getPort());
            event.setModelId(cardData.getModelId() + "");
            LogManager.log(getContext(), event);
        }
    };

    /**
     * Logs one type-36 event for each onUpdate that gets past the presenter updates; the model id
     * is turned into text by string concatenation.
     */
    private void sendCardEvent(Context context, @NonNull SmsCardData data){
        LogEntry event = new LogEntry(context, 36);
        event.setPort(data.getPort());
        event.setModelId(data.getModelId() + "");
        LogManager.log(context, event);
    }

    /**
     * Logs one type-37 event per menu entry with its id and name, e.g. three menus produce three
     * events; a null or empty list logs nothing.
     */
    private void sendMenuEvents(Context context, @NonNull SmsCardData data) {
        List<Menu> list = data.getMenuList();
        if (list != null && list.size() > 0) {
            for (Menu menu : list) {
                LogEntry event = new LogEntry(context, 37);
                event.setPort(data.getPort());
                event.setModelId(data.getModelId() + "");
                event.setCardMenuId(menu.getId() + "");
                event.setMenuName(menu.getName());
                LogManager.log(context, event);
            }
        }
    }
}
