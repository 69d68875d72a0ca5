/*
 * A plain holder, with setters only, for one app's entry in the app store's manage list.
 */
package com.fenvelio.knowall.appstore.down;

/**
 * An app as the app store's manage list keeps it: package, file, flag (3 downloaded, 5
 * downloading) and, while downloading, its task uuid and progress.
 */
public class AppDetail
{
    private String packageName;
    private String filepath;
    private int flag;
    /**
     * The uuid of the DownloadTask that the entry follows, matching the key used in download_task.
     */
    private String uuid;
    /**
     * Bytes downloaded so far and the full size, which are meaningful while flag marks the app as
     * downloading.
     */
    private long currentLength;
    private long totalLength;

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public void setFilepath(String filepath)
    {
        this.filepath = filepath;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public void setCurrentLength(long currentLength)
    {
        this.currentLength = currentLength;
    }

    public void setTotalLength(long totalLength)
    {
        this.totalLength = totalLength;
    }
}
