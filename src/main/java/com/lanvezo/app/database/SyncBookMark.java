/*
 * Plain record pairing a video id with a time and a deleted flag.
 */
package com.lanvezo.app.database;

public class SyncBookMark {
    public int vid;
    public long time;
    public int deleted;
}
