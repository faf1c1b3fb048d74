/*
 * Builds the card popup's view tree and carries out the presenter's calls on it. initContent loads
 * the dialog style and PopupStyleConfig. createView needs both to size and style a vertical layout
 * holding, top to bottom, a header with title and content, a key-value table, an expand toggle, a
 * divider and a bottom text line. Each setter writes to one of these child views, so it needs
 * createView to have run. setContent shrinks the content font until the line count fits,
 * animateHeight resizes the table through its layout height, and clear returns the table and
 * toggle to their starting state.
 */
package cn.cydatix.online.smsapi.nc.popup2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.DividerView;
import cn.cydatix.online.smsapi.ui.widget.ExpandToggle;
import cn.cydatix.online.smsapi.ui.widget.KeyValueTableView;
import cn.cydatix.online.smsapi.ui.widget.WrappedTextView;

import java.util.List;
import java.util.Map;

/**
 * PopupView功能扩充实现
 *
 */
public class PopupViewImpl extends PopupBase implements PopupContract {
    /**
     * Child views are created only in createView and are null before it runs.
     */
    private WrappedTextView contentView;
    private TextView titleView, bottomTextView;
    private KeyValueTableView tableView;
    private LinearLayout headerLayout;
    private ExpandToggle toggleView;
    private View dividerView;

    private LinearLayout contentLayout;

    /**
     * Supplies the popup width, the side inset subtracted for content text, and the animation
     * duration.
     */
    private DialogStyle viewStyle;
    /**
     * Paddings, margins, sizes and colors for every child view.
     */
    private PopupStyleConfig styleConfig;

    public PopupViewImpl(Context context, CardPresenter presenter) {
        super(context, presenter);
    }

    @Override
    protected void initContent() {
        // Loaded under keys 0 and 3 and cast, so any other type stored there throws
        // ClassCastException.
        viewStyle = (DialogStyle) StyleManager.getStyle(context, 0);
        styleConfig = (PopupStyleConfig) StyleManager.getStyle(context, 3);
    }
    @Override
    public void clear() {
        // Drops the rows loaded for the previous card.
        tableView.recycleRows();
        //reset table height
        ViewGroup.LayoutParams tableParam = tableView.getLayoutParams();
        // animateHeight leaves a fixed pixel height on the table; WRAP_CONTENT lets the next rows
        // set the height again.
        tableParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tableView.setLayoutParams(tableParam);
        //reset toggle
        toggleView.setStateRetract(false);
    }

