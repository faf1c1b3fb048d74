package cn.cydatix.online.smsapi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cn.cydatix.online.util.DensityUtil;

/**
 * A thin light-grey line across the full width, centred in its height (2dp unless the layout
 * fixes it).
 */
public class DividerView extends View {
    private Paint paint;
    private int defaultHeight;

    public DividerView(Context context) {
        super(context);
        paint = new Paint();
        paint.setColor(Color.parseColor("#D1D1D1"));
        paint.setStrokeWidth(1);
        defaultHeight = DensityUtil.dip2px(context, 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : defaultHeight;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(0, y, getWidth(), y, paint);
    }
}
