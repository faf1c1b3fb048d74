package cn.cydatix.online.smsapi.nc.popup;

import cn.cydatix.online.smsapi.entity.SmsCardData;

public interface CardView extends PopupContent {

    void bind(SmsCardData data);
}