    @Override
    public View createView() {
        // The root has a fixed width of viewStyle.width and wraps its height; the order of the
        // addView calls below is the on-screen order.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.setPadding(styleConfig.paddingLeft,styleConfig.paddingTop,
                styleConfig.paddingRight,styleConfig.paddingBottom);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                viewStyle.width, LinearLayout.LayoutParams.WRAP_CONTENT));

        //title
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        // Title and content are centered horizontally within the full-width header.
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextColor(styleConfig.titleColor);
        titleView.setTextSize(styleConfig.titleSize);
        LinearLayout.LayoutParams paramTitle = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramTitle.setMargins(styleConfig.titleMarginLeft, styleConfig.titleMarginTop,
                styleConfig.titleMarginRight, styleConfig.titleMarginBottom);
        headerLayout.addView(titleView, paramTitle);

        contentView = new WrappedTextView(context);
        contentView.setTextColor(styleConfig.contentColor);
        contentView.setTextSize(styleConfig.contentTextSize);
        // WrappedTextView takes the multiplier first, then the extra spacing.
        contentView.setLineSpacing(styleConfig.lineSpacingMultiplier, styleConfig.lineSpacingExtra);
        contentView.centerText();
        //content
        LinearLayout.LayoutParams paramContent = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramContent.setMargins(styleConfig.contentMarginLeft, styleConfig.contentMarginTop,
                styleConfig.contentMarginRight, styleConfig.contentMarginBottom);
        headerLayout.addView(contentView, paramContent);
        contentLayout.addView(headerLayout,
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        //table
        tableView = new KeyValueTableView(context);
        LinearLayout.LayoutParams paramTable = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramTable.setMargins(styleConfig.tableMarginLeft, styleConfig.tableMarginTop,
                styleConfig.tableMarginRight, styleConfig.tableMarginBottom);
        // The table spans the full width; animateHeight later replaces its wrapped height when the
        // presenter collapses or expands it.
        contentLayout.addView(tableView,paramTable);

        toggleView = new ExpandToggle(context);
        // The presenter must implement ExpandToggle.StateListener, or this cast throws when
        // the view is built.
        toggleView.setStateChangedListener((ExpandToggle.StateListener) presenter);
        LinearLayout.LayoutParams paramToggle = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramToggle.setMargins(styleConfig.toggleMarginLeft, styleConfig.toggleMarginTop,
                styleConfig.toggleMarginRight, styleConfig.toggleMarginBottom);
        contentLayout.addView(toggleView, paramToggle);

        dividerView = new DividerView(context);
        LinearLayout.LayoutParams paramDivider = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, styleConfig.dividerHeight);
        paramDivider.setMargins(styleConfig.dividerMarginLeft, styleConfig.dividerMarginTop,
                styleConfig.dividerMarginRight, styleConfig.dividerMarginBottom);
        contentLayout.addView(dividerView, paramDivider);

        bottomTextView = new TextView(context);
        bottomTextView.setTextSize(styleConfig.bottomTextSize);
        bottomTextView.setTextColor(styleConfig.bottomTextColor);
        LinearLayout.LayoutParams paramBottomText = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramBottomText.setMargins(styleConfig.bottomMarginLeft, styleConfig.bottomMarginTop,
                styleConfig.bottomMarginRight, styleConfig.bottomMarginBottom);
        contentLayout.addView(bottomTextView, paramBottomText);
        return contentLayout;
    }
    
    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setContent(String text) {
        contentView.setText(text);
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec((viewStyle.width - viewStyle.contentSideInset * 2), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int fontSize = styleConfig.contentTextSize;
        // Text width excludes both side insets. For example, width 600 with contentSideInset 20
        // gives 560.
        int contentWidth = viewStyle.width - viewStyle.contentSideInset * 2;
        // Starts at contentTextSize and steps down by 1. It stops at once on one line, on two
        // lines only at or below contentMaxSize, and on three lines only at or below
        // contentMinSize; otherwise it ends at contentMinTextSize. Example with 30, 22, 18 and 16:
        // a text that fills two lines from 30 down to 22 stops at 22, while one still needing four
        // lines at 17 ends at 16.
        for (; fontSize > styleConfig.contentMinTextSize; fontSize--) {
            int lineCount = contentView.countLines(text,fontSize,contentWidth);
            if(lineCount == 1) break;
            if(lineCount == 2 && fontSize <= styleConfig.contentMaxSize) break;
            if(lineCount == 3 && fontSize <= styleConfig.contentMinSize) break;
        }
        // The chosen size replaces the starting size set in createView.
        contentView.setTextSize(fontSize);
    }

    @Override
    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

    @Override
    public List<TableRow> loadRows(Map<String, String> text) {
        // Rows are built from the pairs, and the rows shown are returned so the presenter can
        // measure them.
        tableView.buildRows(text);
        return tableView.getShowedTableRows();
    }

    @Override
    public void setBottomText(String text) {
        // A null or empty text leaves the previous bottom text in place.
        if (text != null && text.length() > 0) bottomTextView.setText(text);
    }

    @Override
    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    @Override
    public void setContentVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }

    @Override
    public void setTableVisibility(int visibility) {
        tableView.setVisibility(visibility);
    }

    @Override
    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    @Override
    public void setBottomVisibility(int visibility) {
        bottomTextView.setVisibility(visibility);
    }

    @Override
    public void setToggleColor(int color) {
        toggleView.setColor(color);
    }

    @Override
    public void setToggleVisibility(int visibility) {
        toggleView.setVisibility(visibility);
    }

    @Override
    public void setExpanded(boolean isExpand) {
        // The toggle follows the expand flag: setStateMore when expanded, setStateRetract when
        // collapsed.
        if (isExpand) {
            toggleView.setStateMore(false);
        } else {
            toggleView.setStateRetract(false);
        }
    }

    @Override
    public void animateHeight(int desiredH, boolean needAnim) {
        // ValueAnimator exists only from API level 11, so below that, or when needAnim is false,
        // the height is set at once. The animation starts from tableView.getHeight(), which is 0
        // before the table's first layout.
        if (needAnim && Build.VERSION.SDK_INT >= 11) {
            // Animates from the table's current on-screen height to desiredH, rewriting the layout
            // height on each frame. The duration is read from viewStyle.animationDuration.
            ValueAnimator animator = ValueAnimator.ofInt(new int[]{tableView.getHeight(), desiredH})
                    .setDuration(viewStyle.animationDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        // The cast holds because tableView was added to the LinearLayout root with
                        // LinearLayout.LayoutParams.
                        LinearLayout.LayoutParams paramAnimated = (LinearLayout.LayoutParams) tableView.getLayoutParams();
                        paramAnimated.height = (Integer) animation.getAnimatedValue();
                        tableView.setLayoutParams(paramAnimated);
                    }
                }
            });
            animator.start();
        } else {
            // Immediate path: the same layout-height write as one animation frame, done once.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tableView.getLayoutParams();
            param.height = desiredH;
            tableView.setLayoutParams(param);
        }
    }
}
