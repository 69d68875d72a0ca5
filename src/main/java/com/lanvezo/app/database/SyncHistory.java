/*
 * Plain record of a watch-history entry, with string ids and a deleted flag.
 */
package com.lanvezo.app.database;

public class SyncHistory {
    public String vid;
    public String num;
    public long watched;
    public int deleted;
}
