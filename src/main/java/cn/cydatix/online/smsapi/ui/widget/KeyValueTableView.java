/*
 * Shows map entries as two-column rows, a label on the left and a value on the right, and reuses
 * row views through an object pool. buildRows clears the row list, then takes a row from the pool
 * for each entry whose key and value are both non-empty. It fills that row and adds all the rows
 * to the table. recycleRows detaches every child and hands the rows back to the pool. fillRow
 * finds its two text views by the tags "title" and "content", which createRow sets. It therefore
 * only works on rows that RowFactory built. Styles come from StyleManager ids 100 and 0.
 */
package cn.cydatix.online.smsapi.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.pool.BasePool;
import cn.cydatix.online.smsapi.nc.pool.ObjectPool;
import cn.cydatix.online.smsapi.nc.pool.ViewUtils;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.ItemStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.util.DensityUtil;
import cn.cydatix.online.util.NameParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KeyValueTableView extends TableLayout {
    private Context context;
    private ItemStyle tableStyle;
    private DialogStyle dialogStyle;
    /**
     * The pool's create method builds new rows with createRow.
     */
    private ObjectPool<TableRow> rowPool;
    private List<TableRow> rows;

    public KeyValueTableView(Context context) {
        super(context);
        this.context = context;
        rows = new ArrayList<TableRow>();
        rowPool = new RowFactory();
        tableStyle = (ItemStyle) StyleManager.getStyle(context, 100);
        dialogStyle = (DialogStyle) StyleManager.getStyle(context, 0);
        setStretchAllColumns(true);
    }

    public List<TableRow> buildRows(Map<String, String> keyValues) {
        // The list is cleared, but rows already in the table are not removed here; only
        // recycleRows detaches them.
        rows.clear();
        if (keyValues.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = keyValues.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String title = entry.getKey();
                String content = entry.getValue();
                // Entries with an empty key or value are skipped, so there can be fewer rows than
                // map entries. Rows follow the map's iteration order.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                    continue;
                }
                TableRow row = rowPool.obtain();
                rows.add(fillRow(row, title, content));
            }
            addRows(this.rows);
        }
        return rows;
    }

    private void addRows(List<TableRow> list) {
        for (TableRow row : list) {
            // Every row gets the dialog's width and wraps its height.
            addView(row, dialogStyle.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public int getTableRowCount() {
        return rows == null ? 0 : rows.size();
    }

    public List<TableRow> getShowedTableRows() {
        // This returns the internal list itself, which the next buildRows call clears and refills.
        return this.rows;
    }

    public void recycleRows() {
        // This detaches every child, including any view not added by buildRows. It does not clear
        // rows, so getTableRowCount keeps its old value until the next buildRows call.
        rowPool.recycleAll(detachRows());
    }

    private TableRow createRow() {
        TableRow row = new TableRow(this.context);
        row.setPadding(0, tableStyle.paddingTop, 0, 0);

        // first column
        LinearLayout leftContainer = new LinearLayout(this.context);
        leftContainer.setGravity(Gravity.LEFT);
        TextView title = new TextView(this.context);
        title.setTag("title");
        title.setTextColor(tableStyle.labelColor);
        title.setTextSize(tableStyle.labelTextSize);
        title.setPadding(tableStyle.labelMargin, 0, 0, 0);
        title.setMaxLines(tableStyle.labelMaxLines);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // add title
        leftContainer.addView(title, tableStyle.labelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);


        // second column
        LinearLayout rightContainer = new LinearLayout(this.context);
        rightContainer.setGravity(Gravity.RIGHT);
        TextView content = new TextView(this.context);
        content.setTag("content");
        content.setGravity(Gravity.RIGHT);
        content.setTextColor(tableStyle.contentColor);
        content.setTextSize(tableStyle.contentTextSize);
        content.setPadding(0, 0, tableStyle.contentMargin, 0);
        content.setMaxLines(tableStyle.contentMaxLines);
        content.setEllipsize(TextUtils.TruncateAt.END);
        // add content
        rightContainer.addView(content, tableStyle.contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // add two columns
        row.addView(leftContainer, tableStyle.labelWidth + DensityUtil.dip2px(context, 10), ViewGroup.LayoutParams.WRAP_CONTENT);
        row.addView(rightContainer, tableStyle.contentWidth + DensityUtil.dip2px(context, 10), ViewGroup.LayoutParams.WRAP_CONTENT);
        return row;
    }

    private TableRow fillRow(TableRow row, String title, String content) {
        TextView titleTV = (TextView) row.findViewWithTag("title");
        TextView contentTV = (TextView) row.findViewWithTag("content");
        // The label goes through NameParser.extractText, while the value is shown as given and
        // then passed to ViewUtils.adjustTextView.
        titleTV.setText(NameParser.extractText(title));
        contentTV.setText(content);
        ViewUtils.adjustTextView(contentTV);
        return row;
    }

    private List<TableRow> detachRows() {
        List<TableRow> detachedRows = new ArrayList<>();
        // The loop always takes child 0, because each removal shifts the remaining children down
        // by one.
        while (getChildCount() > 0) {
            TableRow row = (TableRow) getChildAt(0);
            detachedRows.add(row);
            removeView(row);
        }
        return detachedRows;
    }

    private class RowFactory extends BasePool {
        public TableRow newRow() {
            return createRow();
        }

        @Override
        public Object create() {
            return newRow();
        }
    }
}
