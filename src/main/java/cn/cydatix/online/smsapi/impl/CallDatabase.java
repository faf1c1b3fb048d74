/*
 * Maintains a local SQLite table of phone-number records. A lookup by hashed number fills a
 * CheckResult with mark type, tag count, SMS type, attribution and carrier. Updates run on a
 * background thread that checks the network, fetches a remote version, downloads a pipe-separated
 * text file and bulk-imports it. After the first load, updates alternate between two database
 * files: rows go into the inactive file, the instance is swapped, the old file is emptied and a
 * preference records which file is active. The stored pref_call_version marks the data as usable
 * across restarts and is the baseline for the next version check.
 */
package cn.cydatix.online.smsapi.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.util.Log;

import cn.cydatix.online.smsapi.Feature;
import cn.cydatix.online.smsapi.ListenerRegistry;
import cn.cydatix.online.smsapi.core.Priority;
import cn.cydatix.online.smsapi.entity.CheckResult;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.NetUtil;
import cn.cydatix.online.util.ServerConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CallDatabase extends SQLiteOpenHelper implements Feature {
	/**
	 * onCreate, fillCheckResult and importRecords build their SQL from these same names, so they
	 * must stay in step.
	 */
	private final String tableName = "a";
	private final String phoneColumn = "b";
	private final String markTypeColumn = "c";
	private final String tagCountColumn = "d";
	private final String smsTypeColumn = "e";
	private final String attributionColumn = "f";
	private final String mobileCarrierColumn="g";
	
	/**
	 * Replaced by swapDatabase after each non-first import; readers go through this field rather
	 * than a held reference.
	 */
	private static volatile CallDatabase instance = null;
	/**
	 * Written by UpdateThread and saved by swapDatabase as the new local version once an import
	 * finishes.
	 */
	private long remoteVersion;
	private UpdateThread updateThread;
	private WeakReference<Context> contextRef;
	/**
	 * True during the first download; import then goes into the current instance and no file swap
	 * happens.
	 */
	private boolean firstInit;
	/**
	 * Gates fillCheckResult; set when a version is already stored at construction or when an
	 * import completes.
	 */
	private boolean ready;
	/**
	 * Download location taken from the last successful version response.
	 */
	private String hostUrl;
	/**
	 * The active-file flag as read when this import began; swapDatabase stores its opposite.
	 */
	private boolean useBackup;
	private boolean allowAnyNetwork;
	
	/**
	 * Holding the application context rather than the caller's context keeps the helper from tying
	 * up an Activity.
	 */
	private CallDatabase(Context context, String dbName, boolean any) {
		super(context, dbName, null, 1);
		contextRef = new WeakReference<Context>(context.getApplicationContext());
		allowAnyNetwork = any;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
		if (sp.getLong("cn.cydatix.online.smsapi.pref_call_version", -1) != -1) {
			ready = true;
		}
	}

	/**
	 * The pref_call_use_backup flag picks which of the two files is opened at process start, so a
	 * restart continues with the file the last swap activated. Registering lets
	 * ListenerRegistry.startAll start an update.
	 */
	public static CallDatabase getInstance(Context context, boolean networkAny) {
		if (null == instance) {
			synchronized (CallDatabase.class) {
				if (null == instance) {
					if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("cn.cydatix.online.smsapi.pref_call_use_backup", false)) {
						instance = new CallDatabase(context, "cn_cydatix_online_smsapi_call.db", networkAny);
					} else {
						instance = new CallDatabase(context, "cn_cydatix_online_smsapi_call_backup.db", networkAny);
					}
					ListenerRegistry.register(instance);
				}
			}
		}
		return instance;
	}

	@NonNull
	public CheckResult fillCheckResult(CheckResult checkResult) throws Exception {
		synchronized (CallDatabase.class) {
			if (!ready) {
				throw new Exception("CallDatabase is creating, cannot use yet!");
			}
			if(checkResult == null){
				throw new NullPointerException("checkResult is null!");
			}
			String phoneAddress = checkResult.getPhoneNum();
			if (phoneAddress == null || phoneAddress.length() == 0) {
				throw new Exception("phoneNum is null or empty!");
			}
			
			// Uses the static instance, not this object, so a call on a superseded object still
			// reads the active file.
			SQLiteDatabase database = instance.getWritableDatabase();
			// Numbers are compared as MD5 of the AES-encrypted number; importRecords stores column
			// b exactly as downloaded, so the file's first field must already be in this form.
			String md5Address = Crypto.md5(Crypto.encryptAes(phoneAddress));
			Cursor cursor = database.query(tableName, null, phoneColumn + "=?", new String[] { md5Address }, null, null, null);
			// Among several matches the row with the highest tag count wins, e.g. counts 3 and 7
			// give 7; with no match the CheckResult comes back unchanged.
			int tagCount = -100;
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int tagCountTemp = cursor.getInt(cursor.getColumnIndex(tagCountColumn));
					if (tagCountTemp > tagCount) {
						tagCount = tagCountTemp;
						checkResult.setTagCount(tagCount);
						checkResult.setSmsType(cursor.getInt(cursor.getColumnIndex(smsTypeColumn)));
						checkResult.setMarkType(cursor.getInt(cursor.getColumnIndex(markTypeColumn)));
						checkResult.setAttribution(cursor.getString(cursor.getColumnIndex(attributionColumn)));
						checkResult.setMobileCarrier(cursor.getInt(cursor.getColumnIndex(mobileCarrierColumn)));
					}
				}
				cursor.close();
			}
			// The connection is closed after every lookup, so the next call reopens it.
			instance.close();
		}
		return checkResult;
	}

	public void onCreate(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append("create table if not exists ").append(tableName).append("(_id integer PRIMARY KEY AUTOINCREMENT, ").append(phoneColumn).append(" varchar(30), ");
		builder.append(markTypeColumn).append(" integer, ").append(tagCountColumn).append(" integer, ").append(smsTypeColumn).append(" integer,").append(attributionColumn).append(" varchar(20),").append(mobileCarrierColumn).append(" integer)");
		db.execSQL(builder.toString());
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Starts a download only while no version has ever been stored; start() triggers update checks
	 * regardless.
	 */
	public void checkUpdate() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
		if (sp.getLong("cn.cydatix.online.smsapi.pref_call_version", -1) == -1) {
			startUpdateThread();
		}
	}
	
	private void startUpdateThread() {
		if (null == updateThread || !updateThread.isAlive()) {
			updateThread = new UpdateThread();
			updateThread.start();
		}
	}

	/**
	 * Delegates to the current instance, so an object that has been swapped out still updates the
	 * active one.
	 */
	@Override
	public void start(Context context) {
		instance.startUpdateThread();
	}
	
	@Override
	public Priority getPolicy() {
		return Priority.DEFAULT;
	}
	/**
	 * Returns quietly with no connection, or on a non-Wi-Fi connection unless allowAnyNetwork is
	 * set. It downloads only when the remote version exceeds the local one; a remote value of -1
	 * never does, e.g. local -1 and remote 5 downloads, local 5 and remote 5 does not.
	 */
	private class UpdateThread extends Thread {
		@Override
		public void run() {
			try {
				if (!NetUtil.isConnected(contextRef.get())) {
					return;
				}
				
				if (!(allowAnyNetwork || NetUtil.isWifi(contextRef.get()))) {
					return;
				}
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
				long localVersion = sp.getLong("cn.cydatix.online.smsapi.pref_call_version", -1);
				remoteVersion = fetchRemoteVersion();
				if ((localVersion == -1 && remoteVersion > -1) || (remoteVersion > localVersion)) {
					if (localVersion == -1) {
						firstInit = true;
					}
					downloadDatabase();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns -1 unless the JSON response has Returncode "200", in which case it also records
	 * hosturl for downloadDatabase. The URL comes from a preference when one is set, otherwise
	 * from ServerConstants.
	 */
	private long fetchRemoteVersion() {
		long versionCode = -1;
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
			String versionUrl = sp.getString("cn.cydatix.online.smsapi.url_call_version", null);
			if (versionUrl == null) {
				versionUrl = new String(ServerConstants.annoyBillVersionUrl);
			}
			byte[] buffer = HttpUtil2.request(versionUrl, null, contextRef.get());
			String response = new String(buffer);
			JSONObject object = new JSONObject(response);
			if ("200".equals(object.getString("Returncode"))) {
				versionCode = object.getLong("fileversion");
				hostUrl = object.getString("hosturl");
			}
		}catch (Exception e) {
			
		}
		return versionCode;
	}

	@WorkerThread
	private void downloadDatabase() {
		File file = null;
		try {
			File dir = contextRef.get().getFilesDir();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file = new File(dir, "cn_cydatix_online_smsapi_call.txt");
			if (HttpUtil2.download(hostUrl, file)) {
				prepareImport(file);
			}
		} catch (Exception e) {
		} finally {
			if (file != null && file.exists()) {
				file.delete();
			}
		}
	}

	@WorkerThread
	private void prepareImport(File file) {
		CallDatabase database = null;
		useBackup = false;
		if (!firstInit) {
			useBackup = PreferenceManager.getDefaultSharedPreferences(contextRef.get()).getBoolean("cn.cydatix.online.smsapi.pref_call_use_backup", false);
			if (!useBackup) {
				database = new CallDatabase(contextRef.get(), "cn_cydatix_online_smsapi_call_backup.db", allowAnyNetwork);
			} else {
				database = new CallDatabase(contextRef.get(), "cn_cydatix_online_smsapi_call.db", allowAnyNetwork);
			}
		} else {
			database = instance;
		}

		// A missing or empty download stops here before any row is written.
		if (file == null || !file.exists() || file.length() <= 0) {
			return;
		}

		importRecords(file, database);
	}
	
	/**
	 * All inserts share one transaction, so the new rows are committed together at the end.
	 */
	private void importRecords(File file, CallDatabase database) {
		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(fileInputStream, "utf-8");
			BufferedReader bReader = new BufferedReader(reader);

			SQLiteDatabase writableDatabase = database.getWritableDatabase();
			writableDatabase.beginTransaction();
			String sql = new StringBuffer("insert into ").append(tableName).append('(').append(phoneColumn).append(',').append(markTypeColumn).append(',').append(tagCountColumn).append(',')
					.append(smsTypeColumn).append(',').append(attributionColumn).append(',').append(mobileCarrierColumn).append(')').append(" values (?,?,?,?,?,?)").toString();
			SQLiteStatement statement = writableDatabase.compileStatement(sql);
			String line = null;
			while ((line = bReader.readLine()) != null) {
				try {
					// Each "b|c|d|e|f|g" line supplies the values of one row
					String[] fields = line.split("\\|", -1);
					if (fields.length != 6) {
						continue;
					}
					statement.clearBindings();
					for (int i = 0; i < fields.length; i++) {
						// Every value is bound as text; the integer columns convert numeric text
						// through SQLite's column affinity.
						statement.bindString(i + 1, fields[i]);
					}
					// A line that fails to insert is dropped on its own, and the loop continues
					// with the next one.
					statement.executeInsert();
				} catch (Exception e) {
				}
			}
			statement.close();
			writableDatabase.setTransactionSuccessful();
			writableDatabase.endTransaction();
			bReader.close();
			// Reached only after commit; an exception earlier in this method skips the swap and
			// the version update, so the old data stays live.
			swapDatabase(database);
			
		} catch (Exception e) {
		}
	}
	/**
	 * The class lock makes the swap atomic with respect to fillCheckResult, which takes the same
	 * lock.
	 */
	private void swapDatabase(CallDatabase newDatabase) {
		SharedPreferences sp;
		if (!firstInit) {
			synchronized (CallDatabase.class) {
				CallDatabase prev = instance;
				instance = newDatabase;
				ListenerRegistry.register(newDatabase);
				// Emptying the old file and its AUTOINCREMENT counter in sqlite_sequence leaves it
				// ready to receive the next import.
				prev.getWritableDatabase().delete(tableName, null, null);
				prev.getWritableDatabase().delete("sqlite_sequence", null, null);
				sp = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
				// Flips the active-file flag so getInstance opens the new file after a restart.
				sp.edit().putBoolean("cn.cydatix.online.smsapi.pref_call_use_backup", !useBackup).apply();
				prev.close();
			}
		} else {
			firstInit = false;
		}
		// From here on fillCheckResult accepts lookups, and checkUpdate stops starting threads
		// because a version is stored.
		ready = true;
		sp = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
		sp.edit().putLong("cn.cydatix.online.smsapi.pref_call_version", remoteVersion).apply();
		Log.d("CallDatabase", "update call database");
	}
}
