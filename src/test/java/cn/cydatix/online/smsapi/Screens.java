package cn.cydatix.online.smsapi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import stubs.StubEnvironment;

/** Test-side steps the screen tests share: the stand-ins, reading what a screen shows. */
final class Screens {

    private Screens() {
    }

    /** Stand-in server and SMS store, and the permissions a user grants on first start. */
    static void start() {
        CoreTestSupport.resetSdk();
        StubEnvironment.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
    }

    /** The activity the given one started next, shown as Android would: on top, the opener stopped. */
    static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> cls) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertNotNull("nothing started from " + from.get().getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        from.pause();
        ActivityController<T> next = Robolectric.buildActivity(cls, intent).setup();
        from.stop();
        return next;
    }

    static List<TextView> texts(View view) {
        List<TextView> list = new ArrayList<TextView>();
        collect(view, list);
        return list;
    }

    private static void collect(View view, List<TextView> list) {
        if (view instanceof TextView) {
            list.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), list);
            }
        }
    }

    /** The TextView showing exactly this text, or null. */
    static TextView text(View root, String text) {
        for (TextView view : texts(root)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of one adapter row as the screen builds it. */
    static List<String> row(Adapter adapter, int position, ViewGroup parent) {
        List<String> list = new ArrayList<String>();
        for (TextView view : texts(adapter.getView(position, null, parent))) {
            list.add(view.getText().toString());
        }
        return list;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
