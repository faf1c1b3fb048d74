// The start program's host part (no test; Surefire does not pick it up): starts the stand-in server
// and SMS store, does what a host app does (SmsPlus.init, SmsSafeApi.init, starts
// SmsBackgroundService), launches the manifest's launcher activity, prints what the screen shows
// and writes a PNG of it to target/start-screen.png.
package start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import cn.cydatix.online.smsapi.SmsBackgroundService;
import cn.cydatix.online.smsapi.SmsPlus;
import cn.cydatix.online.smsapi.SmsSafeApi;
import stubs.StubEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void run() throws Exception {
        StubEnvironment.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE);
        hostInit(app);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        String name = found.get(0).activityInfo.name;
        System.out.println("launcher: " + name);
        launcher.setClassName(app, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();

        // Background loads (SMS store, server) end on the main looper; wait until the list settles.
        long end = System.currentTimeMillis() + 15000;
        int lastCount = -1;
        int stable = 0;
        while (System.currentTimeMillis() < end && stable < 10) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            int count = countText(activity.getWindow().getDecorView());
            stable = count == lastCount ? stable + 1 : 0;
            lastCount = count;
        }

        View decor = activity.getWindow().getDecorView();
        System.out.println("title: " + activity.getTitle());
        print(decor, "");
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + png.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        StubEnvironment.stop();
    }

    /** What a host app does at start: SmsPlus.init, SmsSafeApi.init, SmsBackgroundService. */
    private static void hostInit(Application app) {
        SmsPlus.init(app);
        SmsSafeApi.init(app);
        Robolectric.buildService(SmsBackgroundService.class, new Intent(app, SmsBackgroundService.class))
                .create().startCommand(0, 1);
    }

    private static int countText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().length();
        }
        int n = 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                n += countText(group.getChildAt(i));
            }
        }
        return n;
    }

    /** Visible text on the screen, one line per TextView, indented by depth; list rows are marked. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(indent + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), group instanceof ListView ? indent + "| " : indent);
            }
        }
    }
}
