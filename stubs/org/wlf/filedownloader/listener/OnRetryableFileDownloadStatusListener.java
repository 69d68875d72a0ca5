// Stands in for the FileDownloader library's retrying status listener (org.wlf.filedownloader, not served).
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

/**
 * A status listener that is also told of retries; this stand-in does not retry, so it never is.
 */
public interface OnRetryableFileDownloadStatusListener extends OnFileDownloadStatusListener {
    void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes);
}
