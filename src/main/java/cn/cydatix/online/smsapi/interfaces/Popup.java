/*
 * Contract for an object that shows a popup, reporting the outcome as a boolean.
 */
package cn.cydatix.online.smsapi.interfaces;

/**
 * 出现弹窗
 */
public interface Popup {

    boolean setPopup();
}
