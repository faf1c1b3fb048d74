/*
 * Contract through which the train ticket presenter fills its view: text setters for the header
 * fields and the tip, a map of leftover entries shown as extra rows, and visibility switches for
 * the optional parts.
 */
package cn.cydatix.online.smsapi.nc.train;

import java.util.Map;

import cn.cydatix.online.smsapi.nc.popup.PopupContent;

public interface TrainCard extends PopupContent {
    public void setTrainNo(String text);

    public void setGate(String text);

    public void setDate(String text);

    public void setTime(String text);

    public void setArrivalDate(String text);

    public void setArrivalTime(String text);

    public void setFromStation(String text);

    public void setToStation(String text);

    public void setTip(String text);

    public void setExtraVisibility(int visibility);

    public void setTipVisibility(int visibility);

    public void setExtras(Map<String, String> map);

    public void showExtras(int visibility);

    public void setGateVisibility(int visibility);
}
