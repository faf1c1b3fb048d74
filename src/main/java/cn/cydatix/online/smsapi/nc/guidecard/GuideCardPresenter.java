/*
 * Binds guide cards to a GuideCardView and supplies a link node that reads the currently selected
 * option key from that view.
 */
package cn.cydatix.online.smsapi.nc.guidecard;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.LinkedNode;

public abstract class GuideCardPresenter extends CardPresenter<GuideCardView> {

    public GuideCardPresenter(Context context) {
        super(context);
    }

    public class GuideCardPresenterPart extends LinkedNode {
        public String getSelectedKey() {
            // Reads from the view on each call, so it returns the key of the most recently clicked
            // row.
            return GuideCardPresenter.this.view.getSelectedKey();
        }
    }

    @Override
    protected LinkedNode createLink(){
        return new GuideCardPresenterPart();
    }
}
