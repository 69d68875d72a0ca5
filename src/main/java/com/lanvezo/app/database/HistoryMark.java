/*
 * Plain record of a video's viewing mark, holding position, length, title, image and status as
 * public fields.
 */
package com.lanvezo.app.database;

public class HistoryMark {
    public int vid;
    public int num;
    public long watched;
    public long length;
    public String title;
    public String image;
    public long update_time;
    public String code;
    public String origin;
    public String status;
    public String actor;
}
