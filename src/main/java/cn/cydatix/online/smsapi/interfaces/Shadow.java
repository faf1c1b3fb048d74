/*
 * Contract taking one boolean, named startPlay, that turns a shadow effect on or off.
 */
package cn.cydatix.online.smsapi.interfaces;

/**
 * 是否出现阴影
 */
public interface Shadow {
    void setShadow(boolean startPlay);
}
