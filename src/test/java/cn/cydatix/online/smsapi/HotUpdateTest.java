package cn.cydatix.online.smsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import cn.com.drateria.Waiting;
import cn.cydatix.online.smsapi.core.CacheDatabase;
import cn.cydatix.online.smsapi.core.DaDatabase;
import cn.cydatix.online.smsapi.core.VersionInfo;
import cn.cydatix.online.util.HttpUtil2;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubEnvironment;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
        server = StubEnvironment.start();
    }

    @After
    public void tearDown() throws Exception {
        StubEnvironment.stop();
        CoreTestSupport.resetSdk();
    }

    @Test
    public void offeredUpdateIsDownloadedVerifiedAndUnpackedAndBuiltInClassesStay() throws Exception {
        H.getInstance(app).checkUpdate(app);

        StubServer.Request check = server.last("hotZipDownloadUrl");
        assertEquals("32", check.param("Version_code"));
        assertEquals(String.valueOf(Version.getInstance(app).getType()), check.param("Zip_type"));
        long suffix = PreferenceManager.getDefaultSharedPreferences(app)
                .getLong("cn.cydatix.online.smsapi.pref_hot_path_suffix", -1);
        File dir = new File(app.getFilesDir(), "hot/" + suffix);
        assertTrue(new File(dir, "sms-plus-dex.jar").isFile());
        assertTrue(new File(dir, "assets/useless_words").isFile());
        List<Integer> events = CoreTestSupport.awaitEvents(app, 1);
        assertEquals(Integer.valueOf(33), events.get(0));

        // next start: the jar's dex code can't load here, so the built-in classes are used
        CoreTestSupport.reset(H.class, Version.class);
        assertFalse(H.getInstance(app).hasNewerVersion(app));
        assertEquals(VersionInfo.class, Version.getInstance(app).getClass());
        assertEquals(32, Version.getInstance(app).getVersionCode());
        assertEquals("7.4", Version.getInstance(app).getVersionName());
    }

    private long dexRows() {
        if (!app.getDatabasePath("dexdata").exists()) {
            return 0;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("dexdata").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, "dexdata");
        } finally {
            db.close();
        }
    }

    @Test
    public void dexConfigRequestDownloadsTheOfferedClassJar() throws Exception {
        DexUtil dexUtil = DexUtil.getInstance(app);
        dexUtil.init();
        dexUtil.updateConfig();

        File jar = new File(app.getFilesDir(), "index/HtmlUtil.jar");
        Waiting.until(() -> dexRows() > 0);
        assertEquals("[{\"HtmlUtil\":\"\"}]", server.last("DEX_CONFIG_URL").param("Classname"));
        assertTrue(jar.isFile());
        DexDataBase.DexInfo info = DexDataBase.getInstance(app).selectDexInfos().get(0);
        assertEquals("HtmlUtil", info.getClassName());
        assertEquals(1765800000000L, info.getLastModified());
        assertTrue(DexUtil.getHtmlParserImpl() instanceof DefHtmlUtil);
    }
}
