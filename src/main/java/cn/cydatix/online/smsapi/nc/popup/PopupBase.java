/*
 * Base for popup content views: the constructor builds a vertical container holding the subclass's
 * content view. setPopup moves that content into a scroll view the first time it is called.
 * Subclasses supply initContent and createView.
 */
package cn.cydatix.online.smsapi.nc.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.cydatix.online.smsapi.interfaces.Popup;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;

public abstract class PopupBase implements Popup, PopupContent{
    protected boolean popupShown;
    protected CardPresenter presenter;
    protected Context context;
    protected DialogStyle pageConfig;

    protected LinearLayout container;
    protected View contentView;

    public PopupBase(Context context, CardPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        this.popupShown = false;
        this.pageConfig = (DialogStyle) StyleManager.getStyle(this.context, 0);
        // initContent runs before the container exists and before createView, so it must not touch
        // container or contentView.
        initContent();
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.contentView = createView();
        // The style's minContentHeight sets the smallest height the content can take.
        this.contentView.setMinimumHeight(pageConfig.minContentHeight);
        this.container.addView(contentView);
    }

    protected abstract void initContent();

    @Override
    public View getView() {
        return this.container;
    }

    @Override
    public final boolean setPopup() {
        // move the content into a scroll view once
        if (!this.popupShown) {
            ScrollView scrollView = new ScrollView(context);
            LinearLayout cardView = new LinearLayout(context);
            cardView.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(cardView);
            // The content view is detached first because an Android view can have only one parent.
            this.container.removeView(this.contentView);
            cardView.addView(this.contentView);
            this.container.addView(scrollView);
            this.popupShown = true;
        }
        return true;
    }
}
