// Stands in for the FileDownloader library's record change listener (org.wlf.filedownloader, not served).
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

/**
 * Download records created, changed and deleted, called on the main thread.
 */
public interface OnDownloadFileChangeListener {
    void onDownloadFileCreated(DownloadFileInfo downloadFileInfo);

    void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type);

    void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo);

    enum Type {
        DOWNLOAD_STATUS, DOWNLOADED_SIZE
    }
}
