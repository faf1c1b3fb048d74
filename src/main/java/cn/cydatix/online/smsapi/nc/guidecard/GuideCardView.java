/*
 * Lists the operations a guide card needs from its display: guide and prompt text, options built
 * from a map, and the selected key.
 */
package cn.cydatix.online.smsapi.nc.guidecard;

import java.util.Map;

import cn.cydatix.online.smsapi.nc.popup.PopupContent;

public interface GuideCardView extends PopupContent {
    void setOptions(Map<String, String> map);
    void setGuideText(String text);
    void setPromptText(String text);

    String getSelectedKey();
}
