/*
 * Tests the film detail screen, the full-screen player, casting and the TV box against StubServer.
 * Because DlnaManager, ControlPoint.RENDERER and the box connection are singletons that survive
 * between tests, setUp resets them and logs in a user who is not a member. It also hooks
 * ShadowMediaPlayer so every source lasts 60000 ms and every newly created player's shadow is kept
 * in lastPlayer, which playing() and the reload checks read. Tests build activities with
 * Robolectric, wait with AppRunner.runUntil for the asynchronous prepare, drive the views, then
 * read the outcome from the player shadow, BestvDao, StubServer, the renderer or the connection's
 * sent messages.
 */
package com.lanvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.app.activity.BindStbActivity;
import com.lanvezo.app.activity.CaptureActivity;
import com.lanvezo.app.activity.FilmDetailActivity;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.database.History;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.view.VideoViewShell;
import com.lanvezo.camera.CameraPreview;
import com.lanvezo.dlna.manager.DlnaManager;
import com.lanvezo.player.PlayerActivity;
import com.lanvezo.smacksdk.xmpp.core.StbConnectionManager;
import com.lanvezo.smacksdk.xmpp.core.connection.StbConnection;
import com.lanvezo.smacksdk.xmpp.model.ControlRequest;
import com.lanvezo.stub.server.StubServer;

import org.cybergarage.upnp.ControlPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

