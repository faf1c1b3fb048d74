// Stand-in for the phone's SMS store (authorities "sms" and "mms-sms"), for tests and the start program:
// an in-memory SQLite filled from stubs/inbox.txt, with the tables and columns the project reads.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public class SmsStore extends ContentProvider {

    public static final Uri MMS_SMS = Uri.parse("content://mms-sms/");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
        db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipient_ids TEXT)");
        // thread ids and address ids differ, as on a phone
        db.execSQL("INSERT INTO sqlite_sequence (name, seq) VALUES ('threads', 40)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                + " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, read INTEGER DEFAULT 0,"
                + " seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER DEFAULT 1, subject TEXT,"
                + " body TEXT, service_center TEXT)");
        db.execSQL("CREATE VIEW conversations AS SELECT t._id AS _id, t.recipient_ids AS recipient_ids,"
                + " (SELECT body FROM sms WHERE thread_id = t._id ORDER BY date DESC, _id DESC LIMIT 1) AS snippet,"
                + " 0 AS snippet_cs, (SELECT MAX(date) FROM sms WHERE thread_id = t._id) AS date,"
                + " (SELECT COUNT(*) FROM sms WHERE thread_id = t._id) AS message_count,"
                + " (SELECT MIN(read) FROM sms WHERE thread_id = t._id) AS read"
                + " FROM threads t WHERE EXISTS (SELECT 1 FROM sms WHERE thread_id = t._id)");
        load("stubs/inbox.txt");
        return true;
    }

    /** Adds the messages of a class-path file: address|type|read|minutes ago|body, '#' starts a comment. */
    public void load(String resource) {
        long now = System.currentTimeMillis();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                SmsStore.class.getClassLoader().getResourceAsStream(resource), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", 5);
                ContentValues v = new ContentValues();
                v.put("address", f[0]);
                v.put("type", Integer.parseInt(f[1]));
                v.put("read", Integer.parseInt(f[2]));
                v.put("date", now - Long.parseLong(f[3]) * 60000L);
                v.put("body", f[4]);
                store(v);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    private long threadFor(String address) {
        long recipient;
        Cursor c = db.rawQuery("SELECT _id FROM canonical_addresses WHERE address = ?", new String[]{address});
        try {
            if (c.moveToFirst()) {
                recipient = c.getLong(0);
            } else {
                ContentValues v = new ContentValues();
                v.put("address", address);
                recipient = db.insert("canonical_addresses", null, v);
            }
        } finally {
            c.close();
        }
        String ids = String.valueOf(recipient);
        c = db.rawQuery("SELECT _id FROM threads WHERE recipient_ids = ?", new String[]{ids});
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("recipient_ids", ids);
        return db.insert("threads", null, v);
    }

    private synchronized long store(ContentValues values) {
        ContentValues v = new ContentValues(values);
        if (!v.containsKey("thread_id")) {
            v.put("thread_id", threadFor(v.getAsString("address")));
        }
        if (!v.containsKey("date")) {
            v.put("date", System.currentTimeMillis());
        }
        return db.insert("sms", null, v);
    }

    /** The table, the extra selection a URI stands for and the id it names (or null). */
    private String[] target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        String first = seg.isEmpty() ? "" : seg.get(0);
        String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
        String id = last.matches("\\d+") ? last : null;
        String byId = id != null ? "_id = ?" : null;
        if ("mms-sms".equals(uri.getAuthority())) {
            if (first.startsWith("canonical-address")) {
                return new String[]{"canonical_addresses", byId, id};
            }
            if ("conversations".equals(first)) {
                return new String[]{"conversations", byId, id};
            }
            throw new IllegalArgumentException("unknown URI " + uri);
        }
        String type = "inbox".equals(first) ? "type = 1" : "sent".equals(first) ? "type = 2" : null;
        return new String[]{"sms", byId == null ? type : type == null ? byId : type + " AND " + byId, id};
    }

    /** The URI's id, if any, before the caller's selection arguments. */
    private static String[] args(String[] t, String[] selectionArgs) {
        if (t[2] == null) {
            return selectionArgs;
        }
        return selectionArgs == null ? new String[]{t[2]}
                : DatabaseUtils.appendSelectionArgs(new String[]{t[2]}, selectionArgs);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[] t = target(uri);
        return db.query(t[0], projection, DatabaseUtils.concatenateWhere(t[1], selection), args(t, selectionArgs),
                null, null, sortOrder == null && !t[0].startsWith("canonical") ? "date DESC" : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] t = target(uri);
        if (!"sms".equals(t[0])) {
            throw new UnsupportedOperationException("insert into " + uri);
        }
        ContentValues v = new ContentValues(values);
        String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!v.containsKey("type")) {
            v.put("type", "sent".equals(first) ? 2 : 1);
        }
        long id = store(v);
        Uri row = Uri.parse("content://sms/" + id);
        notifyChanged(row);
        return row;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] t = target(uri);
        int n = db.update(t[0], values, DatabaseUtils.concatenateWhere(t[1], selection), args(t, selectionArgs));
        if (n > 0) {
            notifyChanged(uri);
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete from " + uri);
    }

    /** As a phone does: the changed row and content://mms-sms/ are notified. */
    private void notifyChanged(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        getContext().getContentResolver().notifyChange(MMS_SMS, null);
    }

    @Override
    public synchronized void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android-dir/" + target(uri)[0];
    }
}
