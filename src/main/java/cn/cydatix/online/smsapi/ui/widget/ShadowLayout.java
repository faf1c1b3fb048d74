/*
 * A LinearLayout whose background switches between a drawn soft edge and a plain white rounded
 * rectangle, both using the dialog style's frameCornerRadius. The edge is a ShadowDrawable with
 * one ring per pixel of config.padding. The layout pads its left, right and bottom sides by that
 * amount so children do not cover those rings. No background is set until setShadow is first
 * called with true, since shadowEnabled starts false and an unchanged value returns early.
 */
package cn.cydatix.online.smsapi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import cn.cydatix.online.smsapi.interfaces.Shadow;
import cn.cydatix.online.smsapi.nc.pool.DrawableFactory;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;

public class ShadowLayout extends LinearLayout implements Shadow {

    private DialogStyle config;
    private Drawable shadowDrawable;
    private int padding;
    protected boolean shadowEnabled;

    public ShadowLayout(Context context) {
        super(context);

        config = (DialogStyle) StyleManager.getStyle(context, 0);
        padding = config.padding;
        shadowDrawable = new ShadowDrawable(padding, config.frameCornerRadius);


    }

    @Override
    @Keep
    public void setShadow(boolean shadow) {
        if(shadow == shadowEnabled) {
            return;
        }
        shadowEnabled = shadow;
        // Any exception from the padding or background calls is swallowed, and shadowEnabled has
        // already been updated by then.
        try {
            if (shadow) {
                // Top padding stays 0, so children reach the top edge and sit over the top rings.
                setPadding(padding, 0, padding, padding);
                setBackgroundDrawable(shadowDrawable);
            } else {
                setPadding(0, 0, 0 ,0);
                // Eight equal radii round all four corners by config.frameCornerRadius, the same
                // radius the shadow uses.
                setBackgroundDrawable(DrawableFactory.createDrawable(Color.WHITE, 0, 0, new float[]{config.frameCornerRadius, config.frameCornerRadius, config.frameCornerRadius, config.frameCornerRadius, config.frameCornerRadius, config.frameCornerRadius, config.frameCornerRadius, config.frameCornerRadius}));
            }
        }catch(Exception ex) {
            ;
        }

    }


    public class ShadowDrawable extends Drawable {
        private Paint paint;
        private int layers;
        private int radius;

        RectF rect;
        private float centerX;
        private float centerY;

        public ShadowDrawable(int layers, int radius) {

            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(1.0f);

            this.layers = layers;
            this.radius = radius;

            rect = new RectF();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // Doubling the centre gives the right and bottom edges when the bounds start at 0, as
            // a view background's do.
            centerX = getBounds().exactCenterX();
            centerY = getBounds().exactCenterY();

            float alpha = 0;
            float maxAlpha = 255;

            // Alpha rises linearly from the outermost ring inward; with 4 layers the step is
            // 63.75, and after the int cast the rings get alpha 0, 63, 127 and 191.
            float alphaStep = (maxAlpha - alpha) / layers;

            paint.setStyle(Paint.Style.STROKE);
            for(int i = 0; i < layers; i++) {
                paint.setColor(Color.argb((int)alpha, 0xef, 0xef, 0xef));

                // Each ring is a 1px stroke set in one pixel further than the one before.
                rect.top = 0 + i;
                rect.left = 0 + i;
                rect.right = centerX * 2 - i;
                rect.bottom = centerY * 2 - i;

                canvas.drawRoundRect(rect, radius, radius, paint);
                alpha += alphaStep;
            }

            // The white fill starts one pixel inside the innermost ring, at an inset equal to
            // layers, so it covers the content area the padding leaves.
            rect.top += 1;
            rect.left += 1;
            rect.right -= 1;
            rect.bottom -= 1;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int i) {
            paint.setAlpha(i);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Translucent because the outer rings are partly transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