/**
 * The players: a film's detail and its player, the full-screen player, casting to a TV and the
 * TV box; against the server stand-in, with one-minute streams.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends ServerTest {
    private static final String PHONE = "13800000002";
    /**
     * Stream URLs follow program/item/bitrate.mp4 under this prefix, as in
     * 2001/FDN2001-2/1500.mp4.
     */
    private static final String MEDIA = "http://127.0.0.1:18080/media/";
    /**
     * The uid of the box the scan test binds and the push test targets; its bound row is expected
     * to read STB客厅.
     */
    private static final String BOX = "STB客厅-0001";

    /**
     * Replaced each time a MediaPlayer is created, so comparing it with an earlier reference shows
     * that the screen built a new player.
     */
    private ShadowMediaPlayer lastPlayer;

    @Before
    public void setUp() {
        // Releasing the manager and clearing the renderer's URI keep a cast from one test from
        // satisfying another's checks.
        DlnaManager.getInstance().release();
        ControlPoint.RENDERER.transportURI = null;
        connection().reset();
        // Each source reports a 60000 ms duration and a 10 ms preparation delay, so playback
        // starts once the looper runs past that delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = shadow);
        // The membership tests rely on this phone's user not being a member.
        TokenUtil.setToken(StubServer.tokenForUser(PHONE));
        TokenUtil.setUUID("u-10002");
        TokenUtil.setNickName("普通用户");
    }

    private static StbConnection connection() {
        return StbConnectionManager.getInstance().getConnection();
    }

    /**
     * Returns the controller, not the activity, so a test can end the lifecycle itself.
     */
    private static ActivityController<FilmDetailActivity> film(String vid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilmDetailActivity.class).putExtra("vid", vid);
        return Robolectric.buildActivity(FilmDetailActivity.class, intent).setup();
    }

    private static FilmDetailActivity playFilm(String vid) {
        FilmDetailActivity activity = film(vid).get();
        AppRunner.runUntil(() -> activity.videoView.IsPlayerPlaying());
        return activity;
    }

    private static ActivityController<PlayerActivity> fullScreen(String pid) {
        // flag 1 is passed along with the program id pid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("pid", pid).putExtra("flag", 1);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    private static PlayerActivity player(String pid) {
        return fullScreen(pid).get();
    }

    /** A swipe up the left edge of a view, by a fifth of its height. */
    private static void swipeUp(View view) {
        // For a 1000 px view the touch starts at y 800 near the left edge and moves up 100 then
        // 200 px to end at 600, events 10 ms apart.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() * 0.8f;
        float dy = view.getHeight() / 5f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y - dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y - dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y - dy, 0));
        // Lets timed work the gesture scheduled, such as hiding its indicator, run before the next
        // swipe.
        AppRunner.advance(1000);
    }

    private static VideoViewShell shell(Activity activity) {
        return activity.findViewById(R.id.vlc);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean playing(String url) {
        // Only the most recently created player is compared, so an earlier player that still plays
        // does not count.
        return DataSource.toDataSource(url).equals(lastPlayer.getDataSource());
    }

    /** The bitrate option of the player's list, by position. */
    private static View bitrate(Activity activity, int index) {
        // Options are read by position: in these tests index 1 is the 1500 bitrate and index 2 is
        // one reserved for members.
        ViewGroup options = activity.findViewById(R.id.bitrate_select_options_layout);
        return options.getChildAt(index).findViewById(R.id.option_txt);
    }

    @Test
    public void filmDetailShowsSeriesPlaysEpisodesAndBitratesAndCollects() {
        FilmDetailActivity activity = playFilm("2001");
        assertEquals("城市侦探", activity.titleView.getText().toString());
        assertTrue(activity.expandText.getText().toString().contains("侦探事务所"));
        GridView episodes = activity.findViewById(R.id.layout);
        assertEquals(3, episodes.getAdapter().getCount());
        // The first episode starts at the 800 bitrate.
        assertTrue(playing(MEDIA + "2001/FDN2001-1/800.mp4"));
        // Each swipe on the left of the player brightens by a fifth from where the last one left it.
        swipeUp(activity.videoView);
        swipeUp(activity.videoView);
        // Two steps of 0.2 reach 0.9, as the full-screen test shows a single step reaching 0.7.
        assertEquals(0.9f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
        // Recommendations load after the player starts, so the test waits for rows before reading
        // the first.
        AppRunner.runUntil(() -> activity.recommendView.getChildCount() > 0);
        assertEquals("江南小镇", AppRunner.visibleTexts(activity.recommendView).get(0));

        // getView builds the second episode's cell and clicks it, which loads that episode by the
        // same path a tap takes.
        episodes.getAdapter().getView(1, null, episodes).performClick();
        AppRunner.runUntil(() -> text(activity, R.id.player_progname).equals("城市侦探 第2集"));
        AppRunner.runUntil(() -> activity.videoView.IsPlayerPlaying());
        assertTrue(playing(MEDIA + "2001/FDN2001-2/800.mp4"));

        // Switching bitrate reloads the same episode from its 1500 file and updates the selected
        // label.
        bitrate(activity, 1).performClick();
        AppRunner.runUntil(() -> activity.videoView.IsPlayerPlaying());
        assertTrue(playing(MEDIA + "2001/FDN2001-2/1500.mp4"));
        assertEquals("高清", text(activity, R.id.option_selected_txt));

        activity.playPauseButton.performClick();
        assertTrue(activity.videoView.IsPlayerPaused());
        // Resuming hides the pause ad again.
        assertEquals("a pause shows the pause ad", View.VISIBLE, activity.findViewById(R.id.ad_pause_v).getVisibility());
        activity.playPauseButton.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_pause_v).getVisibility());

        activity.findViewById(R.id.film_detail_collect).performClick();
        // Collecting writes to the favourites table at once, so the read needs no wait.
        History[] favourites = BestvDao.getInstance().getFavData();
        assertEquals(1, favourites.length);
        assertEquals(2001, favourites[0].vid);
    }

    @Test
    public void membersBitrateAndProgramShowTheVipPromptToOtherUsers() {
        FilmDetailActivity activity = playFilm("1001");
        // For a user who is not a member the option only prompts, and the stream stays on its 800
        // file.
        bitrate(activity, 2).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(AppRunner.visibleTexts(prompt.getWindow().getDecorView()).contains("加入会员"));
        assertTrue(playing(MEDIA + "1001/FDN1001/800.mp4"));
        // Back from the membership screen done, the film reloads and plays on.
        prompt.findViewById(R.id.dlg_btn_ok).performClick();
        ShadowMediaPlayer before = lastPlayer;
        // Delivers RESULT_OK for the screen the ok button started, as if the membership flow had
        // completed.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        // A new player reference that is playing proves the film was loaded again, not simply
        // resumed.
        AppRunner.runUntil(() -> lastPlayer != before && activity.videoView.IsPlayerPlaying());

        // Program 1002 is reserved for members: the screen shows its notice and never prepares a
        // player.
        FilmDetailActivity vipFilm = film("1002").get();
        View vipLayout = vipFilm.findViewById(R.id.video_vip_layout);
        AppRunner.runUntil(() -> vipLayout.getVisibility() == View.VISIBLE);
        assertEquals("开通会员即可观看", text(vipFilm, R.id.video_vip_tip));
        assertFalse(vipFilm.videoView.IsPlayerPrepared());
    }

    @Test
    public void filmWithoutAnIdSaysSo() {
        // With no vid the dialog appears during setup; its ok button finishes the screen.
        ActivityController<FilmDetailActivity> controller = film(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.visibleTexts(dialog.getWindow().getDecorView()).contains("视频ID为空\n点击确定后退出播放"));
        dialog.findViewById(R.id.dlg_btn_ok).performClick();
        assertTrue(controller.get().isFinishing());
        // The lifecycle is ended by hand because the controller was built outside the test's own
        // teardown.
        controller.pause().stop().destroy();
    }

    @Test
    public void resumePointIsSavedOnLeavingAndUsedNextTime() {
        ActivityController<FilmDetailActivity> controller = film("1001");
        FilmDetailActivity activity = controller.get();
        AppRunner.runUntil(() -> activity.videoView.IsPlayerPlaying());
        // Plays 20 seconds of looper time before leaving.
        AppRunner.advance(20000);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back does not leave the screen; only the second finishes it.
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        // Destroying the screen saves the resume point, which the next line reads back from
        // BestvDao.
        controller.pause().stop().destroy();
        long watched = BestvDao.getInstance().getFilmWatched("1001").getWatched();
        // The upper bound of 22000 leaves room for playback time the waits and the prepare delay
        // add.
        assertTrue("watched " + watched, watched >= 20000 && watched < 22000);

        FilmDetailActivity again = playFilm("1001");
        // Reopening seeks to the saved point, so the position is at least what was stored.
        assertTrue(again.videoView.getCurrentPosition() >= watched);
    }

    @Test
    public void fullScreenPlayerPlaysPausesMutesBrightensAndLocks() {
        PlayerActivity activity = player("1001");
        VideoViewShell video = shell(activity);
        AppRunner.runUntil(video::IsPlayerPlaying);
        assertEquals("山海之间", text(activity, R.id.player_progname));
        assertTrue(playing(MEDIA + "1001/FDN1001/800.mp4"));

        activity.findViewById(R.id.btn_playandpause).performClick();
        assertTrue(video.IsPlayerPaused());
        activity.findViewById(R.id.btn_playandpause).performClick();
        assertTrue(video.IsPlayerPlaying());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Set to 5 first so unmuting has a known level to restore.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.findViewById(R.id.btn_sound).performClick();
        assertEquals("the sound button mutes", 0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.findViewById(R.id.btn_sound).performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Each swipe on the left brightens by a fifth from where the last one left it.
        swipeUp(video);
        assertEquals(0.7f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
        swipeUp(video);
        assertEquals(0.9f, activity.getWindow().getAttributes().screenBrightness, 0.01f);

        // Locking hides the controls and makes back do nothing but show the unlock button.
        activity.findViewById(R.id.player_btn_lock).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.lock_layout).getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("a locked player stays", activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock_v).getVisibility());
    }

    @Test
    public void fullScreenPlayerReloadsAfterAFailedLoad() {
        // With the server down the load fails and the screen shows its big play button; starting
        // the server again on the same port lets a tap reload.
        StubServer.stop();
        PlayerActivity activity = player("1001");
        View bigPlay = activity.findViewById(R.id.bigplay_v);
        AppRunner.runUntil(() -> bigPlay.getVisibility() == View.VISIBLE);
        StubServer.start(18080);
        bigPlay.performClick();
        AppRunner.runUntil(shell(activity)::IsPlayerPlaying);
        assertEquals("山海之间", text(activity, R.id.player_progname));

        // A reload that fails while the stream plays on is tried again when the stream ends.
        StubServer.stop();
        bigPlay.performClick();
        AppRunner.runUntil(() -> bigPlay.getVisibility() == View.VISIBLE);
        StubServer.start(18080);
        ShadowMediaPlayer before = lastPlayer;
        // Advancing by the stream's 60000 ms plays it to the end, which triggers the retry and a
        // new player.
        AppRunner.advance(60000);
        AppRunner.runUntil(() -> lastPlayer != before && shell(activity).IsPlayerPlaying());
    }

    @Test
    public void fullScreenPlayerReleasesItsStreamWhenClosedByTheSystem() {
        ActivityController<PlayerActivity> controller = fullScreen("1001");
        AppRunner.runUntil(shell(controller.get())::IsPlayerPlaying);
        ShadowMediaPlayer player = lastPlayer;
        controller.pause().stop().destroy();
        // END is the state a released MediaPlayer reaches, so destroying the screen must have
        // released it.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void castsTheStreamToTheTvChosenFromTheDeviceList() {
        PlayerActivity activity = player("1001");
        AppRunner.runUntil(shell(activity)::IsPlayerPlaying);
        // Device discovery runs in the background, so the list is opened only once a device is
        // known.
        AppRunner.runUntil(() -> !DlnaManager.getInstance().getDevices().isEmpty());

        activity.findViewById(R.id.player_btn_dlna).performClick();
        Dialog devices = ShadowDialog.getLatestDialog();
        ListView list = devices.findViewById(R.id.listview1);
        // The list holds two rows; the one at index 1 is the TV chosen here.
        assertEquals(2, list.getAdapter().getCount());
        View tv = list.getAdapter().getView(1, null, list);
        assertEquals("客厅电视", ((TextView) tv.findViewById(R.id.text)).getText().toString());
        list.performItemClick(tv, 1, 1);
        devices.findViewById(R.id.dlg_btn_ok).performClick();

        // The renderer is expected to receive the current 800 stream and report it as playing.
        AppRunner.runUntil(() -> "PLAYING".equals(ControlPoint.RENDERER.transportState)
                && (MEDIA + "1001/FDN1001/800.mp4").equals(ControlPoint.RENDERER.transportURI));
        assertEquals(ControlPoint.RENDERER, DlnaManager.getInstance().getSelected());
    }

    // The scan screen loads ZBar's native iconv; instrumenting its package lets Robolectric skip that.
    @Test
    @Config(instrumentedPackages = "com.lanvezo.app.activity")
    public void scannedBoxIsBoundShownAndUnbound() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The camera preview is the first child of capture_preview.
        CameraPreview preview = (CameraPreview) ((ViewGroup) capture.findViewById(R.id.capture_preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder makes no real surface, so its callbacks are called by hand with a 640 by
        // 480 size to let the screen set up its preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 640, 480);
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // Feeds one preview frame whose bytes are the text QR: followed by the box uid.
        shadowOf(camera).invokePreviewCallback(("QR:" + BOX).getBytes(StandardCharsets.UTF_8));

        // A scan binds the box on the server for this phone, stores its uid locally and opens
        // BindStbActivity.
        AppRunner.runUntil(() -> BOX.equals(StubServer.boundBox(PHONE)));
        assertEquals(BOX, TokenUtil.getBindBoxUid());
        BindStbActivity boxes = (BindStbActivity) AppRunner.followNext();
        ListView list = boxes.findViewById(R.id.bind_list_view);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("STB客厅", ((TextView) row.findViewById(R.id.bind_ID)).getText().toString());

        row.findViewById(R.id.bind_unbind).performClick();
        // Unbinding asks first, naming the box in the confirm message.
        assertTrue(text(boxes, R.id.confirm_msg).contains("STB客厅"));
        boxes.findViewById(R.id.bind_confirm_ok).performClick();
        AppRunner.runUntil(() -> StubServer.boundBox(PHONE) == null);
        assertEquals(0, list.getAdapter().getCount());
        // After unbinding, the local uid may be null or empty; both count as unbound.
        assertTrue(TokenUtil.getBindBoxUid() == null || TokenUtil.getBindBoxUid().isEmpty());
    }

    @Test
    public void playingFilmIsPushedToTheBoundBox() {
        // The bound uid is set before the film opens; the toast history is cleared so the next
        // toast read comes from the push.
        TokenUtil.setBindBoxUid(BOX);
        FilmDetailActivity activity = playFilm("1001");
        ShadowToast.reset();
        activity.findViewById(R.id.btn_bind_stb).performClick();

        // The push is the last message the connection sent: a ControlRequest targeting the box
        // with the program's item code and title.
        ControlRequest push = (ControlRequest) connection().sent.get(connection().sent.size() - 1);
        assertEquals(BOX, push.target.id);
        assertEquals("ITEM1001", push.stbRequest.itemCode);
        assertEquals("山海之间", push.stbRequest.title);
        assertEquals("已推送到电视", ShadowToast.getTextOfLatestToast());
    }
}
