/*
 * Runs video and app downloads end to end under Robolectric against StubDownload, which serves
 * file bodies, can hold a response after a byte count until released, and logs each request with
 * its Range header. Tests start downloads the way the app does and drive the download list, the
 * film detail picker and the app store through their views. They switch the emulated network to
 * pause and resume downloads. Finished files are compared byte for byte with StubDownload.body,
 * and resumes are proven by the bytes=N- ranges that were recorded. Each test starts on Wi-Fi with
 * StubDownload reset.
 */
package com.lanvezo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fenvelio.knowall.appstore.down.DownloadTask;
import com.fenvelio.knowall.appstore.service.ManageService;
import com.fenvelio.knowall.appstore.ui.activity.AppStoreActivity;
import com.lanvezo.app.activity.DownloadActivity;
import com.lanvezo.app.activity.FilmDetailActivity;
import com.lanvezo.app.activity.LocalPlayerActivity;
import com.lanvezo.app.download.DownloadFileUtils;
import com.lanvezo.app.download.DownloadService;
import com.lanvezo.app.pluginhome.operation.main.MainActivity;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.stub.server.StubDownload;
import com.lanvezo.stub.server.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

/**
 * Downloads: video downloads and their list, the service that follows the network, the resume
 * after a restart, and the app store's downloader; against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ServerTest {
    // Episode 1 of 城市侦探 at 标清, as video_rate hands it out.
    private static final String PATH = "/download/2001/FDN2001-1/800.mp4";
    /**
     * The full address the downloader fetches; StubDownload logs only PATH.
     */
    private static final String URL = "http://api.example" + PATH;

    private Application app;

    @Before
    public void setUp() {
        StubDownload.reset();
        app = RuntimeEnvironment.getApplication();
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // Releases any held response and pauses every download, so none carries on into the next
        // test.
        StubDownload.release();
        FileDownloader.pauseAll();
    }

    /** The episode's download, started as the film detail's picker starts it. */
    private void startEpisode(String url) {
        // Episode 1 of vid 2001, with fdn FDN2001-1; its file lands at episodeFile().
        DownloadFileUtils.startDownload(app, "2001", "FDN2001-1", "城市侦探", "1", url);
    }

    private File episodeFile() {
        // Each episode has its own directory, and the file inside it is named after the film.
        return new File(DownloadFileUtils.getEpisodeDir(app, "城市侦探", "1"), "城市侦探.mp4");
    }

    private static DownloadFileInfo record(String url) {
        // The downloader's record for the URL, or null when there is none.
        for (DownloadFileInfo info : FileDownloader.getDownloadFiles()) {
            if (info.getUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    /** Switches the phone to a network type (-1: none) and lets the app hear of it. */
    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network, the same as being offline.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast reaches the app's connectivity listeners, and advancing 10 ms delivers it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRunner.advance(10);
    }

    /** Runs the download service the app asked for last, as the system would; its intent too. */
    private ServiceController<DownloadService> runStartedService(Intent[] started) {
        AppRunner.runUntil(() -> {
            // Drains every started-service intent and keeps the last one for DownloadService,
            // because other services may have been started in between.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (DownloadService.class.getName().equals(i.getComponent().getClassName())) {
                    // Written into the caller's array because the lambda cannot assign a local,
                    // and the caller can then read the intent's extras.
                    started[0] = i;
                }
            }
            return started[0] != null;
        });
        // create, then startCommand with flags 0 and start id 1, as the system would deliver the
        // start.
        return Robolectric.buildService(DownloadService.class, started[0]).create().startCommand(0, 1);
    }

    private static ListView page(DownloadActivity activity, int index, String tag) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(index);
        AppRunner.advance(10);
        // The fragment is looked up by tag once the pager has shown its page.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.download_list);
    }

    private static List<String> texts(View view) {
        return AppRunner.visibleTexts(view);
    }

    // ---- Jobs ----

    /** From a film's detail, choose a quality and episodes: their files arrive. */
    @Test
    public void filmDetailPickerDownloadsTheChosenEpisodes() throws Exception {
        // Gives every source the shadow player opens the same media info, so the detail screen's
        // player can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        TokenUtil.setToken(StubServer.tokenForUser("13800000002"));
        TokenUtil.setUUID("u-10002");
        Intent intent = new Intent(app, FilmDetailActivity.class).putExtra("vid", "2001");
        FilmDetailActivity detail = Robolectric.buildActivity(FilmDetailActivity.class, intent).setup().get();
        // Waits for the three episodes of vid 2001 to fill the grid.
        AppRunner.runUntil(() -> ((GridView) detail.findViewById(R.id.layout)).getAdapter().getCount() == 3);

        detail.findViewById(R.id.film_detail_download).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView rates = picker.findViewById(R.id.download_bitrate_list);
        GridView grid = picker.findViewById(R.id.download_episode_grid);
        // Waits for three rates and for the third episode cell to be enabled, so the picker has
        // loaded what it shows.
        AppRunner.runUntil(() -> rates.getAdapter().getCount() == 3 && grid.getAdapter().getView(2, null, grid).isEnabled());
        // Picks the second rate; the files match the 1500 bodies, so that rate is the one at
        // position 1.
        rates.performItemClick(null, 1, 0);
        // Cells 0 and 2 are episodes 1 and 3.
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(2, null, grid).performClick();

        File first = new File(DownloadFileUtils.getEpisodeDir(app, "城市侦探", "1"), "城市侦探.mp4");
        File third = new File(DownloadFileUtils.getEpisodeDir(app, "城市侦探", "3"), "城市侦探.mp4");
        AppRunner.runUntil(() -> first.exists() && third.exists());
        assertArrayEquals(StubDownload.body("/download/2001/FDN2001-1/1500.mp4"), Files.readAllBytes(first.toPath()));
        assertArrayEquals(StubDownload.body("/download/2001/FDN2001-3/1500.mp4"), Files.readAllBytes(third.toPath()));
        // Exactly two records, one for each chosen episode.
        assertEquals(2, FileDownloader.getDownloadFiles().size());
    }

    /** 未完成 shows the progress, pauses and resumes; 已完成 lists it, plays it and deletes it. */
    @Test
    public void downloadListPausesResumesPlaysAndDeletes() throws Exception {
        // Holds after 262144 bytes, a quarter of a 1048576-byte file, which the list shows as
        // 0.25M/ of 1.0M and 25.0%.
        StubDownload.holdAfter(262_144);
        startEpisode(URL);
        DownloadActivity activity = AppRunner.launch(DownloadActivity.class);
        ListView downloading = page(activity, 1, "Downloading2Fragment");
        AppRunner.runUntil(() -> texts(downloading).containsAll(Arrays.asList("城市侦探 第1集", "0.25M/", "1.0M", "25.0%")));

        // Tapping a running item pauses it, and the list then shows 暂停.
        downloading.performItemClick(null, 0, 0);
        AppRunner.runUntil(() -> texts(downloading).contains("暂停"));
        StubDownload.release();
        // A second tap resumes the download, and a finished item leaves the unfinished list.
        downloading.performItemClick(null, 0, 0);
        AppRunner.runUntil(() -> texts(downloading).isEmpty());
        // The resume asked only for the bytes after those already saved.
        assertTrue(StubDownload.requests().contains(PATH + " bytes=262144-"));
        assertArrayEquals(StubDownload.body(PATH), Files.readAllBytes(episodeFile().toPath()));

        ListView downloaded = page(activity, 0, "DownloadedFragment");
        // The finished list shows the film first: its title, then the count and total size.
        AppRunner.runUntil(() -> texts(downloaded).equals(Arrays.asList("城市侦探", "共1个视频  1.0M")));
        downloaded.performItemClick(null, 0, 0);
        // Tapping the film lists its episodes.
        AppRunner.runUntil(() -> texts(downloaded).equals(Arrays.asList("城市侦探 第1集", "1.0M")));
        downloaded.performItemClick(null, 0, 0);
        // Tapping an episode starts LocalPlayerActivity with the path of the file.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(episodeFile().getPath(), play.getStringExtra(LocalPlayerActivity.EXTRA_PATH));

        // After btn_right, tapping the item selects it for the delete button below instead of
        // playing it.
        activity.findViewById(R.id.btn_right).performClick();
        downloaded.performItemClick(null, 0, 0);
        ((View) downloaded.getParent().getParent()).findViewById(R.id.delete_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Nothing is deleted until the dialog is confirmed.
        assertTrue(episodeFile().exists());
        confirm.findViewById(R.id.dlg_btn_ok).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(episodeFile().exists());
        AppRunner.runUntil(() -> texts(downloaded).isEmpty());
    }

    /** No network pauses the running download, Wi-Fi resumes it; the video gets its thumbnail. */
    @Test
    public void networkLossPausesWifiResumesAndTheVideoGetsAThumbnail() throws Exception {
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        // Held after 300000 bytes, so the download is mid-file when the network drops.
        StubDownload.holdAfter(300_000);
        startEpisode(URL);
        AppRunner.runUntil(() -> record(URL).getDownloadedSizeLong() == 300_000);

        setNetwork(-1);
        // Losing the network left the record at status 6, the same value seen when the service
        // ends mid-download.
        assertEquals(6, record(URL).getStatus());
        StubDownload.release();
        // The video's representative frame.
        ShadowMediaMetadataRetriever.addFrame(episodeFile().getPath(), -1, Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888));
        // With Wi-Fi back, the download resumes from 300000 and, once finished, a PNG thumbnail is
        // written beside the video.
        setNetwork(ConnectivityManager.TYPE_WIFI);

        File thumbnail = new File(episodeFile().getParent(), "城市侦探.png");
        AppRunner.runUntil(thumbnail::exists);
        assertTrue(StubDownload.requests().contains(PATH + " bytes=300000-"));
        assertArrayEquals(StubDownload.body(PATH), Files.readAllBytes(episodeFile().toPath()));
        // Destroyed so the service stops listening before the next test.
        service.destroy();
    }

    /** A download running when the app ends goes on when the app starts again. */
    @Test
    public void afterARestartTheRunningDownloadsResume() {
        TokenUtil.setToken(StubServer.tokenForUser("13800000001"));
        TokenUtil.setUUID("u-10001");
        StubDownload.holdAfter(300_000);
        startEpisode(URL);
        // Runs the DownloadService that startDownload asked for.
        ServiceController<DownloadService> service = runStartedService(new Intent[1]);
        AppRunner.runUntil(() -> record(URL).getDownloadedSizeLong() == 300_000);
        // Ending the service mid-download leaves the record at status 6.
        service.destroy();
        assertEquals(6, record(URL).getStatus());
        StubDownload.release();

        // Launching the main screen starts DownloadService again, with the fdn of the unfinished
        // episode.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent[] started = new Intent[1];
        runStartedService(started);
        assertEquals("FDN2001-1", started[0].getStringExtra("fdn"));
        AppRunner.runUntil(episodeFile()::exists);
        // Status 5 once the file is complete, the same value
        // theDownloadListDropsFinishedRecordsAndKeepsTheFiles waits for.
        assertEquals(5, record(URL).getStatus());
    }

    /**
     * An app downloads in two parts; paused, its service ended and started again, it goes
     * on from each part's saved length; the app store lists it with its state.
     */
    @Test
    public void appStoreResumesPartsFromTheSavedLengthAfterTheServiceRestarts() throws Exception {
        String path = "/download/app/com.example.game.apk";
        ServiceController<com.fenvelio.knowall.appstore.down.DownloadService> service =
                Robolectric.buildService(com.fenvelio.knowall.appstore.down.DownloadService.class).create().startCommand(0, 1);
        // Each part's response holds after 100000 bytes, so the two parts stop at 200000 in all.
        StubDownload.holdAfter(100_000);
        DownloadTask task = new DownloadTask("http://api.example" + path, app.getExternalFilesDir("apps").getPath(),
                "game.apk", 1, null, "com.example.game", true);
        ManageService.downloadMgr.addTask(task);
        AppRunner.runUntil(() -> task.getCurLength() == 200_000);

        AppStoreActivity store = AppRunner.launch(AppStoreActivity.class);
        ListView list = store.findViewById(R.id.app_list);
        // 200000 of 1048576 bytes is 19.07%, which the list shows as 19%.
        AppRunner.runUntil(() -> texts(list).equals(Collections.singletonList("com.example.game 下载中 19%")));
        // Tapping a downloading entry pauses it.
        list.performItemClick(null, 0, 0);
        AppRunner.runUntil(() -> texts(list).equals(Collections.singletonList("com.example.game 已暂停 19%")));
        service.destroy();
        StubDownload.release();

        // A new service instance has to continue the paused task; the 600 ms advance runs what its
        // start schedules.
        Robolectric.buildService(com.fenvelio.knowall.appstore.down.DownloadService.class).create().startCommand(0, 1);
        AppRunner.advance(600);
        // The tap now resumes the task.
        list.performItemClick(null, 0, 0);
        AppRunner.runUntil(() -> texts(list).equals(Collections.singletonList("com.example.game 已完成 100%")));
        // The file is split into the halves 0-524287 and 524288-1048575, and each resumes 100000
        // bytes in: at 100000, and at 524288 + 100000 = 624288.
        assertTrue(StubDownload.requests().containsAll(Arrays.asList(path + " bytes=100000-524287", path + " bytes=624288-1048575")));
        assertArrayEquals(StubDownload.body(path), Files.readAllBytes(new File(app.getExternalFilesDir("apps"), "game.apk").toPath()));
    }

    // ---- Rules ----

    /** Opening the download list drops the records of finished downloads and keeps their files. */
    @Test
    public void theDownloadListDropsFinishedRecordsAndKeepsTheFiles() {
        startEpisode(URL);
        // Waits until the download is complete.
        AppRunner.runUntil(() -> record(URL).getStatus() == 5);
        DownloadActivity activity = AppRunner.launch(DownloadActivity.class);
        // Opening the list cleared the finished record.
        assertTrue(FileDownloader.getDownloadFiles().isEmpty());
        assertTrue(episodeFile().exists());
        ListView downloaded = page(activity, 0, "DownloadedFragment");
        AppRunner.runUntil(() -> texts(downloaded).contains("城市侦探"));

        // A second tap on delete while its question shows asks no second time.
        activity.findViewById(R.id.btn_right).performClick();
        downloaded.performItemClick(null, 0, 0);
        View delete = ((View) downloaded.getParent().getParent()).findViewById(R.id.delete_btn);
        delete.performClick();
        delete.performClick();
        // A single cancel closes the only dialog, and the loop shows that no second one was left
        // open.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_cancel).performClick();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // Cancelled, so the file stays.
        assertTrue(episodeFile().exists());
    }

    /** Unfinished downloads are listed oldest first, a month apart too. */
    @Test
    public void unfinishedDownloadsAreListedOldestFirst() throws Exception {
        String third = "http://api.example/download/2001/FDN2001-3/800.mp4";
        // Writes the downloader's record file before the list opens; episode 3's record comes
        // first in the file but was created later, so the order shown must come from the creation
        // time.
        Files.write(new File(app.getFilesDir(), "filedownloader.json").toPath(), ("["
                + "{url:'" + third + "',saveDir:'" + DownloadFileUtils.getEpisodeDir(app, "城市侦探", "3")
                + "',fileName:'城市侦探.mp4',createDatetime:'2024-01-31 00:00:00',fileSize:1048576,status:6},"
                + "{url:'" + URL + "',saveDir:'" + DownloadFileUtils.getEpisodeDir(app, "城市侦探", "1")
                + "',fileName:'城市侦探.mp4',createDatetime:'2024-01-01 00:00:00',fileSize:1048576,status:6}]").getBytes("UTF-8"));
        ListView downloading = page(AppRunner.launch(DownloadActivity.class), 1, "Downloading2Fragment");
        // Waits until both records are listed.
        AppRunner.runUntil(() -> downloading.getChildCount() == 2);
        List<String> shown = texts(downloading);
        assertTrue(shown.indexOf("城市侦探 第1集") < shown.indexOf("城市侦探 第3集"));
    }

    /** Started on mobile data, the service leaves the paused downloads paused. */
    @Test
    public void onMobileDataTheServiceLeavesDownloadsPaused() {
        StubDownload.holdAfter(300_000);
        startEpisode(URL);
        AppRunner.runUntil(() -> record(URL).getDownloadedSizeLong() == 300_000);
        // Paused by hand before the switch to mobile data.
        FileDownloader.pauseAll();
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Creating the service on mobile data must resume nothing.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        assertEquals(6, record(URL).getStatus());
        service.destroy();
    }

    /** A download the server refuses shows as failed with the reason. */
    @Test
    public void aRefusedDownloadShowsItsError() {
        DownloadActivity activity = AppRunner.launch(DownloadActivity.class);
        ListView downloading = page(activity, 1, "Downloading2Fragment");
        // The .flv address is answered with 404, which the list shows as 下载出错 with HTTP 404, and
        // the record ends at status 7.
        startEpisode("http://api.example/download/2001/FDN2001-1/800.flv");
        AppRunner.runUntil(() -> texts(downloading).containsAll(Arrays.asList("下载出错", "HTTP 404")));
        assertEquals(7, record("http://api.example/download/2001/FDN2001-1/800.flv").getStatus());
    }
}
