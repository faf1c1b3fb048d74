/*
 * Base for a card's content presenters: each one owns a PopupContent view made by the subclass, a
 * LinkedNode for wiring to sibling presenters, the dialog style and the last bound SmsCardData.
 * onUpdate stores that data, and findState and getOrCreateState use its id to look up the card's
 * Memento in CardCacheManager.
 */
package cn.cydatix.online.smsapi.nc.popup;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.interfaces.Popup;
import cn.cydatix.online.smsapi.interfaces.Updatable;
import cn.cydatix.online.smsapi.nc.pool.CardCacheManager;
import cn.cydatix.online.smsapi.nc.pool.Memento;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;

public abstract class CardPresenter <T extends PopupContent> implements Popup, Updatable, Clearable {
    protected Context context;
    protected T view;
    protected SmsCardData cardData;
    protected DialogStyle resources;

    private LinkedNode link;
    protected boolean popupShown;

    public CardPresenter(Context context) {
        this.context = context;
        // createView and createLink are overridable and run inside this constructor, before any
        // subclass field is assigned; the result of createView is cast to T without a check.
        this.view = (T) createView();
        this.link = createLink();
        this.resources = (DialogStyle) StyleManager.getStyle(context, 0);
    }

    protected abstract PopupContent createView();

    protected LinkedNode createLink() {
        return new LinkedNode();
    }

    public View getView() {
        return this.view.getView();
    }

    @Nullable
    public LinkedNode getLink() {
        return this.link;
    }

    /**
     * Measures at most resources.width wide with free height and caps the height at
     * resources.maxContentHeight, e.g. 600 measured with maxContentHeight 400 becomes 400. The view
     * must already have layout params.
     */
    public void adjustHeight() {
        View view = this.view.getView();
        view.measure(View.MeasureSpec.makeMeasureSpec(resources.width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int maxHeight = resources.maxContentHeight;
        if (view.getMeasuredHeight() > maxHeight) {

            // Only a view taller than the cap gets a fixed layout height; a shorter one keeps its
            // params unchanged.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = maxHeight;
            this.view.getView().setLayoutParams(params);
        }
    }

    @Override
    public void clear() {
        this.view.clear();
    }

    /**
     * Subclasses must call super so that cardData is set; until then findState returns null.
     */
    @CallSuper
    @Override
    public boolean onUpdate(SmsCardData data) {
        this.cardData = data;
        return true;
    }

    /**
     * The base ignores fixedHeight; hide uses GONE, so a hidden pane takes no space in the layout.
     */
    public void show(int fixedHeight) {
        getView().setVisibility(View.VISIBLE);
    }

    public void hide() {
        getView().setVisibility(View.GONE);
    }

    /**
     * Empty hook that CardViewImpl calls right after onUpdate on its header, top and bottom
     * presenters.
     */
    public void onRelease() {
    }

    @Override
    public boolean setPopup() {
        this.view.setPopup();
        this.popupShown = true;
        return true;
    }

    @Nullable
    protected Memento findState() {
        return this.cardData == null ? null : CardCacheManager.getInstance().get(this.cardData.getId());
    }

    @NonNull
    protected Memento getOrCreateState() {
        // Creates a Memento keyed by the card id and puts it in the cache when none is found
        // there.
        Memento memento = null;
        if (this.cardData != null) {
            String id = this.cardData.getId();
            memento = CardCacheManager.getInstance().get(id);
            if (memento == null) {
                memento = new Memento();
                memento.setId(id);
                CardCacheManager.getInstance().put(memento);
            }
        }
        return memento;
    }
}
