package cn.cydatix.online.util;

import android.content.Context;
import android.view.View;

public class ViewUtil {
    /**
     * Hides the view (GONE: it takes no space); it stays in its parent so it can be shown again.
     */
    public static void hideView(Context context, View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
