/*
 * Static fields shared across screens; downloadMgr stays null until something assigns it, so
 * readers such as AppStoreActivity check it first.
 */
package com.fenvelio.knowall.appstore.service;

import com.fenvelio.knowall.appstore.down.AppDetail;
import com.fenvelio.knowall.appstore.down.FileDownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app store's shared state: the download manager the DownloadService made, and the apps of
 * its manage list.
 */
public class ManageService
{
    public static FileDownloadManager downloadMgr;
    public static List<AppDetail> manageAppList = new ArrayList<AppDetail>();
}
