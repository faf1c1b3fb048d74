/*
 * Draws a fixed-size rounded bar: a track in the style's trackColor and, over it, a filled part.
 * The filled part's length follows a 0-100 progress, and its colour runs from primaryColor to
 * accentColor. Size and colours are read from style 101 once, at construction, not from the view's
 * measured size.
 */
package cn.cydatix.online.smsapi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.IntRange;
import android.view.View;

import cn.cydatix.online.smsapi.nc.style.BannerStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;

/**
 *
 * 带有颜色渐变效果的条形控件
 *
 */
public class GradientProgressView extends View {

    private final RectF bgRect;
    private Context context;
    private BannerStyle config;

    private Paint gradientPaint;
    private Paint bgPaint;

    private int width;
    private int height;

    private int progress;

    private final RectF progressRect;

    public GradientProgressView(Context context) {
        super(context);

        this.context = context;
        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gradientPaint.setAntiAlias(true);

        config = (BannerStyle) StyleManager.getStyle(this.context, 101);

        bgPaint = new Paint();
        bgPaint.setColor(config.trackColor);

        height = config.barHeight;
        width = config.barWidth;

        bgRect = new RectF(0, 0, width, height);
        progressRect = new RectF();
    }

    /**
     * progress range(0 - 100)
     */
    public void setProgress(@IntRange(from = 0, to = 100) int progress) {
        this.progress = progress;
        // The gradient ends at the filled length, so the whole colour range always spans the
        // filled part; width 200 at progress 50 gives a gradient from x 0 to 100.
        LinearGradient shader = new LinearGradient(0, 0, 1.0f * width * progress / 100, 0, config.primaryColor, config.accentColor, Shader.TileMode.CLAMP);
        gradientPaint.setShader(shader);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Filled length in pixels, clamped to the track; width 200 and progress 30 give 60.
        int w = progress * width / 100;
        if (w > width) {
            w = width;
        }
        if (w < 0) {
            w = 0;
        }

        canvas.drawRoundRect(bgRect, height / 2, height / 2, bgPaint);

        // Below half the height nothing is filled. Up to the full height, a left half-disc of
        // diameter height is drawn. Beyond that, a rounded bar runs to w. With height 10: w 3
        // draws nothing, w 7 draws a half-disc and w 60 draws a bar.
        if (w >= height / 2 && w <= height) {
            //1/2圆弧
            progressRect.right = height;
            progressRect.bottom = height;

            canvas.drawArc(progressRect, 90.f, 180.f, true, gradientPaint);
        } else if (w <= width && w > height){
            //实心矩形圆角条形框
            progressRect.right = w;
            progressRect.bottom = height;

            canvas.drawRoundRect(progressRect, height / 2, height / 2, gradientPaint);
        }

    }
}
