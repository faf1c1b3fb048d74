/*
 * Reads and writes whole byte arrays under the app's private files directory, and extracts a zip
 * archive into a directory. writeBytes and readBytes both resolve names through getFile, which
 * places the name under Context.getFilesDir() and creates its parent directories first, so nested
 * names such as "a/b.bin" work. Both swallow I/O errors: writeBytes reports them as false and
 * readBytes as null. unzip refuses any entry whose path would land outside the target directory,
 * and it returns false on any failure.
 */
package cn.cydatix.online.util;

import android.content.Context;
import android.support.annotation.WorkerThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {

  /**
   * Replaces any existing file. Returns true once the write has finished; an error while closing
   * is ignored after that point.
   */
  public static boolean writeBytes(Context context, String filename, byte[] data) {
    boolean success = false;
    FileOutputStream os = null;
    try {
      os = new FileOutputStream(getFile(context, filename));
      os.write(data);
      success = true;
    } catch (Exception e) {
    } finally {
      try {
        if (os != null) {
          os.close();
        }
      } catch (Exception e) {
      }
    }
    return success;
  }

  public static byte[] readBytes(Context context, String filename) {
    FileInputStream is = null;
    ByteArrayOutputStream baos = null;
    byte[] data = null;
    try {
      is = new FileInputStream(getFile(context, filename));
      baos = new ByteArrayOutputStream();
      byte[] temp = new byte[1024];
      int n;
      // Copies the file in chunks of up to 1024 bytes; read returns -1 at end of file, which ends
      // the loop.
      while((n = is.read(temp)) > 0) {
        baos.write(temp, 0, n);
      }
      // data stays null if opening or reading throws, so callers must treat null as missing or
      // unreadable.
      data = baos.toByteArray();
    } catch (Exception e) {
    } finally {
      try {
        baos.close();
        is.close();
      } catch (Exception e) {
      }
    }
    return data;
  }

  /**
   * getFileStreamPath also resolves inside getFilesDir(), but unlike getFile it creates no
   * directories and does not accept names containing a path separator.
   */
  public static boolean exists2(Context context, String filename) {
    return context.getFileStreamPath(filename).exists();
  }

  public static File getFile(Context context, String filename) {
    File file = new File(context.getFilesDir(), filename);
    // Parent directories must exist before FileOutputStream can open a nested name; mkdirs returns
    // false when they already exist, and that result is ignored.
    file.getParentFile().mkdirs();
    return file;
  }

  @WorkerThread
  public static boolean unzip(File fromFile, File toFileDir) throws Exception {
    if (fromFile == null || !fromFile.exists()) {
      throw new Exception("fromFile为null或不存在！");
    }
    if (toFileDir == null || !toFileDir.isDirectory()) {
      throw new Exception("toFileDir为null或不是目录！");
    }

    boolean success = true;
    if (toFileDir.exists()) {
      toFileDir.delete();
    }
    toFileDir.mkdirs();

    ZipFile zipFile = null;
    try {
      zipFile = new ZipFile(fromFile);
    } catch (Exception e) {
    }
    Enumeration<? extends ZipEntry> entries = zipFile.entries();
    InputStream in = null;
    FileOutputStream fos = null;
    try {
      while (entries.hasMoreElements()) {
        ZipEntry entry = entries.nextElement();
        String name = entry.getName();
        //不解压相对路径
        if (name.contains("../")) {
          success = false;
          return false;
        }
        File toFile = new File(toFileDir.getAbsolutePath() + "/" + name);
        // Canonical paths resolve "." segments and symlinks. The entry must equal the target or
        // sit below target plus separator, so /data/out2/x fails for target /data/out even though
        // it shares the prefix /data/out.
        String dirPath = toFileDir.getCanonicalPath();
        String toPath = toFile.getCanonicalPath();
        if (!toPath.equals(dirPath) && !toPath.startsWith(dirPath + File.separator)) {
          success = false;
          return false;
        }
        //若entry是目录，则创建目录；否则将文件写入到指定路径下
        if (!entry.isDirectory()) {
          toFile.getParentFile().mkdirs();
          toFile.createNewFile();
          in = zipFile.getInputStream(entry);
          fos = new FileOutputStream(toFile);

          int len;
          byte[] buf = new byte[1024];
          while ((len = in.read(buf)) != -1) {
            fos.write(buf, 0, len);
          }
          // Each entry's streams are closed here, so every file is flushed before the next one
          // opens; the finally block closes them again and ignores errors.
          in.close();
          fos.close();
        } else {
          toFile.mkdirs();
        }
      }
    } catch (Exception e) {
      // Any I/O error marks the extraction as failed, which triggers the delete attempt below.
      success = false;
    } finally {
      try {
        in.close();
      } catch (Exception e) {
      }
      try {
        fos.close();
      } catch (Exception e) {
      }
    }

    if (!success) {
      toFileDir.delete();
    }
    return success;
  }
}
