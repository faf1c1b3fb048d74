package cn.cydatix.online.smsapi.nc.popup2;

import android.widget.TableRow;

import cn.cydatix.online.smsapi.nc.popup.PopupContent;

import java.util.List;
import java.util.Map;

/**
 * PopupView功能扩充Contract
 *
 */
public interface PopupContract extends PopupContent {
    //standard contract
    void setTitle(String title);
    void setContent(String content);
    void setContentColor(int color);
    /**
     * Builds the table rows from the key/value map and returns the rows that are shown. The
     * presenter measures these rows to compute expanded and collapsed heights.
     */
    List<TableRow> loadRows(Map<String, String> text);
    void setBottomText(String text);

    void setTitleVisibility(int visibility);
    void setContentVisibility(int visibility);
    void setTableVisibility(int visibility);
    void setDividerVisibility(int visibility);
    void setBottomVisibility(int visibility);

    //more function
    void setToggleColor(int color);
    void setToggleVisibility(int visibility);
    void setExpanded(boolean isExpand);
    /**
     * Sets the table height to height. When needAnim is false, the height changes at once.
     */
    void animateHeight(int height, boolean needAnim);
}
