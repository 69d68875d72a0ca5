/*
 * Tracks one inclusive byte range of a download and how many of its bytes are done, with a state
 * that starts as waiting.
 */
package com.fenvelio.knowall.appstore.down;

/**
 * One byte range of a task's file, downloaded by its own connection; curLength bytes are done.
 * States are DownloadTask's.
 */
public class Part
{
    private long start;
    private long end;
    private long curLength;
    private int state = DownloadTask.STATE_START_WAIT;

    public Part(long start, long end)
    {
        this.start = start;
        this.end = end;
    }

    public long getStart()
    {
        return start;
    }

    /**
     * The last byte, inclusive.
     */
    public long getEnd()
    {
        return end;
    }

    public long getCurLength()
    {
        return curLength;
    }

    public void setCurLength(long curLength)
    {
        this.curLength = curLength;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    /**
     * Length is end - start + 1: a part from 0 to 1023 holds 1024 bytes and is finished once
     * curLength reaches 1024.
     */
    public boolean isPartFinished()
    {
        return curLength >= end - start + 1;
    }
}
