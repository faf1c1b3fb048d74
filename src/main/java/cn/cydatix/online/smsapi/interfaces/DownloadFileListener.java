/*
 * Download callbacks: progress as an int, then finish with a success flag and file.
 */
package cn.cydatix.online.smsapi.interfaces;

import java.io.File;

public interface DownloadFileListener {
    void onProgress(int progress);
    void onFinish(boolean success, File file);
}
