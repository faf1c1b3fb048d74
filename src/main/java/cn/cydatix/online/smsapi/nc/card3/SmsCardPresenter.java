/*
 * Turns one SMS card record into card content: it pulls the title and subtitle from the record's
 * key-value map, spaces out the subtitle, fits its size to the dialog width and fills the note and
 * footer through CardView2.
 */
package cn.cydatix.online.smsapi.nc.card3;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.util.TextFieldExtractor;

import java.util.HashMap;

public class SmsCardPresenter extends BaseCardPresenter {
    private final CardStyle style;

    public SmsCardPresenter(Context context) {
        super(context);
        style = StyleManager.getStyle(context, 14);
    }

    @Override
    public boolean onUpdate(SmsCardData data) {
        super.onUpdate(data);
        try {
            // The extractor gets a shallow copy, so entries it adds or removes leave data's own
            // map unchanged.
            HashMap map = (HashMap) data.getKeyValueMap().clone();
            String[] texts = TextFieldExtractor.extract(data.getStyleId() + "", map);
            int color = Color.parseColor(data.getPrimaryColor());
            String title = texts[0];
            String subtitle = texts[1];
            StringBuilder builder = new StringBuilder(subtitle);
            // Inserts a space between every pair of characters, e.g. "1234" becomes "1 2 3 4";
            // walking from the end keeps the indices not yet visited valid. Strings of 0 or 1
            // characters pass through unchanged.
            for (int i = builder.length() - 1; i > 0; --i) {
                builder.insert(i, " ");
            }
            subtitle = builder.toString();

            view.setSubtitle(subtitle);

            // Removes every "有效" and appends one, so the title ends with it exactly once, e.g.
            // "5分钟" becomes "5分钟有效". INVISIBLE keeps the title's space, so the subtitle does not
            // move up.
            if (!TextUtils.isEmpty(title)) {
                title = title.replace("有效", "");
                title = title + "有效";
                view.setTitle(title);
                view.setTitleVisibility(View.VISIBLE);
            } else {
                view.setTitleVisibility(View.INVISIBLE);
            }
            view.setSubtitle(subtitle);
            view.setSubtitleColor(color);
            int textSize = view.fitTextSize(subtitle);
            if (textSize < style.minTextSize) {
                textSize = style.minTextSize;
            }
            view.setSubtitleSize(textSize);
            view.setNote(data.getSmsText());
            view.setFooter("提示：请勿泄漏给他人！");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected CardView2 createCardView() {
        return new SmsCardView(context, this);
    }

    @Override
    protected PopupContent createView() {
        return createCardView();
    }
}
