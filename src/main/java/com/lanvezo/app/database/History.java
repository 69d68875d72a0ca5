/*
 * Plain mutable record of one watched video entry, with public fields and no behaviour.
 */
package com.lanvezo.app.database;

public class History {
    public int vid;
    public String name;
    public String image;
    public int num;
    public long watched;
    public int delete;
    public String time;

    public String origin;

    public String userID;

    public String screen_direction;
}
