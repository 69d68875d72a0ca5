/*
 * Holds one download's metadata, its list of Part segments, the BufferedRandomAccessFile they
 * write into, and progress fields. Completion, failure, length and the terminal states are derived
 * from the parts: finishing or failing needs every part to agree, and getCurLength sums part
 * lengths. Two tasks are equal when their package names match.
 */
package com.fenvelio.knowall.appstore.down;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 下载任务信息
 * 
 * 
 */
public class DownloadTask
{
    private static final String TAG = "DownloadTask";

    /**
     * Part.getState is compared against these same constants in isTaskFailed and setState.
     */
    public static final int STATE_START_WAIT = 0;
    public static final int STATE_PAUSED_WAIT = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_CONNECTING = 3;
    public static final int STATE_DOWNLOADING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_FINISHED = 6;
    public static final int STATE_FAILED = 7;
    private long _id; // 数据库Id
    private String uuid; // 文件uuid
    private String resourceUrl; // 资源url
    private String fileDirectory; // 文件下载的目录
    private String logoUrl; // logo的url
    private String fileName; // 文件下载的文件名
    private String packageName; // 文件下载的包名
    /**
     * Cached flag, changed only by updateTaskFinished or setTaskFinished; isTaskFinished does not
     * recompute it.
     */
    private boolean isFinished; // 文件是否下载完成
    /**
     * -1 until setSize is called.
     */
    private long size; // 文件大小
    private boolean normal; // 正常文件标识
    private boolean isSdcardFull;
    /**
     * Holds one more than the connect thread count given, e.g. 2 is stored as 3.
     */
    private int threadSize; // 下载线程数目
    private HashMap<String, String> connProperties; // 连接属性

    private List<Part> parts; // 所拥有的Part列表
    private BufferedRandomAccessFile brf; // 保存到文件

    // 以下属性根据下载情况改变
    private long preLength; // 用于记录上次下载的文件字节数
    private long speed; // 用于记录下载的速度
    /**
     * Starts at -1, which matches no STATE_ constant.
     */
    private int state; // 文件下载状态

    public DownloadTask(String URLStr, String fileDirectory, String fileName, int connectThreadSize, String logoUrl,
            String packageName, boolean normal)
    {
        this._id = 0;
        this.uuid = null;
        this.resourceUrl = null;
        this.fileDirectory = null;
        this.logoUrl = null;
        this.fileName = null;
        this.packageName = null;
        this.isFinished = false;
        this.size = -1;
        this.normal = true;
        this.isSdcardFull = false;
        this.threadSize = 1;
        this.connProperties = null;
        this.preLength = 0;
        this.state = -1;
        // Each new task gets a fresh random uuid unless setUuid replaces it.
        this.uuid = UUID.randomUUID().toString();
        this.resourceUrl = URLStr;
        this.fileDirectory = fileDirectory;
        this.fileName = fileName;
        this.threadSize = connectThreadSize + 1;
        this.logoUrl = logoUrl;
        this.packageName = packageName;
        this.normal = normal;
        parts = new ArrayList<Part>();
    }

    /**
     * The flag is set true before the loop, so a task with no parts counts as finished; the first
     * unfinished part sets it false and returns.
     */
    public synchronized boolean updateTaskFinished()
    {
        isFinished = true;
        try
        {
            for (Part part : parts)
            {
                // 一个part没有下载结束就说明整个文件没有下载结束
                if (!part.isPartFinished())
                {
                    isFinished = false;
                    return isFinished;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isFinished;
    }

    public boolean isTaskFinished()
    {
        return isFinished;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof DownloadTask)
        {
            DownloadTask d = (DownloadTask)obj;
            // Only the package name is compared, so tasks with different URLs or uuids but the
            // same package are equal in list lookups.
            return d.packageName.equals(this.packageName);
        }
        else
        {
            return false;
        }
    }

    public void setTaskFinished(boolean noParts)
    {
        // Sets the cached flag directly without looking at any part.
        isFinished = noParts;
    }

    public void setResourceUrl(String resourceUrl)
    {
        this.resourceUrl = resourceUrl;
    }

    /**
     * True only when every part is finished or failed and at least one failed. For example,
     * FINISHED plus FAILED gives true, FINISHED plus DOWNLOADING gives false, and all FINISHED or
     * no parts gives false.
     */
    public boolean isTaskFailed()
    {
        int partFailedCount = 0;
        for (Part part : parts)
        {
            if (part.getState() == STATE_FAILED)
            {
                partFailedCount++;
            }
            else if (part.getState() == STATE_FINISHED)
            {
                continue;
            }
            else
            {
                return false;
            }
        }
        if (partFailedCount > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public long getId()
    {
        return _id;
    }

    public void setId(long _id)
    {
        this._id = _id;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public String getUUId()
    {
        return uuid;
    }

    public String getResourceUrl()
    {
        return resourceUrl;
    }

    public String getFileDirectory()
    {
        return fileDirectory;
    }

    public String getFileName()
    {
        return fileName;
    }

    public long getSize()
    {
        return size;
    }

    public boolean getNormal()
    {
        return normal;
    }

    public void setNormal(boolean normal)
    {
        this.normal = normal;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        // Wait, running and paused states are stored directly; values outside the constants match
        // no case and leave state unchanged.
        switch (state)
        {
        case STATE_START_WAIT:
            this.state = state;
            break;
        case STATE_PAUSED_WAIT:
            this.state = state;
            break;
        case STATE_STARTED:
        case STATE_CONNECTING:
        case STATE_DOWNLOADING:
        case STATE_PAUSED:
            this.state = state;
            break;
        case STATE_FINISHED:
        case STATE_FAILED:
            // 只有所有Part都处于该状态时才更新任务状态
            for (Part part : parts)
            {
                if (part.getState() == state)
                {
                    continue;
                }
                else
                {
                    return;
                }
            }
            this.state = state;
            break;
        }
    }

    public void setThreadSize(int connectThreadSize)
    {
        // Same plus-one rule as the constructor.
        this.threadSize = connectThreadSize + 1;
    }

    public int getThreadSize()
    {
        return threadSize;
    }

    public List<Part> getParts()
    {
        // Returns the live list, so changes made through it alter finish, failure and length
        // results.
        return parts;
    }

    public void setParts(List<Part> list)
    {
        parts = list;
    }

    public long getCurLength()
    {
        // Sum of every part's current length; 0 when there are no parts.
        long length = 0;
        for (Part part : parts)
        {
            length += part.getCurLength();
        }
        return length;
    }

    public long getSpeed()
    {
        return speed;
    }

    public String getLogoUrl()
    {
        return logoUrl;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setSpeed(long speed)
    {
        this.speed = speed;
    }

    public long getPreLength()
    {
        return preLength;
    }

    public void setPreLength(long preLength)
    {
        this.preLength = preLength;
    }

    public void setConnProperty(String key, String value)
    {
        // The map is created on first use, so getConnProperties returns null until a property is
        // set; a repeated key overwrites its value.
        if (connProperties == null)
        {
            connProperties = new HashMap<String, String>();
        }
        connProperties.put(key, value);
    }

    public HashMap<String, String> getConnProperties()
    {
        return connProperties;
    }

    public boolean isSdcardFull()
    {
        return isSdcardFull;
    }

    public void setSdcardFull(boolean isSdcardFull)
    {
        this.isSdcardFull = isSdcardFull;
    }

    public BufferedRandomAccessFile getBrf()
    {
        return brf;
    }

    public void setBrf(BufferedRandomAccessFile brf)
    {
        this.brf = brf;
    }
}
