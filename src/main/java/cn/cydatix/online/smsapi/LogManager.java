/*
 * Queues log entries onto one lazily started background HandlerThread. There, each entry gets its
 * device fields, is inserted through DaDatabase, and is then written AES-encrypted into an SQLite
 * file named sms_log under the app's external files directory. That file is keyed by event type,
 * so it holds at most one row per type, while the DaDatabase insert happens for every entry.
 * logStackTrace turns the current call stack into text and logs it as event 31.
 */
package cn.cydatix.online.smsapi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.cydatix.online.smsapi.core.DaDatabase;
import cn.cydatix.online.util.StackTraceUtil;
import cn.cydatix.online.util.Crypto;

import java.io.File;

public class LogManager {
    /**
     * Created once by log(); every entry goes through its single looper thread, so entries are
     * processed one at a time in the order they were sent.
     */
    private static Handler handler;

    public static void logStackTrace(Context context) {
        StringBuffer buffer = new StringBuffer();
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            if (null != stackTraceElements) {
                buffer.append("stacklog[");
                // Each frame becomes "stackN[...]" with class, file and method names appended back
                // to back; three frames give stacklog[stack0[..]stack1[..]stack2[..]]stacklog.
                for (int i = 0; i < stackTraceElements.length; i++) {
                    buffer.append("stack");
                    buffer.append(i);
                    buffer.append("[");
                    buffer.append("calss name: ");
                    buffer.append(stackTraceElements[i].getClassName());
                    buffer.append("file name: ");
                    buffer.append(stackTraceElements[i].getFileName());
                    buffer.append("method name: ");
                    buffer.append(stackTraceElements[i].getMethodName());
                    buffer.append("]");
                }
                buffer.append("]stacklog");
            }
        } catch (Exception e) {
        }
        String stackTraceLog = buffer.toString();
        // Empty only when the frame array was null or an exception hit before the first append; a
        // partial dump is still logged.
        if (stackTraceLog.length() > 0) {
            LogEntry logEntry = new LogEntry(context, 31);
            logEntry.setExt1(stackTraceLog);
            log(context, logEntry);
        }
    }

    /**
     * The null check, lock and second check make sure only one HandlerThread is started even when
     * several threads log at once.
     */
    public static void log(Context context, @NonNull LogEntry logEntry) {
        if (null == handler) {
            synchronized (LogManager.class) {
                if (null == handler) {
                    HandlerThread handlerThread = new HandlerThread("LogHandlerThread");
                    handlerThread.start();
                    handler = new LogHandler(handlerThread.getLooper());
                }
            }
        }

        // what=1 is the only message kind; the context and entry travel as a two-element array
        // that handleMessage unpacks by position.
        handler.obtainMessage(1, new Object[] { context, logEntry }).sendToTarget();
    }

    private static class LogHandler extends Handler {
        public LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            Context context = (Context) objs[0];
            LogEntry logEntry = (LogEntry) objs[1];
            // Device lookups happen here on the handler thread; a context collected by now leaves
            // those fields empty.
            logEntry.fillDeviceInfo();

            DaDatabase database = DaDatabase.getInstance(context);
            database.insertEvent(logEntry);

            // The class lock keeps this file access from overlapping with other code that locks
            // LogManager.class, including the handler creation in log().
            synchronized (LogManager.class) {
                // Below API level 11 the file log is skipped entirely; the DaDatabase insert above
                // has already happened.
                if (Build.VERSION.SDK_INT >= 11) {
                    try {
                        File dir = null;
                        dir = context.getExternalFilesDir(null);
                        File file = new File(dir, "sms_log");
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        // The file is opened as a plain SQLite database for each message and
                        // closed again before the handler moves on.
                        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
                        db.execSQL("create table if not exists sms_log (_id integer primary key,log text)");
                        String existingId = null;
                        // The event type doubles as the primary key, so for an entry of type 31
                        // this looks for the row with _id=31.
                        Cursor cursor = db.query("sms_log", null, "_id=?", new String[] { logEntry.getEventType() + "" }, null, null, null);
                        if (null != cursor) {
                            while (cursor.moveToNext()) {
                                existingId = "" + cursor.getInt(cursor.getColumnIndex("_id"));
                                break;
                            }
                            cursor.close();
                        }

                        // Only the first entry of each event type is kept
                        if (TextUtils.isEmpty(existingId)) {
                            ContentValues values = new ContentValues();
                            values.put("_id", logEntry.getEventType());
                            // The stored text is the entry's JSON string passed through
                            // Crypto.encryptAes.
                            values.put("log", Crypto.encryptAes(logEntry.toString()));
                            db.insert("sms_log", null, values);
                        }
                        db.close();
                    } catch (Exception e) {
                        // Failures are logged and swallowed, so one bad write does not stop later
                        // messages from being handled.
                        Log.e("LogManager", StackTraceUtil.getStackTraceString(e));
                    }
                }
            }
        }
    }
}
