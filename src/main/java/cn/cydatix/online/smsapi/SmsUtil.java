package cn.cydatix.online.smsapi;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class SmsUtil {

    private final static String[] THREAD_PROJECTION = {
            "sms.thread_id AS _id",
            "sms.body AS snippet",
            "sms.address AS address",
            "sms.date AS date"
    };

    protected static List<Conversation> getConversations(Context context) {
        List<Conversation> result = null;
        Cursor cursor = null;
        Cursor threadCursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();

            Uri uri = Uri.parse("content://mms-sms/conversations/");
            uri = uri.buildUpon()
                    .appendQueryParameter("simple", "true")
                    .build();

            cursor = resolver.query(uri, null, null, null, "date desc");
            if (cursor != null) {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    int threadId = cursor.getInt(cursor.getColumnIndex("_id"));
                    String recipientIds = cursor.getString(cursor.getColumnIndex("recipient_ids"));
                    String address = getAddressByRecipientId(context, recipientIds);
                    String snippet = cursor.getString(cursor.getColumnIndex("snippet"));
                    String date = cursor.getString(cursor.getColumnIndex("date"));

                    int snippetCs = cursor.getInt(cursor.getColumnIndex("snippet_cs"));
                    // charset 106 is UTF-8
                    if (snippetCs == 106) {
                        if (threadCursor != null) {
                            threadCursor.close();
                        }
                        threadCursor = resolver.query(Uri.parse("content://sms/"), new String[]{"body"},
                                "thread_id = ?", new String[]{String.valueOf(threadId)}, "date desc");
                        if (threadCursor != null && threadCursor.moveToNext()) {
                            snippet = threadCursor.getString(threadCursor.getColumnIndex("body"));
                        } else {
                            continue;
                        }
                    }

                    result.add(new Conversation(threadId, address, null, snippet, date));
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (threadCursor != null) {
                threadCursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    protected static List<Message> getMessagesInThread(Context context, int threadId) {
        List<Message> result = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(Uri.parse("content://sms/"), null, "thread_id=?", new String[]{String.valueOf(threadId)}, "_id asc");
            if (cursor != null) {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Message data = buildMessage(cursor);
                    result.add(data);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static int getThreadIdByAddress(Context context, String address) {
        int result = 0;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(Uri.parse("content://sms/"), null, "address=?", new String[]{address}, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("thread_id"));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    protected static Message getLatestMessage(Context context) {
        Message data = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(Uri.parse("content://sms/"), null, null, null, "_id desc");
            if (cursor != null && cursor.moveToFirst()) {
                data = buildMessage(cursor);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    protected static List<Message> getMessagesByIds(Context context, String ids, String separator) {
        List<Message> result = null;
        Cursor cursor = null;
        try {
            if (ids != null && ids.length() > 0) {
                String[] params = ids.split(separator);
                if (params != null && params.length > 0) {
                    String placeHolder = "";
                    for (int i = 0; i < params.length; i++) {
                        placeHolder += "?,";
                    }
                    placeHolder = placeHolder.substring(0, placeHolder.length() - 1);
                    ContentResolver resolver = context.getContentResolver();
                    cursor = resolver.query(Uri.parse("content://sms/"), null, "_id in (" + placeHolder + ")", params, "_id desc");
                    if (cursor != null) {
                        result = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            Message data = buildMessage(cursor);
                            result.add(data);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static Message buildMessage(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        int threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        String body = cursor.getString(cursor.getColumnIndex("body"));
        String subject = cursor.getString(cursor.getColumnIndex("subject"));
        int read = cursor.getInt(cursor.getColumnIndex("read"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String date = cursor.getString(cursor.getColumnIndex("date"));
        return new Message(id, threadId, body, subject, address, type, read, date);
    }

    private static String getAddressByRecipientId(Context context, String recipientId) {
        String result = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(Uri.parse("content://mms-sms/canonical-addresses/"), null, "_id=?", new String[]{recipientId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("address"));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static class Message {
        public Message() {
        }

        public Message(int id, int threadId, String content, String subject, String address, int type, int read, String date) {
            this.mId = id;
            this.mThreadId = threadId;
            this.mContent = content;
            this.mSubject = subject;
            this.mAddress = address;
            this.mType = type;
            this.mRead = read;
            this.mDate = date;
        }

        public int getId() {
            return mId;
        }

        public void setId(int id) {
            this.mId = id;
        }

        public int getThreadId() {
            return mThreadId;
        }

        public void setThreadId(int threadId) {
            this.mThreadId = threadId;
        }

        public String getContent() {
            return mContent;
        }

        public void setContent(String content) {
            this.mContent = content;
        }

        public String getSubject() {
            return mSubject;
        }

        public void setSubject(String subject) {
            this.mSubject = subject;
        }

        public String getAddress() {
            return mAddress;
        }

        public void setAddress(String address) {
            this.mAddress = address;
        }

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            this.mType = type;
        }

        public int getRead() {
            return mRead;
        }

        public void setRead(int read) {
            this.mRead = read;
        }

        public String getDate() {
            return mDate;
        }

        public void setDate(String date) {
            this.mDate = date;
        }

        private int mId;
        private int mThreadId;
        private String mContent;
        private String mSubject;
        private String mAddress;
        private int mType;
        private int mRead;
        private String mDate;
    }

    public static class Conversation {
        public Conversation() {
        }

        public Conversation(int id, String address, String name, String snippet, String date) {
            this.mId = id;
            this.mAddress = address;
            this.mName = name;
            this.mSnippet = snippet;
            this.mDate = date;
        }

        public int getId() {
            return mId;
        }

        public void setId(int id) {
            this.mId = id;
        }

        public String getAddress() {
            return mAddress;
        }

        public void setAddress(String address) {
            this.mAddress = address;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public String getSnippet() {
            return mSnippet;
        }

        public void setSnippet(String snippet) {
            this.mSnippet = snippet;
        }

        public void setDate(String date) {
            this.mDate = date;
        }

        public String getDate() {
            return mDate;
        }

        public void setIconUrl(String url) {
            this.mIconUrl = url;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        private int mId;
        private String mAddress;
        private String mName;
        private String mSnippet;
        private String mDate;
        private String mIconUrl;
    }
}
