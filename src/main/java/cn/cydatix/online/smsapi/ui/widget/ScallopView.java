/*
 * Draws a row of half-circles, flat side down, along the top edge on a white background. The paint
 * starts black, Paint's default, until setColor is called. The radius and gap setters take pixels
 * and do not redraw.
 */
package cn.cydatix.online.smsapi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import cn.cydatix.online.util.DensityUtil;

public class ScallopView extends View {
    private Context context;
    private Paint paint;
    private RectF rect;
    private int radius;
    private int distance;

    public ScallopView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        radius = DensityUtil.dp2px(context, 3);
        distance = DensityUtil.dp2px(context, 4);
        paint = new Paint();
        rect = new RectF();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each arc is the top half of a circle in a 2r box, swept from 180 through 270 to 360
        // degrees. With radius 3px and gap 4px, arcs start at 4, 14, 24 and so on, and the last
        // one may be clipped at the right edge.
        for (int startX = distance; startX < getWidth(); startX += radius * 2 + distance) {
            rect.set(startX, 0, startX + radius * 2, radius * 2);
            canvas.drawArc(rect, 180, 180, true, paint);
        }
    }
}
