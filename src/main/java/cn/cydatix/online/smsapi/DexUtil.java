/*
 * Keeps classes loaded at runtime from downloaded dex jars and hands out an HtmlParser from them,
 * falling back to DefHtmlUtil. init starts a background HandlerThread and first loads any jars
 * already in files/index. updateConfig posts a request that sends the recorded class versions to a
 * config URL. Each returned entry is queued as a download that saves the jar, loads its class and
 * records the version in DexDataBase. Loaded classes live in a static concurrent map keyed by full
 * class name, so they outlive unInit, and init must run before updateConfig because workHandler is
 * null until then.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.ServerConstants;
import cn.cydatix.online.util.StackTraceUtil;

/**
 * Dex management
 * Download the dex jar from the server and load the class into memory for other class to use.
 * <br/><br/>
 *
 */
public class DexUtil {
    private static DexUtil instance;
    private Context context;
    private WorkHandler workHandler;
    /**
     * Null until the first class loads; keys are full class names such as
     * cn.cydatix.online.smsapi.HtmlUtil.
     */
    private static ConcurrentHashMap<String, Class> loadedClasses;

    private DexUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * This method must be called before use other method.
     * Make sure it won't called repeat.
     */
    public void init() {
        // The null check makes repeated calls do nothing, so only one work thread is started.
        if (workHandler == null) {
            HandlerThread workThread = new HandlerThread("DexUtil",
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            workThread.start();
            this.workHandler = new WorkHandler(this, workThread.getLooper());
            // Loading existing jars is the first message on the new queue, so it runs before any
            // later config or download message.
            this.workHandler.sendEmptyMessage(WorkHandler.MSG_LOAD_EXIST);
        }
    }

    /**
     * un-initialize
     * explicitly remove Handler callbacks/messages, quit the work looper
     * and drop the context and the singleton instance.
     */
    public void unInit() {
        if (workHandler != null) {
            // Clears pending messages before quitting, so queued downloads are dropped rather than
            // run; loadedClasses is left as it is.
            workHandler.removeCallbacksAndMessages(null);
            workHandler.getLooper().quit();
        }
        this.context = null;
        instance = null;
    }

    /**
     * get singleton instance
     * @param context Activity context
     * @return instance of DexUtil
     */
    public static DexUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DexUtil(context);
        }
        return instance;
    }

    /**
     * request a new config file.
     * Call this method when you need.
     */
    public void updateConfig() {
        // Relies on init having created workHandler; the request itself runs on the work thread.
        this.workHandler.sendEmptyMessage(WorkHandler.MSG_REQUEST_CONFIG);
    }

    /**
     * 删除已经存在的dex文件及其dexjar
     * @param context Activity context
     * @param dexClassName to judge the oldVersion file by class name
     */
    public static void deleteExistDex(Context context, String dexClassName) {
        // Removes both the saved jar and its optimized output; for class name HtmlUtil these are
        // index/HtmlUtil.jar and HtmlUtil.dex in the outdex directory.
        String dexFileParent = getDexDirectory(context);

        // delete the old version dex jar file
        File oldDexFile = new File(dexFileParent + File.separator + dexClassName + ".jar");
        if (oldDexFile.exists()) {
            oldDexFile.delete();
        }

        // delete the old version dex file
        File outDexDir = context.getDir("outdex", Context.MODE_PRIVATE);
        File oldDexOutputFile = new File(outDexDir.getAbsolutePath() + File.separator + dexClassName + ".dex");
        if (oldDexOutputFile.exists()) {
            oldDexOutputFile.delete();
        }
    }

    /**
     * get dex file parent directory
     * @param context Activity context
     * @return absolute path
     */
    private static String getDexDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "index";
    }

    /**
     * load a class from a dex jar file into memory
     * @param context Activity context
     * @param dexPath the path of dex jar file
     * @param dexClassName the class name to load in dex file
     */
    private static void loadClass(Context context, String dexPath, String dexClassName) {
        // Optimized dex output goes to the private outdex directory; the app's own class loader is
        // the parent, so loaded classes can resolve app types such as HtmlParser.
        File outDexDir = context.getDir("outdex", Context.MODE_PRIVATE);
        String dexOutputDir = outDexDir.getAbsolutePath();
        DexClassLoader dexLoader = new DexClassLoader(dexPath, dexOutputDir, null,
                context.getClassLoader());
        try {
            Class cls = dexLoader.loadClass(dexClassName);
            // The map is created lazily here, which is why readers check it for null.
            if (loadedClasses == null) {
                loadedClasses = new ConcurrentHashMap<>();
            }
            if (cls != null) {
                // A later load of the same class name replaces the earlier entry.
                loadedClasses.put(dexClassName, cls);
            }
        } catch (Exception e) {
            Log.e("DexUtil", StackTraceUtil.getStackTraceString(e));
        }
    }

    /**
     * get an instance which implements HtmlParser interface,
     * falling back to DefHtmlUtil when the loaded class is not available.
     *
     * @return not null
     */
    public static HtmlParser getHtmlParserImpl() {
        // Returns a new instance on each call. If the map lacks the entry, get returns null and
        // newInstance throws; that is caught, so the result falls back to DefHtmlUtil.
        HtmlParser htmlParser = null;
        if (loadedClasses != null) {
            try {
                Class<?> htmlUtilCls = loadedClasses.get("cn.cydatix.online.smsapi.HtmlUtil");
                htmlParser = (HtmlParser) htmlUtilCls.newInstance();
            } catch (Exception ignored) {

            }
        }
        if (htmlParser == null) {
            htmlParser = DefHtmlUtil.getInstance();
        }
        return htmlParser;
    }

    /**
     * save dex file to local
     * @param context Activity context
     * @param fileName the name of the dex file
     * @param data file content
     * @return true if save success, else false
     */
    private static boolean saveDexFile(Context context, String fileName, byte data[]) {
        // Creates files/index when needed and overwrites any existing file; true only after the
        // whole array has been written.
        boolean result = false;
        FileOutputStream fos = null;
        try {
            File dexFileDir = new File(context.getFilesDir(), "index");
            if (!dexFileDir.exists()) {
                dexFileDir.mkdir();
            }

            File dataFile = new File(dexFileDir, fileName);
            if (!dataFile.exists()) {
                dataFile.createNewFile();
            }
            fos = new FileOutputStream(dataFile);
            fos.write(data);
            result = true;
        }
        catch (Exception e) {
            Log.e("DexUtil", StackTraceUtil.getStackTraceString(e));
        }
        finally {
            try {
                // A failed close, including a null stream when opening failed, is swallowed so the
                // earlier result is still returned.
                fos.close();
            } catch (Exception e) {
                // ignore
            }
        }
        return result;
    }

    /**
     * Handler for working thread
     */
    public static class WorkHandler extends Handler {
        /**
         * MSG_REQUEST_CONFIG asks the server for updates, MSG_DOWNLOAD_DEX saves and loads one
         * jar, and MSG_LOAD_EXIST loads jars already on disk.
         */
        public static final int MSG_REQUEST_CONFIG = 1;
        public static final int MSG_DOWNLOAD_DEX = 2;
        public static final int MSG_LOAD_EXIST = 3;

        private WeakReference<DexUtil> reference;
        public WorkHandler(DexUtil dexUtil, Looper looper) {
            super(looper);
            this.reference = new WeakReference<>(dexUtil);
        }

        @Override
        public void handleMessage(Message msg) {
            // Usually use WeakReference to avoid memory leak.
            // Find object
            // If it is already discarted, return.
            // If object is not exist, also return immediately.
            DexUtil dexUtil;
            if ((dexUtil = reference.get()) == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REQUEST_CONFIG:
                    /***************************************CONFIG PART*******************************************/
                    try {
                        // Each recorded row becomes one object mapping class name to stamp, e.g.
                        // [{"HtmlUtil":"123"}]; with no rows the request is [{"HtmlUtil":""}],
                        // asking for the class from scratch.
                        List<DexDataBase.DexInfo> dexInfos = DexDataBase.getInstance(dexUtil.context).selectDexInfos();
                        JSONArray requestParamsArray = new JSONArray();
                        if (dexInfos != null && !dexInfos.isEmpty()) {
                            for (DexDataBase.DexInfo dexInfo:dexInfos) {
                                JSONObject requestParamJson = new JSONObject();
                                requestParamJson.put(dexInfo.getClassName(),String.valueOf(dexInfo.getLastModified()));
                                requestParamsArray.put(requestParamJson);
                            }
                        } else {
                            JSONObject requestParamJson = new JSONObject();
                            requestParamJson.put("HtmlUtil","");
                            requestParamsArray.put(requestParamJson);
                        }

                        String classNameParam = requestParamsArray.toString();
                        Map<String,String> params = new HashMap<>();
                        params.put("Classname", classNameParam);
                        // A URL stored in default shared preferences overrides the built-in config
                        // URL.
                        String dexUrl = PreferenceManager.getDefaultSharedPreferences(dexUtil.context)
                                .getString("cn.cydatix.online.smsapi.dex_update", null);
                        if (dexUrl == null) {
                            dexUrl = new String(ServerConstants.DEX_CONFIG_URL);
                        }
                        byte[] resultData = HttpUtil2.post(dexUrl, params, dexUtil.context);
                        String result = new String(resultData);

                        JSONObject resultJsonObject = new JSONObject(result);

                        String returnCode = resultJsonObject.optString("Returncode");
                        // Every entry in urlset is queued as a download on this same handler, so
                        // downloads run one at a time after this message finishes.
                        if ("200".equals(returnCode)) { // parse config content
                            JSONArray configJsonArray = resultJsonObject.getJSONArray("urlset");
                            for (int i = 0; i < configJsonArray.length(); i++) {
                                JSONObject classItemObject = configJsonArray.getJSONObject(i);
                                String dexClassName = classItemObject.optString("class");
                                long lastModified = classItemObject.optLong("update");
                                String itemUrl = classItemObject.optString("url");
                                DexDataBase.DexInfo dexInfo = new DexDataBase.DexInfo();
                                dexInfo.setClassName(dexClassName);
                                dexInfo.setLastModified(lastModified);
                                dexInfo.setDexUrl(itemUrl);
                                dexUtil.workHandler.sendMessage(dexUtil.workHandler.obtainMessage(
                                        WorkHandler.MSG_DOWNLOAD_DEX, dexInfo));
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
                case MSG_DOWNLOAD_DEX:
                    DexDataBase.DexInfo dexInfo = (DexDataBase.DexInfo) msg.obj;
                    if (dexInfo != null) {
                        byte[] dexData = null;

                        try {
                            // download the dex file
                            dexData = HttpUtil2.get(dexInfo.getDexUrl());
                        } catch (Exception e) {
                            Log.e("DexUtil", StackTraceUtil.getStackTraceString(e));
                        }
                        boolean downloadSuccess = false;
                        String dexFilePath = getDexDirectory(dexUtil.context)
                                + File.separator + dexInfo.getClassName() + ".jar";
                        if (dexData != null) {
                            // save the dex file
                            deleteExistDex(dexUtil.context, dexInfo.getClassName());
                            downloadSuccess = saveDexFile(dexUtil.context, dexInfo.getClassName() + ".jar", dexData);
                        }
                        if (downloadSuccess) {
                            // load the dex file content
                            String className = "cn.cydatix.online.smsapi." + dexInfo.getClassName();
                            loadClass(dexUtil.context, dexFilePath, className);
                            // update local dex config after finish download and load the dex file
                            DexDataBase.getInstance(dexUtil.context).insertData(dexInfo.getDexUrl(),
                                    dexInfo.getClassName(),dexInfo.getLastModified());
                        }
                    }
                    break;
                case MSG_LOAD_EXIST:
                    /***************************************LOAD EXIST DEX FILE*******************************************/
                    String dexFileParent = getDexDirectory(dexUtil.context);
                    File f = new File(dexFileParent);
                    String[] fileNames = f.list();
                    if (fileNames == null || fileNames.length == 0) {
                        return;
                    }
                    for (int i = 0; i < fileNames.length;i++) {
                        // remove the file suffix
                        String fileName = fileNames[i].substring(0, fileNames[i].lastIndexOf("."));
                        loadClass(dexUtil.context, dexFileParent + File.separator + fileName
                                + ".jar", "cn.cydatix.online.smsapi." + fileName);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
