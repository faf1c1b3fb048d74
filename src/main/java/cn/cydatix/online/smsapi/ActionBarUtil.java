package cn.cydatix.online.smsapi;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.cydatix.online.util.AssetReader;
import cn.cydatix.online.util.BitmapUtil;

/**
 * 各界面的ActionBar设置. The content view is never added to the bar: callers set it as their
 * content themselves, some of them after these calls.
 */
class ActionBarUtil {

    static void setCustomView(AppCompatActivity activity, View content) {
        setupBar(activity, content);
    }

    static void setUp(AppCompatActivity activity, View content) {
        setupBar(activity, content);
    }

    static void setup(AppCompatActivity activity, View content) {
        setupBar(activity, content);
    }

    static void adjustContentLayout(AppCompatActivity activity, View content) {
        setupBar(activity, content);
    }

    static void attachContent(AppCompatActivity activity, View content) {
        setupBar(activity, content);
    }

    static void setHomeAsUp(AppCompatActivity activity, boolean show, String assetName) {
        setHomeIndicator(activity, show, assetName);
    }

    static void setBackIcon(AppCompatActivity activity, boolean show, String assetName) {
        setHomeIndicator(activity, show, assetName);
    }

    static void setHomeIcon(AppCompatActivity activity, boolean show, String assetName) {
        setHomeIndicator(activity, show, assetName);
    }

    static void setDisplayHomeAsUp(AppCompatActivity activity, boolean show, String assetName) {
        setHomeIndicator(activity, show, assetName);
    }

    static void setupActionBar(AppCompatActivity activity, boolean show, String assetName) {
        setHomeIndicator(activity, show, assetName);
    }

    static void initActionBar(AppCompatActivity activity, boolean show, String assetName) {
        setHomeIndicator(activity, show, assetName);
    }

    static void setTitle(Activity activity, CharSequence title) {
        activity.setTitle(title);
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    /**
     * True when the bar shows a custom view that has its own subtitle line (tag "subtitle").
     */
    static boolean isCustomActionBar(Activity activity) {
        if (!(activity instanceof AppCompatActivity)) {
            return false;
        }
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        return actionBar != null
                && (actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0
                && actionBar.getCustomView() != null
                && actionBar.getCustomView().findViewWithTag("subtitle") != null;
    }

    /**
     * Blue bar; with an overlaid bar the content gets top padding of the
     * bar's height so nothing hides under it.
     */
    private static void setupBar(AppCompatActivity activity, View content) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0185D0")));
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.support.v7.appcompat.R.attr.windowActionBarOverlay,
                        android.support.v7.appcompat.R.attr.actionBarSize});
        boolean overlay = a.getBoolean(0, false);
        int barHeight = a.getDimensionPixelSize(1, 0);
        a.recycle();
        if (overlay && content != null) {
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop() + barHeight,
                    content.getPaddingRight(), content.getPaddingBottom());
        }
    }

    /**
     * The title shown, and the home-as-up arrow, drawn from the asset at 24 dp, or hidden.
     */
    private static void setHomeIndicator(AppCompatActivity activity, boolean show, String assetName) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(show);
        if (show && assetName != null) {
            Bitmap bitmap = BitmapUtil.decodeBitmap(AssetReader.readAssetBytes(activity, assetName), null);
            if (bitmap != null) {
                int size = (int) (24 * activity.getResources().getDisplayMetrics().density + 0.5f);
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                actionBar.setHomeAsUpIndicator(new BitmapDrawable(activity.getResources(), bitmap));
            }
        }
    }
}
