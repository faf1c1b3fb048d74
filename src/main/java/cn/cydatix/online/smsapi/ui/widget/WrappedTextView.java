/*
 * Draws a string wrapped into lines by width, breaking between any two characters rather than at
 * spaces. onMeasure does the work: it measures the string, wraps it against the offered width less
 * padding, and stores the lines, ascent and line height that onDraw then uses. For that reason
 * every setter that can change the size calls requestLayout before invalidate. Padding lives in
 * its own left, top, right, bottom array rather than in View's built-in padding. countLines reuses
 * the same wrapping for another size and width without changing the view.
 */
package cn.cydatix.online.smsapi.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 换行文本控件
 *
 */
public class WrappedTextView extends View{

    private String text;
    private Paint paint = new Paint();

    private int measuredWidth;
    private int measuredHeight;

    private List<String> lines;
    private int ascent;//基准线以上文字高度

    private int lineHeight;//单行文字高度

    private float lineSpacingMultiplier;
    private float lineSpacingExtra;

    private int[] padding;

    public WrappedTextView(Context context) {
        this(context, null);
    }

    public WrappedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.BLACK);
        paint.setTextSize(20);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);

        text = "";
        lineSpacingMultiplier = 1f;
        lineSpacingExtra = 0;

        padding = new int[4];
        padding[0] = 0;
        padding[1] = 0;
        padding[2] = 0;
        padding[3] = 0;

        setWillNotDraw(false);
    }

    public void setText(String t) {
        if (t != null) {
            text = t;
        } else {
            text = "";
        }
        requestLayout();
        invalidate();
    }

    public int getLineCount() {
        if (lines != null) {
            return lines.size();
        }
        return 0;
    }

    //设置行间距
    public void setLineSpacing(float multiplier, float add) {
        lineSpacingMultiplier = multiplier;
        lineSpacingExtra = add;
        requestLayout();
        invalidate();
    }

    public void setTextSize(int size) {
        Context context = getContext();
        Resources resources;
        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }

        // The size is in sp and is turned into pixels with the display metrics; with a scaled
        // density of 2, size 14 gives 28px. Without a context, the system resources are used.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.getDisplayMetrics());
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setTextColor(@ColorInt int color) {
        paint.setColor(color);
        invalidate();
    }

    public void centerText() {
        paint.setTextAlign(Paint.Align.CENTER);
        invalidate();
    }

    public void setPaddingBottom(int bottom) {
        padding[3] = bottom;
        requestLayout();
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // padding is null until the constructor body builds it, so a call that arrives earlier
        // first gets a fresh zeroed array.
        if (padding == null) {
            padding = new int[4];
            padding[0] = 0;
            padding[1] = 0;
            padding[2] = 0;
            padding[3] = 0;
        }
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        int desired = (int) paint.measureText(text);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Equals -bounds.top, the ink height above the baseline. For top -15 and bottom 4: height
        // 19, ascent 15.
        ascent = bounds.height() - bounds.bottom;
        // Line height and ascent come from the ink bounds of the whole string, not from font
        // metrics, so text with no descending letters gets shorter lines.
        lineHeight = bounds.height();
        // Wraps at the smaller of the text's own width and the offered width less padding.
        int available = widthSize - padding[0] - padding[2];
        // With widthSize 200 and padding of 10 on each side, available is 180, so a 300px string
        // wraps at 180 and a 120px one at 120; UNSPECIFIED never wraps.
        int wrapWidth = widthMode == View.MeasureSpec.UNSPECIFIED ? desired
                : (desired < available ? desired : available);
        lines = wrapText(text, paint, wrapWidth);

        // In UNSPECIFIED mode measuredWidth is the text's own width.
        if (lines.size() <= 1) {
            // In EXACTLY mode, available plus both paddings adds back up to widthSize; AT_MOST
            // shrinks to the text's own width.
            switch (widthMode) {
                case View.MeasureSpec.AT_MOST:
                    measuredWidth = desired;
                    break;
                case View.MeasureSpec.EXACTLY:
                    measuredWidth = available;
                    break;
                default:
                    measuredWidth = desired;
                    break;
            }
            measuredHeight = lineHeight;
        } else {
            measuredWidth = available;
            // n lines each take lineHeight times the multiplier plus extra, minus the gap after
            // the last line. With height 20, multiplier 1.5, extra 2 and 3 lines: 32 times 3 is
            // 96, and subtracting 10 and 2 gives 84.
            measuredHeight = (int) ((lineHeight * lineSpacingMultiplier + lineSpacingExtra)
                    * lines.size() - lineHeight * (lineSpacingMultiplier - 1) - lineSpacingExtra);
        }

        setMeasuredDimension(measuredWidth + padding[0] + padding[2],
                measuredHeight + padding[1] + padding[3]);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.translate(padding[0], padding[1]);

        //默认paint.getTextAlign()为Paint.Align.LEFT
        int x = 0;
        if (paint.getTextAlign() == Paint.Align.CENTER) {
            x = (int)(measuredWidth * 1.0f / 2);
        }

        // The first baseline sits ascent pixels down, so the tallest glyph touches the top.
        int y = ascent;
        // The same gap as in onMeasure, truncated to int. With the numbers above it is 12, so
        // baselines fall at ascent, ascent+32 and ascent+64.
        int lineSpacing = (int) (lineHeight * (lineSpacingMultiplier - 1) + lineSpacingExtra);
        if (lines != null) {
            for (String line : lines) {
                canvas.drawText(line, x, y, paint);
                y += lineHeight + lineSpacing;
            }
        }

    }

    /**
     * Overrides View.getBaseline and reports the bottom of the text block plus top padding, not
     * the first line's baseline; baseline-aligning parents will use this value.
     */
    public int getBaseline() {
        return measuredHeight + padding[1];
    }

    /**
     * Counts the lines the text would take at textSize sp within maxWidth. It uses a copy of this
     * view's paint, so the view's own text size is untouched.
     */
    public int countLines(String text, int textSize, float maxWidth) {
        Context context = getContext();
        /**
         * TypedValue.COMPLEX_UNIT_DIP    Value is Device independent Pixels.    --dp
         * TypedValue.COMPLEX_UNIT_SP     Value is Scale independent Pixels.     --sp
         * TypedValue.COMPLEX_UNIT_PX     Value is in Pixels.                    --px
         */
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                textSize, context.getResources().getDisplayMetrics());
        Paint p = new Paint(paint);
        p.setTextSize(size);

        List<String> lines = wrapText(text, p, maxWidth);
        if (lines == null) {
            return 0;
        }

        return lines.size();

    }

    /**
     * Greedy wrap: end grows one character at a time, and when start..end overflows, the line is
     * cut before the last character, which then opens the next line. For abcde at 10px per
     * character and maxWidth 25, this gives ab, cd and e.
     */
    private List<String> wrapText(String text, Paint paint, float maxWidth) {

        int slen = text.length();
        int end = 1;
        float desired = paint.measureText(text);
        List<String> strings = new ArrayList<String>();

        // Text that fits gives one line. This includes empty text when maxWidth is not negative.
        if(desired <= maxWidth){
            strings.add(text);
            return strings;
        }
        int start = 0;

        while (start < slen) {
            if (paint.measureText(text, start, end) > maxWidth) {
                strings.add((String) text.subSequence(start, end -1));
                start = end -1;
            }
            // Once end reaches the length, whatever remains from start becomes the last line.
            if (end == slen) {
                strings.add((String) text.subSequence(start, slen));
                break;
            }
            end++;
        }
        return strings;
    }
}
