/*
 * Draws a small filled triangle centred in the view, pointing up or down, and can flip it with a
 * rotation animation. The constructor reads DialogStyle. When animations are enabled on API 11 or
 * later, it builds a 0 to 180 degree rotation animator. When that animation ends, its end listener
 * toggles up, resets the rotation to 0 and redraws. The final state is therefore drawn unrotated,
 * and the view looks the same before and after the reset. The side length defaults to 7 dp.
 */
package cn.cydatix.online.smsapi.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.view.View;

import android.animation.AnimatorListenerAdapter;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.util.DensityUtil;

public class ArrowView extends View {
    private float sideLength;
    private float height;
    private Paint paint;
    private Path path;
    private boolean up;

    private DialogStyle style;
    private ObjectAnimator animator;

    public ArrowView(Context context) {
        super(context);

        style = (DialogStyle) StyleManager.getStyle(context, 0);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);

        setSideLength(DensityUtil.dip2px(context, 7));

        path = new Path();

        // The animator exists only under this condition, and both setOrientation methods check the
        // same condition before calling start, so start never runs on a null animator.
        if (style.animationsEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 180f);
            animator.setDuration(style.animationDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // In honeycomb or later we can animate views directly
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        float angle = (float) animation.getAnimatedValue();
                        setRotation(angle);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // At 180 degrees the old triangle looks exactly like the flipped one at 0, so
                    // toggling up and clearing the rotation causes no visible jump.
                    if (isUp()) {
                        up = false;
                    } else {
                        up = true;
                    }
                    setRotation(0f);
                    invalidate();
                }
            });
        }
    }

    /**
     * A call that matches the current state does nothing. When animated, up changes only when the
     * animation ends, so isUp still reports the old direction while the animation runs.
     */
    public void setOrientationUp(boolean animate) {
        if (isUp()) {
            return;
        }

        if (animate && style.animationsEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animator.start();
        } else {
            up = true;
            setRotation(0f);
            invalidate();
        }
    }

    public void setOrientationDown(boolean animate) {
        if (!isUp()) {
            return;
        }

        if (animate && style.animationsEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animator.start();
        } else {
            up = false;
            setRotation(0f);
            invalidate();
        }
    }

    public void setSideLength(float sideLength) {
        this.sideLength = sideLength;
        // This is the height of an equilateral triangle, s times root 3 over 2. A side of 20 px
        // gives about 17.32 px.
        height = (float) Math.sqrt((this.sideLength * this.sideLength)
                - (this.sideLength / 2) * (this.sideLength / 2));
    }

    public boolean isUp() {
        return up;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();

        path.reset();

        // The apex sits two thirds of the height from the centre and the base one third, which
        // puts the centroid at the view centre. The triangle therefore stays in place when it
        // rotates about the default centre pivot.
        if (up) {
            // Draw triangle pointing up
            path.moveTo(w / 2, h / 2 - (height / 3) * 2);
            path.lineTo(w / 2 + sideLength / 2, h / 2 + (height / 3));
            path.lineTo(w / 2 - sideLength / 2, h / 2 + (height / 3));
            path.close();
        } else {
            // Draw triangle pointing down
            path.moveTo(w / 2 - sideLength / 2, h / 2 - (height / 3));
            path.lineTo(w / 2 + sideLength / 2, h / 2 - (height / 3));
            path.lineTo(w / 2, h / 2 + (height / 3) * 2);
            path.close();
        }

        canvas.drawPath(path, paint);
    }
}
