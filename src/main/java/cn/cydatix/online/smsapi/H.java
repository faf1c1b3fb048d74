/*
 * Keeps a downloaded code package in the app's files directory under hot/ and serves classes and
 * asset bytes from it. The single instance reads the committed directory suffix from default
 * SharedPreferences when it is built and creates a class loader over that directory. checkUpdate
 * asks the server for a newer package, checks its MD5, unzips it into a fresh directory and
 * commits the new suffix. Class loading is split so that shared API types come from the host while
 * implementations come from the package, which lets callers cast package objects to host
 * interfaces. Both loadClass and readAsset return null below API 19.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import cn.cydatix.online.smsapi.core.Priority;
import cn.cydatix.online.smsapi.core.VersionInfo;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.FileUtil;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.ServerConstants;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Manager class for hot updates
 * <p>
 * Duties: download the zip package and unzip it, load the new classes from the
 * extracted dir, and also read the assets of the new version.
 * The next time the app starts, the newer classes will be used.
 */
public class H implements Feature {

    /**
     * Root of all package directories; getInstance sets it once before the first instance is
     * built, so the constructor and loadHotPath can rely on it.
     */
    private static File hotDir;
    private static H instance;

    /**
     * Directory of the package currently loaded; null until loadHotPath runs, which commitHotPath
     * uses to tell an in-process switch from a first install.
     */
    private File hotPathDir;
    private File assetsDir;
    /**
     * Null when no suffix was ever committed, so loadClass falls into its catch and returns null.
     */
    private PluginClassLoader pluginLoader;

    public static H getInstance(Context context) {
        if (instance == null) {
            synchronized (H.class) {
                if (instance == null) {
                    hotDir = new File(context.getFilesDir(), "hot/");
                    hotDir.mkdirs();
                    instance = new H(context);
                }
            }
        }

        return instance;
    }

    private H(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            ListenerRegistry.register(this);
        }

