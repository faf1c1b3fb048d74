/*
 * Methods SmsCardPresenter calls to fill the SMS card; SmsCardView implements them, and
 * fitTextSize returns a size in sp.
 */
package cn.cydatix.online.smsapi.nc.card3;

import cn.cydatix.online.smsapi.nc.popup.PopupContent;

public interface CardView2 extends PopupContent {

    void setTitle(String data);

    void setSubtitle(String data);

    void setTitleVisibility(int val);

    void setSubtitleColor(int color);

    void setSubtitleSize(int size);

    void setNote(String data);

    void setFooter(String data);

    int fitTextSize(String text);
}
