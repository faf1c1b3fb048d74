/*
 * Fills a card popup from SmsCardData and keeps its table expanded or collapsed. onUpdate takes
 * title, main text and special text from a clone of the card's key-value map, copies that clone as
 * it stands after extraction into params, and sets the view's text and visibility. refreshRows
 * then builds the table rows, and above five pairs it shows the toggle and collapses the table.
 * expand and collapse sum measured row heights and pass the total to animateHeight. The refreshing
 * flag marks programmatic changes, which save nothing to the Memento and skip animation; onToggle
 * replays the saved state.
 */
package cn.cydatix.online.smsapi.nc.popup2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TableRow;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nc.pool.Memento;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.util.TextFieldExtractor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 常规卡片弹窗Presenter
 * 该View布局包含三部分：
 * 弹窗标题，正文，表格
 */
public class PopupPresenter extends BaseCardPresenter {
    /**
     * Dialog style stored under key 0. expand and collapse read its width to bound row measurement
     * and its animationsEnabled flag to decide on animation.
     */
    private DialogStyle styleConfig;
    /**
     * Pairs shown in the table, cleared and refilled on each onUpdate; the LinkedHashMap keeps the
     * order in which putAll copies them.
     */
    private Map<String, String> params = new LinkedHashMap<>();
    private List<TableRow> rows;
    /**
     * True while expand or collapse runs for a programmatic reason, so they neither write the
     * Memento nor animate.
     */
    private boolean refreshing;

    public PopupPresenter(Context context) {
        super(context);
        styleConfig = (DialogStyle) StyleManager.getStyle(this.context, 0);
    }

    protected PopupContract createPopupView() {
        return new PopupViewImpl(context, this);
    }

    @Override
    public void onToggle() {
        // A null result means no state was saved, and the toggle does nothing here.
        Memento memento = findState();
        if (memento != null) {
            // Set so that expand and collapse don't rewrite the state just read, and so they
            // resize without animation.
            refreshing = true;
            if (memento.isCardBtnExpand()) {
                expand();
                view.setExpanded(true);
            } else {
                collapse();
                view.setExpanded(false);
            }
            refreshing = false;
        }
    }

    @Override
    public boolean onUpdate(SmsCardData cardData) {
        super.onUpdate(cardData);
        // Cloned so that what the extraction does to tempParams does not reach the card's own map;
        // the cast requires getKeyValueMap to return a HashMap.
        Map<String, String> tempParams = (HashMap<String, String>) cardData.getKeyValueMap().clone();
        // The style id becomes a string by concatenation; indexes 0, 1 and 2 of the result are
        // read as title, main text and special text.
        String[] contentTXT = TextFieldExtractor.extract(cardData.getStyleId() + "", tempParams);
        String title = contentTXT[0];
        String mainText = contentTXT[1];
        String specialText = contentTXT[2];
        params.clear();
        if (tempParams != null && tempParams.size() > 0) params.putAll(tempParams);

        // With neither main text nor any pair, only the SMS text is shown at the bottom, and the
        // rest of this method is skipped.
        if (handleEmptyContent(mainText, params, cardData.getSmsText())) return true;

        if (mainText != null && mainText.length() > 0){
            if (title != null && title.length() > 0) {
                view.setTitle(title);
                view.setTitleVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the title but keeps its space, unlike the GONE used when there
                // is no main text.
                view.setTitleVisibility(View.INVISIBLE);
            }
            view.setContent(mainText);
            view.setContentColor(Color.parseColor(cardData.getPrimaryColor()));
            view.setContentVisibility(View.VISIBLE);
        } else {
            view.setTitleVisibility(View.GONE);
            view.setContentVisibility(View.GONE);
        }
        refreshRows();
        if (specialText != null && specialText.length() > 0){
            view.setBottomVisibility(View.VISIBLE);
            view.setDividerVisibility(View.VISIBLE);
            view.setBottomText(specialText);
        } else {
            view.setBottomVisibility(View.GONE);
            view.setDividerVisibility(View.GONE);
        }
        return true;
    }

    private boolean handleEmptyContent(String mainText, Map<String, String> tempParams, String smsText) {
        // Example: mainText "" with an empty map gives true; mainText "" with one pair gives
        // false, so the table alone is shown.
        boolean noText = (mainText == null || mainText.length() <= 0)
                && (tempParams == null || tempParams.size() <= 0);
        if (noText) {
            view.setTitleVisibility(View.GONE);
            view.setContentVisibility(View.GONE);
            view.setTableVisibility(View.GONE);
            view.setToggleVisibility(View.GONE);
            view.setDividerVisibility(View.GONE);
            view.setBottomVisibility(View.VISIBLE);
            // With no SMS text, the bottom line stays visible and keeps the text it already held.
            if (smsText != null && smsText.length() > 0) view.setBottomText(smsText);
        }
        return noText;
    }

    /**
     * rows is assigned only here, and is null when params is empty. collapse iterates it, so it
     * needs a prior load.
     */
    private void refreshRows() {
        if (params.size() > 0) {
            rows = view.loadRows(params);
            if (params.size() > 0) view.setTableVisibility(View.VISIBLE);
            // Example: 7 pairs show the toggle and collapse the table to the height of its first
            // five rows; 5 pairs hide the toggle and leave the table height as it is.
            if (params.size() > 5) {
                view.setToggleVisibility(View.VISIBLE);
                view.setToggleColor(Color.parseColor(cardData.getPrimaryColor()));
                // Collapsing on load is programmatic, so refreshing keeps collapse from saving a
                // collapsed state and makes the height change at once.
                refreshing = true;
                collapse();
                refreshing = false;
            } else {
                view.setToggleVisibility(View.GONE);
            }
        } else {
            rows = null;
            view.setTableVisibility(View.GONE);
            view.setToggleVisibility(View.GONE);
        }
    }

    @Override
    public void expand() {
        if (!refreshing) getOrCreateState().setCardBtnExpand(true);
        int height = 0;
        // A null rows list leaves height at 0.
        if (rows != null) for (TableRow row : rows) {
            // Width is capped at the dialog width and height is unspecified, so each row reports
            // its natural height for that width; the heights are summed.
            row.measure(
                    View.MeasureSpec.makeMeasureSpec(styleConfig.width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        if (refreshing) {
            view.animateHeight(height, false);
        } else {
            // Animates only on a user-driven change, and only when animationsEnabled is set.
            view.animateHeight(height, styleConfig.animationsEnabled);
        }
    }

    @Override
    public void collapse() {
        if (!refreshing) getOrCreateState().setCardBtnExpand(false);
        int rowNo = 0,
                totalHeight = 0;
        // Sums only the first five rows, matching the more-than-five threshold in refreshRows.
        // Example: seven rows of 40 px give 200.
        for (TableRow row : rows) {
            if (rowNo == 5) {
                break;
            }
            // Each row is limited to the dialog width, as in expand.
            row.measure(
                    View.MeasureSpec.makeMeasureSpec(styleConfig.width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += row.getMeasuredHeight();
            ++rowNo;
        }
        if (refreshing) {
            view.animateHeight(totalHeight, false);
        } else {
            view.animateHeight(totalHeight, styleConfig.animationsEnabled);
        }
    }

    @Override
    public boolean setPopup() {
        super.setPopup();
        // Marks the expand as programmatic, so it saves no state and sets the full height at once;
        // the toggle is then hidden, so every row stays shown.
        refreshing = true;
        expand();
        view.setToggleVisibility(View.GONE);
        return true;
    }

    @Override
    protected PopupContent createContent() {
        return createPopupView();
    }
}
