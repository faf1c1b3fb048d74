/*
 * Fills a guide card from an SMS card's key-value map: two reserved keys supply the guide and
 * prompt lines, and the whole map goes to the view, which builds the selectable options from it.
 */
package cn.cydatix.online.smsapi.nc.guidecard;

import android.content.Context;

import cn.cydatix.online.smsapi.entity.SmsCardData;

public class GuideCard extends GuideCardPresenter {
    public GuideCard(Context context) {
        super(context);
    }

    @Override
    public boolean onUpdate(SmsCardData data) {

        super.onUpdate(data);

        view.setGuideText(data.getKeyValueMap().get("txt_\u5f15\u5bfc\u8bed"));
        view.setPromptText(data.getKeyValueMap().get("txt_\u63d0\u793a"));
        view.setOptions(data.getKeyValueMap());

        return true;
    }

    @Override
    protected GuideCardView createView() {
        return new GuideCardViewImpl(context, this);
    }
}
