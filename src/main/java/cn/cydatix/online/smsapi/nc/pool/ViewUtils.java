package cn.cydatix.online.smsapi.nc.pool;

import android.text.TextPaint;
import android.widget.TextView;

public class ViewUtils {

    /**
     * Runs right after setText on free text (SMS bodies, table values, subjects). Their CR/LF line
     * ends become one break and trailing blanks go; once the view is laid out each line is broken
     * where it fills the width, so a long run of digits, Latin letters or a URL inside Chinese text
     * does not wrap early and leave a half-empty line.
     */
    public static void adjustTextView(final TextView textView) {
        final String text = textView.getText().toString().replace("\r\n", "\n").replace('\r', '\n')
                .replaceAll("[ \\t\\u3000]+(\n|$)", "$1");
        textView.setText(text);
        textView.post(new Runnable() {
            @Override
            public void run() {
                int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (width <= 0 || !text.equals(textView.getText().toString())) {
                    return;
                }
                TextPaint paint = textView.getPaint();
                StringBuilder sb = new StringBuilder();
                String[] lines = text.split("\n", -1);
                for (int i = 0; i < lines.length; i++) {
                    if (i > 0) sb.append('\n');
                    float lineWidth = 0;
                    for (int j = 0; j < lines[i].length(); j++) {
                        char c = lines[i].charAt(j);
                        float w = paint.measureText(String.valueOf(c));
                        if (lineWidth + w > width && lineWidth > 0) {
                            sb.append('\n');
                            lineWidth = 0;
                        }
                        sb.append(c);
                        lineWidth += w;
                    }
                }
                if (!sb.toString().equals(text)) {
                    textView.setText(sb.toString());
                }
            }
        });
    }
}
