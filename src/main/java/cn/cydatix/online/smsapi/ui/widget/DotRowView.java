/*
 * Draws a horizontal row of filled dots, centred vertically, on a white background, in light grey
 * unless setColor is used. Radius and gap both start at 2dp. The setters only store values and do
 * not invalidate, so changes show on the next draw.
 */
package cn.cydatix.online.smsapi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.view.View;

import cn.cydatix.online.util.DensityUtil;

public class DotRowView extends View{

    private Paint paint;

    private int radius;

    private int color = Color.parseColor("#F1F1F1");
    private int distance;

    private RectF startCap;
    private RectF endCap;
    private RectF dotRect;

    public DotRowView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);

        init(context);
    }

    private void init(Context context) {
        distance = DensityUtil.dp2px(context, 2);
        radius = DensityUtil.dp2px(context, 2);
        paint = new Paint();
        dotRect = new RectF();
        startCap = new RectF();
        endCap = new RectF();
    }
    
    public void setRadius(int radius) {
        this.radius = radius;
    }
    
    public void setColor(@ColorInt int color) {
        this.color = color;
    }
    
    public void setDistance(int distance) {
        this.distance = distance;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(color);

        canvas.drawArc(startCap, 0, 360, true, paint);
        canvas.drawArc(endCap, 0, 360, true, paint);

        // Each step moves one diameter plus one gap, and a dot is started only while its left edge
        // is below the width minus the gap. With radius 4px and gap 4px on a 40px view, the step
        // is 12, dots start at 4, 16 and 28, and 40 ends the loop.
        for (int startX = distance; startX < getWidth() - distance; startX += radius * 2 + distance) {
            dotRect.set(startX, getHeight() / 2 - radius, startX + radius * 2, getHeight() / 2 + radius);
            canvas.drawArc(dotRect, 0, 360, true, paint);
        }
    }
}