        // -1 means no package was ever committed; suffixes come from System.currentTimeMillis, so
        // any committed one is positive.
        long suffix = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("cn.cydatix.online.smsapi.pref_hot_path_suffix", -1);
        if (suffix > 0) {
            // Switch to the new directory.
            loadHotPath(context, suffix);
        }
    }

    /**
     * Set up the resource directories needed by the DexClassLoader
     *
     * @param suffix where the new package has been decompressed
     */
    private synchronized void loadHotPath(Context context, long suffix) {
        // For suffix 42 the layout is hot/42/ holding sms-plus-dex.jar, assets/,
        // optimizedDirectory/ and librarySearchPath/.
        hotPathDir = new File(hotDir, suffix + "/");
        assetsDir = new File(hotPathDir, "assets/");

        File dexJar = new File(hotPathDir, "sms-plus-dex.jar");

        // The loader needs both directories to exist; they are created on every load and removed
        // together with the package directory by deleteRecursively.
        File optimizedDirectory = new File(hotPathDir, "optimizedDirectory/");
        if (!optimizedDirectory.exists()) {
            optimizedDirectory.mkdirs();
        }

        File librarySearchPath = new File(hotPathDir, "librarySearchPath/");
        if (!librarySearchPath.exists()) {
            librarySearchPath.mkdirs();
        }

        pluginLoader = new PluginClassLoader(context,
                dexJar.getAbsolutePath(),
                optimizedDirectory.getAbsolutePath(),
                librarySearchPath.getAbsolutePath());

    }

    /**
     * Load a class from the new DEX path.<br/>
     * Apart from classes under {@code cn.cydatix.online.smsapi.entity},
     * {@code cn.cydatix.online.smsapi.interfaces},
     * {@code cn.cydatix.online.smsapi.safe},
     * {@link NCardViewHelper}, {@link TerminalApi}, {@link Version} and {@link H},
     * all other host classes are forcibly prohibited from loading.
     *
     * @param targetClass specify the class to be loaded
     * @param <T> constructs the return value
     * @return the specified class, or {@code null} if it could not be loaded
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public synchronized <T> Class<T> loadClass(Class<T> targetClass) {
        if (Build.VERSION.SDK_INT < 19)
            return null;

        Class<T> result = null;

        try {
            // Any failure, including a null pluginLoader or a class absent from the jar, becomes
            // null, so callers fall back to their built-in class.
            result = (Class<T>) pluginLoader.loadClass(targetClass.getName());
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Read a file from the assets directory and return the byte array.
     *
     * @param name specify the asset file
     * @return byte array of the content, or {@code null} if read failed
     */
    public synchronized byte[] readAsset(String name) {
        if (Build.VERSION.SDK_INT < 19)
            return null;

        InputStream in = null;
        ByteArrayOutputStream bos = null;
        byte[] result = null;

        try {
            // Names resolve relative to assetsDir, so the path follows the package currently
            // loaded and changes when commitHotPath reloads.
            File file = new File(assetsDir, name);
            in = new FileInputStream(file);

            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;

            // read returns -1 at end of stream, which ends the loop; data is copied in chunks of
            // up to 1024 bytes.
            while ((read = in.read(buffer)) > 0) {
                bos.write(buffer, 0, read);
            }

            result = bos.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Decide if there is a newer updated version on the local storage
     *
     * @param context Android Context
     * @return if there is a newer updated version
     */
    public synchronized boolean hasNewerVersion(Context context) {
        try {
            // VersionInfo lies outside the allowed host prefixes, so this resolves the copy inside
            // the package jar, while Version comes from the host; that is what lets the cast below
            // succeed.
            Class<?> versionClass = getInstance(context).loadClass(VersionInfo.class);

            if (versionClass == null)
                return false;

            Version version = (Version) versionClass.newInstance();
            Version defaultVersion = new VersionInfo();

            // Only a strictly larger version code counts; an equal or lower packaged version
            // leaves callers on the built-in classes.
            if (version.getVersionCode() > defaultVersion.getVersionCode())
                return true;
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Check if the package updated this time, and if found, commit it.
     */
    @Override
    public void start(Context context) {
        checkUpdate(context);
    }

    @Override
    public Priority getPolicy() {
        return Priority.DEFAULT;
    }

    @WorkerThread
    public void checkUpdate(Context context) {
        // Posts the current version code and type; the reply is read as JSON with Need_update,
        // MD5, UpdateVersion and Download_url.
        String url = new String(ServerConstants.hotZipDownloadUrl);

        Map<String, String> parameters = new HashMap<>();
        parameters.put("Version_code", Version.getInstance(context).getVersionCode() + "");
        parameters.put("Zip_type", Version.getInstance(context).getType() + "");

        try {
            int needUpdate, updateVersion;
            String downloadUrl, zipMd5;
            byte[] result;

            result = HttpUtil2.post(url, parameters, context);
            JSONObject rootObject = new JSONObject(new String(result));

            // Missing fields get defaults that stop the update: Need_update 0 skips everything,
            // and an empty MD5 or URL returns before downloading.
            needUpdate = rootObject.optInt("Need_update", 0);
            zipMd5 = rootObject.optString("MD5", "");
            updateVersion = rootObject.optInt("UpdateVersion", -1);

            if (needUpdate == 1) {
                downloadUrl = rootObject.optString("Download_url", "");

                if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(zipMd5))
                    return;

                // Download the zip package
                File zip = new File(hotDir, "1.zip");
                // The download always targets the same file name, so a later run overwrites any
                // leftover zip.
                if (!HttpUtil2.download(downloadUrl, zip))
                    return;

                // Compare with the md5 value and unzip
                long suffix = System.currentTimeMillis();
                // Each package gets its own directory named by the current time, so a new one
                // never unpacks over the one being loaded.
                File thisDir = new File(hotDir, suffix + "/");
                thisDir.mkdirs();

                // The suffix is committed only when both the MD5 check and the unzip succeed;
                // otherwise the preference keeps pointing at the previous package.
                if (zipMd5.equals(Crypto.md5File(zip)) && FileUtil.unzip(zip, thisDir)) {
                    // Commit the hot update.
                    commitHotPath(context, suffix);

                    // Log entry 33 records the version before the update in ext1 and the server's
                    // UpdateVersion in ext2.
                    LogEntry log = new LogEntry(context, 33);
                    log.setExt1(Version.getInstance(context).getVersionCode() + "");
                    log.setExt2(updateVersion + "");
                    LogManager.log(context, log);
                }

                // Reached after both success and MD5 or unzip failure, but not when the download
                // itself failed, since that path returns earlier.
                zip.delete();
            }

        } catch (Exception ignore) {
        }
    }

    /**
     * commit() writes synchronously, so the new suffix is stored before the old directory is
     * removed.
     */
    private synchronized void commitHotPath(Context context, long suffix) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("cn.cydatix.online.smsapi.pref_hot_path_suffix", suffix).commit();

        // If this is hot update, remove the original file and reload.
        if (hotPathDir != null) {
            deleteRecursively(hotPathDir);
            loadHotPath(context, suffix);
        }
    }

    /**
     * Depth-first: children go before their directory, and the first failure stops the walk and
     * returns false, leaving the rest on disk.
     */
    private boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (String s : fileOrDirectory.list())
                if (!deleteRecursively(new File(fileOrDirectory, s)))
                    return false;
        return fileOrDirectory.delete();
    }

    /**
     * 自定义ClassLoader，禁止加载host类
     */
    private static class PluginClassLoader extends DexClassLoader {
        /**
         * Target for every name isHostClass accepts, so host and package share those Class
         * objects.
         */
        private ClassLoader hostClassLoader;
        private List<String> allowedPrefixes;

        private PluginClassLoader(Context context, String dexPath, String optimizedDirectory, String librarySearchPath) {
            // The parent is the system class loader rather than the app's, so app classes are not
            // found through the parent and reach findClass, where isHostClass decides.
            super(dexPath, optimizedDirectory, librarySearchPath, ClassLoader.getSystemClassLoader());
            hostClassLoader = context.getClassLoader();
            allowedPrefixes = defaultPrefixes();
        }

        @Override
        protected Class<?> findClass(String className) throws ClassNotFoundException {
            // findClass runs only after the parent failed; accepted names are delegated to the
            // host loader, all others are read from the dex jar.
            if (isHostClass(className))
                return hostClassLoader.loadClass(className);

            return super.findClass(className);
        }

        /**
         * Names outside cn.cydatix.online always go to the host; inside it only names starting
         * with an allowed prefix do, so cn.cydatix.online.smsapi.entity.CardView comes from the
         * host while cn.cydatix.online.smsapi.core.VersionInfo comes from the jar.
         */
        private boolean isHostClass(String name) {
            if (name.startsWith("cn.cydatix.online")) {
                for (String prefix : allowedPrefixes) {
                    if (name.startsWith(prefix))
                        return true;
                }
            } else {
                return true;
            }

            return false;
        }

        /**
         * Matching is plain startsWith, so an entry such as NCardViewHelper also covers its nested
         * classes, and a one-letter entry covers every class of this package whose simple name
         * starts with that letter, such as Version.
         */
        private List<String> defaultPrefixes() {
            List<String> prefixes = new ArrayList<>();
            prefixes.add("cn.cydatix.online.smsapi.entity");
            prefixes.add("cn.cydatix.online.smsapi.interfaces");
            prefixes.add("cn.cydatix.online.smsapi.safe");
            prefixes.add("cn.cydatix.online.smsapi.NCardViewHelper");
            prefixes.add("cn.cydatix.online.smsapi.TerminalApi");
            prefixes.add("cn.cydatix.online.smsapi.V");
            prefixes.add("cn.cydatix.online.smsapi.H");
            return prefixes;
        }
    }

}
