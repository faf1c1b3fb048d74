/*
 * Turns an SMS's key-value map into a train ticket card. Known keys are pulled out into header
 * fields, with placeholders for missing values, and any keys left over become extra rows. A
 * missing gate or tip hides the matching views.
 */
package cn.cydatix.online.smsapi.nc.train;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;

import java.util.Map;

public class TrainCardItem extends TrainCardBase {

    public TrainCardItem(Context context) {
        super(context);
    }

    @Override
    public boolean onUpdate(SmsCardData data) {
        super.onUpdate(data);
        try {
            // Cloned so that the removals below leave the SMS data's own map untouched. After
            // them, map holds only the entries not handled here.
            Map map = (Map) data.getKeyValueMap().clone();
            String trainNo = (String) map.remove("txt_车次");
            String fromStation = (String) map.remove("txt_出发地");
            String toStation = (String) map.remove("txt_目的地");
            String date = (String) map.remove("txt_发车日期");
            String time = (String) map.remove("txt_发车时间");
            if (time != null) {
                // Two different colon positions mean seconds are present. "12:30:45" has colons at
                // 2 and 5 and becomes "12:30", while "12:30" is kept as is.
                if (time.lastIndexOf(':') != time.indexOf(':')) {
                    //  有秒，优化去掉
                    time = time.substring(0, time.lastIndexOf(':'));
                }
            }
            String gate = (String) map.remove("txt_检票口");
            String tip = (String) map.remove("txt_提示");
            view.setTrainNo(TextUtils.isEmpty(trainNo) ? "--" : trainNo);
            view.setFromStation(TextUtils.isEmpty(fromStation) ? "--" : fromStation);
            // Unlike the other header fields, the destination gets no placeholder.
            view.setToStation(toStation);
            view.setDate(TextUtils.isEmpty(date) ? "--月--日" : date);
            view.setTime(TextUtils.isEmpty(time) ? "--:--" : time);
            //  gate for 无则 隐藏
            view.setGate(gate);
            if (TextUtils.isEmpty(gate)) {
                // Uses INVISIBLE rather than GONE, so the gate label keeps its space in the header
                // row.
                view.setGateVisibility(View.INVISIBLE);
            } else {
                view.setGateVisibility(View.VISIBLE);
            }
            //  默认
            view.setArrivalTime("--:--");
            view.setArrivalDate("--月--日");
            //  tip for 无则 隐藏
            if (!TextUtils.isEmpty(tip)) {
                view.setTipVisibility(View.VISIBLE);
                view.setExtraVisibility(View.VISIBLE);
                view.setTip(tip);
            } else {
                view.setTipVisibility(View.GONE);
                view.setExtraVisibility(View.GONE);
            }
            //  extras
            if (map.size() > 0) {
                view.showExtras(View.VISIBLE);
                view.setExtras(map);
            } else {
                view.showExtras(View.GONE);
            }
        } catch (Exception e) {
            // Any exception, such as a non-String value under one of the removed keys, returns
            // false and may leave the view partly filled.
            return false;
        }
        return true;
    }

    protected TrainCard createCardView() {
        return new TrainCardView(context, this);
    }

    @Override
    protected PopupContent createCard() {
        return createCardView();
    }
}
