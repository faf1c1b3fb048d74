/*
 * Keeps a table of type-to-encrypted-pattern rows in SQLite and refreshes it from a server in the
 * background. Two database files take turns. A preference flag says whether the backup file is
 * live, getInstance opens that file, and each update fills the other one, swaps it in and empties
 * the old one. UpdateThread compares the server's file version with the stored one, downloads a
 * text file to the app files directory, and inserts its lines in one transaction. The stored
 * version preference also controls queryRegular: until one import has finished, lookups return an
 * empty string.
 */
package cn.cydatix.online.smsapi.parse;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import cn.cydatix.online.smsapi.Feature;
import cn.cydatix.online.smsapi.ListenerRegistry;
import cn.cydatix.online.smsapi.core.Priority;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.NetUtil;
import cn.cydatix.online.util.ServerConstants;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RegularDatabase extends SQLiteOpenHelper
        implements Feature {
    /**
     * Volatile so the double-checked read in getInstance sees a fully built object; swapDatabase
     * also replaces it after an update.
     */
    private static volatile RegularDatabase instance;

    /**
     * The database version is fixed at 1. Only the application context is held, and only weakly. A
     * stored version means an earlier import completed, so lookups can start at once.
     */
    private RegularDatabase(Context context, String dbName) {
        super(context, dbName, null, 1);
        contextRef = new WeakReference<Context>(context.getApplicationContext());
        if (PreferenceManager.getDefaultSharedPreferences(contextRef.get())
                .getLong("cn.cydatix.online.smsapi.pref_regular_version", -1) != -1) {
            available = true;
        }
    }

    private WeakReference<Context> contextRef;
    /**
     * Flag value read at import time; swapDatabase stores its negation, so the file just filled
     * becomes the one getInstance opens next.
     */
    private boolean useBackup;
    /**
     * Download address from the last successful version reply, read later by writeDownloadedFile.
     */
    private String hostUrl;
    /**
     * True while the first import ever runs. That import writes into the live instance, and
     * swapDatabase then skips the file swap.
     */
    private boolean initialSync;
    /**
     * Version from the last fetch, saved as the local version once an import completes.
     */
    private long remoteVersion;
    private boolean available;

    /**
     * Double-checked locking on the volatile field creates one instance per process and picks the
     * file from the backup flag. Only the call that creates it registers it with ListenerRegistry.
     */
    public static RegularDatabase getInstance(Context context) {
        RegularDatabase result = instance;
        if (result == null) {
            synchronized (RegularDatabase.class) {
                result = instance;
                if (result == null) {
                    if (!PreferenceManager.getDefaultSharedPreferences(context).
                            getBoolean("cn.cydatix.online.smsapi.pref_regular_use_backup", false)) {
                        result = new RegularDatabase(context, "cn_cydatix_online_smsapi_regular.db");
                    } else {
                        result = new RegularDatabase(context, "cn_cydatix_online_smsapi_regular_backup.db");
                    }
                    instance = result;
                    ListenerRegistry.register(instance);
                }
            }
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // type is the primary key, so each type holds at most one pattern, and a plain insert of
        // an existing type fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS Regular (type text primary key,regular text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void start(Context context) {
        startUpdate();
    }

    @Override
    public Priority getPolicy() {
        return Priority.DEFAULT;
    }

    /**
     * Returns an empty string when no import has completed, the key is null or empty, no row
     * matches, or any exception is thrown. Otherwise it returns the stored value decrypted with
     * Crypto.decryptAes. The method is synchronized, so concurrent lookups on one instance run one
     * at a time.
     */
    public synchronized String queryRegular(String key) {
        String result = "";
        if (!available) {
            Log.d("RegularDatabase", "RegularDatabase is not available yet!");
            return result;
        }
        if (TextUtils.isEmpty(key)) {
            Log.e("RegularDatabase", "Regular type can not be empty or null!");
            return result;
        }
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.query("Regular", new String[]{"regular"}, "type=?", new String[]{key}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    result = Crypto.decryptAes(c.getString(0));
                }
                c.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Unlike start, this triggers a download only when no version has ever been stored.
     */
    public void checkUpdateIfNeeded() {
        long localVersion = PreferenceManager.getDefaultSharedPreferences(contextRef.get())
                .getLong("cn.cydatix.online.smsapi.pref_regular_version", -1);
        if (localVersion == -1) {
            startUpdate();
        }
    }

    private UpdateThread updateThread;

    private void startUpdate() {
        // A new thread starts only when none exists or the last one has finished, so repeated
        // calls during an update do not start a second download.
        if (this.updateThread == null || !this.updateThread.isAlive()) {
            this.updateThread = new UpdateThread();
            this.updateThread.start();
        }
    }

    private class UpdateThread extends Thread {
        public void run() {
            try {
                // With no connection nothing is fetched; a later start or checkUpdateIfNeeded
                // tries again.
                if (!NetUtil.isConnected(contextRef.get())) {
                    return;
                }
                long localVersion = PreferenceManager.getDefaultSharedPreferences(contextRef.get())
                        .getLong("cn.cydatix.online.smsapi.pref_regular_version", -1);
                remoteVersion = fetchRemoteVersion();
                boolean needToDownload = false;
                // Examples: local -1 and remote 3 downloads as the first import; local 3 and
                // remote 5 downloads as an update. A remote of -1 from a failed fetch never
                // downloads, because -1 is not greater than any stored version.
                if (localVersion == -1 && remoteVersion > -1) {
                    needToDownload = true;
                    initialSync = true;
                } else if (remoteVersion > localVersion) {
                    needToDownload = true;
                }
                if (needToDownload) {
                    downloadRegularFile();
                }
            } catch (Exception e) {
            }
        }
    }

    private long fetchRemoteVersion() {
        long result = -1;
        try {
            String requestUrl = "";
            // A URL saved in preferences takes the place of the built-in version address from
            // ServerConstants.
            String jointUrl = PreferenceManager.getDefaultSharedPreferences(contextRef.get())
                    .getString("cn.cydatix.online.smsapi.url_param_joint_regular_version", null);
            if (jointUrl == null) {
                requestUrl = new String(ServerConstants.contentConfigVersionUrl);
            } else {
                requestUrl = jointUrl;
            }
            byte[] data = HttpUtil2.request(requestUrl, null, contextRef.get());
            String s = new String(data);
            JSONObject json = new JSONObject(s);
            // Only a Returncode of "200" sets the version and hostUrl. Any other code, a network
            // error or malformed JSON leaves the result at -1.
            if ("200".equals(json.getString("Returncode"))) {
                result = json.getLong("fileversion");
                hostUrl = json.getString("hosturl");
            }
        } catch (Exception e) {
        }
        return result;
    }

    @WorkerThread
    private void downloadRegularFile() {
        File regularFile = null;
        boolean succeed;
        try {
            File dir = contextRef.get().getFilesDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Any stale copy is deleted and a fresh empty file is created before writing. The
            // finally block removes the file whether the import succeeded or threw, so it never
            // outlives one update.
            regularFile = new File(dir, "cn_cydatix_online_smsapi_param_joint_regular.txt");
            if (regularFile.exists()) {
                regularFile.delete();
            }
            regularFile.createNewFile();
            succeed = writeDownloadedFile(regularFile);
            if (succeed) {
                importRegularFile(regularFile);
            }
        } catch (Exception e) {
        } finally {
            if (regularFile != null && regularFile.exists()) {
                regularFile.delete();
            }
        }
    }

    @WorkerThread
    private boolean writeDownloadedFile(File regularFile) {
        boolean succeed = false;
        // Without a download address from fetchRemoteVersion there is nothing to fetch, so the
        // import is skipped.
        if (hostUrl == null || hostUrl.trim().equals("")) {
            return false;
        }
        ByteArrayInputStream input = null;
        FileOutputStream output = null;
        try {
            // The whole reply is held in memory and then copied to the file in 1024-byte chunks.
            // succeed becomes true only after the flush.
            byte[] data = HttpUtil2.download(hostUrl);
            input = new ByteArrayInputStream(data);
            output = new FileOutputStream(regularFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            succeed = true;
        } catch (Exception e) {
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
            }
        }
        return succeed;
    }

    @WorkerThread
    private void importRegularFile(File regularFile) {
        RegularDatabase database = null;
        // The target is the file that is not live. With the flag false the main file is live, so
        // rows go to the backup file, and the reverse holds when it is true. The first import
        // writes into the current instance instead.
        useBackup = false;
        if (!initialSync) {
            useBackup = PreferenceManager.getDefaultSharedPreferences(contextRef.get())
                    .getBoolean("cn.cydatix.online.smsapi.pref_regular_use_backup", false);
            if (!useBackup) {
                database = new RegularDatabase(contextRef.get(), "cn_cydatix_online_smsapi_regular_backup.db");
            } else {
                database = new RegularDatabase(contextRef.get(), "cn_cydatix_online_smsapi_regular.db");
            }
        } else {
            database = instance;
        }
        // A missing or empty file imports nothing, so neither the swap nor the version update
        // happens, and the next check tries again.
        if (regularFile != null && regularFile.exists() && regularFile.length() > 0) {
            insertRegularData(regularFile, database);
        }
    }

    private void insertRegularData(File regularFile, RegularDatabase database) {
        try {
            FileInputStream inputStream = new FileInputStream(regularFile);
            InputStreamReader reader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            SQLiteDatabase db = database.getWritableDatabase();
            db.beginTransaction();
            // Builds the fixed prefix "insert into Regular(type,regular) values ", which every
            // batch reuses.
            String insertSql = new StringBuffer("insert into ").append("Regular")
                    .append('(').append("type").append(',')
                    .append("regular").append(')')
                    .append(" values ").toString();
            StringBuilder sql = new StringBuilder(insertSql);
            String line = null;
            int insertCount = 0;
            // Each line is "type|regular"; rows are inserted in batches of 10
            while ((line = bufferedReader.readLine()) != null) {
                try {
                    // Text before the first "|" is the type and the rest is the pattern, so a
                    // pattern may itself contain "|". A line without "|" makes substring throw
                    // before anything is appended, and the catch below skips only that line.
                    String type = line.substring(0, line.indexOf("|"));
                    String regular = line.substring(line.indexOf("|") + 1);
                    // Single quotes are doubled so values stay inside SQL string literals. Each
                    // row is appended with a leading comma, e.g. ",('a','x')".
                    sql.append(",('").append(type.replace("'", "''"));
                    sql.insert(sql.length(), '\'');
                    sql.insert(sql.length(), ',');
                    sql.insert(sql.length(), '\'');
                    sql.append(regular.replace("'", "''"));
                    sql.insert(sql.length(), '\'');
                    sql.append(')');
                    insertCount++;
                    if (insertCount == 10) {
                        // Deleting the character right after the prefix removes the first row's
                        // leading comma. Example: rows a|x and b|y give "insert into
                        // Regular(type,regular) values ('a','x'),('b','y')".
                        sql.deleteCharAt(insertSql.length());
                        try {
                            db.execSQL(sql.toString());
                        } finally {
                            sql.delete(insertSql.length(), sql.length());
                            insertCount = 0;
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Rows left after the last full batch of ten are written here; e.g. 23 lines give two
            // batches of ten and a final insert of 3.
            if (insertCount != 0) {
                try {
                    sql.deleteCharAt(insertSql.length());
                    db.execSQL(sql.toString());
                } catch (Exception e) {
                }
            }
            // All rows are committed together, and only after the commit is the new database
            // swapped in. An exception before this point skips the swap and leaves the stored
            // version unchanged.
            db.setTransactionSuccessful();
            db.endTransaction();
            bufferedReader.close();
            swapDatabase(database);
        } catch (Exception e) {
        }
    }

    /**
     * newDatabase is the database just filled; it becomes the instance.
     */
    private void swapDatabase(RegularDatabase newDatabase) {
        if (!initialSync) {
            // Make the freshly filled database current and clear the previous one
            synchronized (RegularDatabase.class) {
                // Holding the class lock that getInstance also takes means a concurrent first call
                // cannot see a swap that is only half done. Flipping the flag makes getInstance
                // open the file just filled the next time it creates an instance.
                RegularDatabase previous = instance;
                instance = newDatabase;
                SQLiteDatabase db = previous.getWritableDatabase();
                db.delete("Regular", null, null);
                SharedPreferences.Editor editor =
                        PreferenceManager.getDefaultSharedPreferences(contextRef.get()).edit();
                editor.putBoolean("cn.cydatix.online.smsapi.pref_regular_use_backup", !useBackup).commit();
                previous.close();
                previous = null;
                System.gc();
            }
        } else {
            // The first import filled the live instance directly, so there is nothing to swap.
            // Clearing the flag sends later imports to the other file.
            initialSync = false;
        }
        available = true;
        SharedPreferences.Editor editor2 =
                PreferenceManager.getDefaultSharedPreferences(contextRef.get()).edit();
        // Storing remoteVersion makes later version checks compare against it, and lets a newly
        // created instance start with lookups available.
        editor2.putLong("cn.cydatix.online.smsapi.pref_regular_version", remoteVersion).commit();
        Log.d("RegularDatabase", "update regular database");
    }
}
