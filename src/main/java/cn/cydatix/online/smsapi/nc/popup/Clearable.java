package cn.cydatix.online.smsapi.nc.popup;

public interface Clearable {

    void clear();
}
