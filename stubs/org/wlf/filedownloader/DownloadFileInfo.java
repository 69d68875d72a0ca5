// Stands in for the FileDownloader library's download record (org.wlf.filedownloader, not served).
package org.wlf.filedownloader;

import java.io.File;

/**
 * One download: its url, target file, sizes, status (FileDownloader's codes) and creation time.
 */
public class DownloadFileInfo {
    final String url;
    final String saveDir;
    final String fileName;
    final String createDatetime;
    volatile long fileSize;
    volatile long downloadedSize;
    volatile int status;

    DownloadFileInfo(String url, String saveDir, String fileName, String createDatetime) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.createDatetime = createDatetime;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return saveDir + File.separator + fileName;
    }

    /**
     * The partly downloaded file, beside the target file until it is complete.
     */
    public String getTempFilePath() {
        return getFilePath() + ".temp";
    }

    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    public int getStatus() {
        return status;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public String getCreateDatetime() {
        return createDatetime;
    }
}
