/*
 * Plain data holder of public mutable fields, with no methods or validation of its own.
 */
package com.lanvezo.app.database;

public class BookMark {


    public String image;
    public String title;
    public int vid;
    public String actor;
    public String origin;
    public int status;
    public int code;
    public long length;
    public long update_time;
}
