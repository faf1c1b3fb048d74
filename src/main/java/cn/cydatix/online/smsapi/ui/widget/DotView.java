/*
 * Paints one filled circle in its top-left corner, with the colour given as a colour string and
 * the radius in dp; the no-argument constructor uses a grey of 2dp.
 */
package cn.cydatix.online.smsapi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cn.cydatix.online.util.DensityUtil;

public class DotView extends View{

    private int radius;
    private String color;
    private Paint paint = new Paint();

    public DotView(Context context){

        this(context, "#D8D8D8", 2);
    }

    public DotView(Context context, String color, int radius) {
        super(context);
        setColor(color);
        setRadius(radius);
    }

    public void setColor(String color) {
        if (color == null) {
            return ;
        }
        this.color = color;
    }

    public void setRadius(int radius) {
        // A negative radius is ignored and the previous value kept, which is 0 if this happens in
        // the constructor; a stored radius is already in pixels.
        if (radius < 0) {
            return ;
        }
        this.radius = DensityUtil.dp2px(getContext(), radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.parseColor(color));
        paint.setAntiAlias(false);

        // A centre at (radius, radius) means the view needs at least two radii on each side; a 2dp
        // radius fills a 4dp square.
        canvas.drawCircle(radius, radius, radius, paint);
    }
}
