// Stands in for the FileDownloader library's delete listener (org.wlf.filedownloader, not served).
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDeleteDownloadFileListener {
    /**
     * Called on the main thread once the record (and, when asked, its file) is gone.
     */
    void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted);
}
