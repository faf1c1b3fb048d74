/*
 * Fills a movie-ticket card from the SMS key-value data. Fixed keys supply the title, show time
 * and up to three labelled rows, and any keys left over go into an extra table. Each optional row,
 * and the table together with its divider, is hidden when it has nothing to show. Fixed keys are
 * removed from a clone of the map, so only unclaimed entries reach the table.
 */
package cn.cydatix.online.smsapi.nc.ticket;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;
import cn.cydatix.online.smsapi.nc.pool.ParamResolver;
import cn.cydatix.online.util.KeyValuePair;

import java.util.Map;

public class TicketCardPresenter extends TicketPresenter {

    public TicketCardPresenter(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean onUpdate(SmsCardData data) {
        super.onUpdate(data);
        try {
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) data.getKeyValueMap().clone();
            //1、影片名称、2、观影时间、3、取票码/取票号、4、序列号、5、验证码、6、其余键值对
            String name = map.remove("txt_影片名称");
            String time = map.remove("txt_观影时间");
            // The returned pair must be non-null: its key becomes the row label and its value
            // decides whether the row shows. A null pair would throw and make onUpdate return
            // false.
            KeyValuePair pickup = ParamResolver.pickFirst(map, "txt_取票码", "txt_取票号");
            String serial = map.remove("txt_序列号");
            String verify = map.remove("txt_验证码");

            view.setTitle(name);
            view.setTime(time);
            //颜色处理
            int primaryColor = Color.parseColor(data.getPrimaryColor());
            // A white primary color is not applied, so the time text keeps its style color.
            if (primaryColor != Color.WHITE) {
                view.setTimeColor(primaryColor);
            }
            //不存在取票码，隐藏该行
            if (!TextUtils.isEmpty(pickup.getValue())) {
                view.setPickupCode(pickup.getKey(), pickup.getValue());
                view.setPickupVisible(View.VISIBLE);
            } else {
                view.setPickupVisible(View.GONE);
            }
            //不存在序列号，隐藏该行
            if (!TextUtils.isEmpty(serial)) {
                view.setSerialNumber("序列号", serial);
                view.setSerialVisible(View.VISIBLE);
            } else {
                view.setSerialVisible(View.GONE);
            }
            //不存在验证码时，隐藏该行
            if (!TextUtils.isEmpty(verify)) {
                view.setVerifyCode("验证码", verify);
                view.setVerifyVisible(View.VISIBLE);
            } else {
                view.setVerifyVisible(View.GONE);
            }
            //不存在其余键值对时，隐藏该表格
            if (map.size() > 0) {
                view.setExtraInfo(map);
                view.setExtraVisible(View.VISIBLE);
            } else {
                view.setExtraVisible(View.GONE);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    protected TicketView createTicketView() {
        return new TicketViewImpl(context, this);
    }

    @Override
    protected PopupContent createView() {
        return createTicketView();
    }

}
