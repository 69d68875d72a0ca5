/*
 * Builds the detail-and-playback screen for one video program, picked by the id in the launch
 * intent. onCreate sets up views, player listeners and casting, then loadFilm, run directly or
 * after VideoDetailOpener confirms, fires the detail request. Request URLs pass through getContent
 * to taskWorking, which builds the API call, and then to taskComplete, which routes each reply to
 * a handler. The chain is detail, then the episode list for attr 2, then the stream rates for the
 * chosen episode, then the player. The shared episodeIndex, previousEpisodeIndex and rateLoaded
 * fields decide which episode plays and whether the player starts or switches streams.
 */
package com.lanvezo.app.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.adapter.EpisodeAdapter;
import com.lanvezo.app.adapter.RecommendAdapter;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.Episode;
import com.lanvezo.app.bean.ProgramDetail;
import com.lanvezo.app.bean.RecommendBean;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.bean.VideoRate;
import com.lanvezo.app.common.VideoDetailOpener;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.database.FilmWatched;
import com.lanvezo.app.database.History;
import com.lanvezo.app.dialog.InputDialog;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.request.FeedbackOptionRequest;
import com.lanvezo.app.request.FeedbackRequest;
import com.lanvezo.app.request.ProgramDetailRequest;
import com.lanvezo.app.request.ProgramEpisodesRequest;
import com.lanvezo.app.request.VideoRateRequest;
import com.lanvezo.app.request.VideoRecommendRequest;
import com.lanvezo.app.stats.StatsAgent;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.TaskListener;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.app.view.MyGridView;
import com.lanvezo.app.view.PlayerEventListner;
import com.lanvezo.dlna.manager.DlnaManager;
import com.lanvezo.player.BasePlayerActivity;
import com.lanvezo.player.PlayerStreamMode;
import com.lanvezo.smacksdk.xmpp.model.StbRequest;
import com.cloudwise.agent.app.mobile.delegate.CWWebViewUtil;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import android.util.Log;

/**
 * Implements the episode-grid, ad, async-task and player-event callbacks itself; the many small
 * static listener classes below each hold a reference to this activity and call back into its
 * package-visible fields and methods.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class FilmDetailActivity extends BasePlayerActivity implements EpisodeAdapter.OnEpisodeSelectListener,
        AdHelper.Listener, TaskListener, BasePlayerActivity.PlayerEventListener {
    private final String logTag = "FilmDetailActivity";
    protected LinearLayout adLayout;
    protected FrameLayout adPreLayout;
    protected FrameLayout adPauseLayout;
    public TextView titleView;
    private TextView lengthView;
    public TextView expandText;
    public ImageView expandImage;
    public ImageView collectView;
    public ImageView shareView;
    private ImageView downloadView;
    private RelativeLayout jjLayout;
    private MyGridView episodeGrid;
    public RelativeLayout recommendLayout;
    public LinearLayout recommendView;
    public TextView recommendAllView;
    private TextView expandAllView;
    LinearLayout recommendAllRoot;
    private ImageView recommendExpandImage;
    private WebView webView;
    /**
     * Set only by the error page's retry button; while true, retryLoad and the big play button
     * fetch the program detail again instead of resuming the stream.
     */
    boolean needsDetailRefresh = false;
    public LinearLayout webViewLayout;
    /**
     * When true, handleEpisodes starts on the episode recorded in the watch history instead of the
     * first one.
     */
    boolean autoSelectEpisode = true;
    public ArrayList<RecommendBean> recommendList;
    MyGridView recommendGrid;
    RecommendAdapter recommendAdapter;
    /**
     * Created first in onCreate, before the validity check, so onDestroy can always call release
     * on it even when the screen closed early.
     */
    protected DetailDataSource dataSource = null;
    private EpisodeAdapter episodeAdapter;
    DlnaManager dlnaManager;
    String videoId = null;
    private String filmTitle;
    LinearLayout filmRootLayout;
    private View contentView;
    private View rootLayout;
    ProgramDetail programDetail = null;
    ScrollView scrollView;
    private Thread pollThread;
    /**
     * Index of the episode playing before the last switch, or -1 before any switch;
     * handleVideoRates reads it to carry the previous bitrate choice over to the new episode.
     */
    private int previousEpisodeIndex = -1;
    /**
     * Position in programDetail's episode list of the episode being loaded or played; several
     * handlers index the list with it, so it must stay below the list size.
     */
    private int episodeIndex = 0;
    /**
     * Created in onCreate and set to null in onDestroy; code running later, such as the ad-wait
     * thread, checks it for null first.
     */
    AdHelper adHelper = null;
    /**
     * Request codes passed to startActivityForResult by VipLoginClickListener; onActivityResult
     * switches on them.
     */
    protected final int requestLoginCode = 1;
    protected final int requestMemberCode = 2;
    /**
     * Written by each taskWorking branch and read back by taskComplete when passed to
     * ApiClient.handleResponse, so it belongs to whichever request last wrote it.
     */
    private TaskResult taskResult = null;
    /**
     * False until the first stream rates arrive; the first reply initialises the player, and every
     * later one only switches its stream.
     */
    private boolean rateLoaded = false;
    /**
     * Volatile because AdWaitThread polls it from its own thread; setting it true makes that
     * thread end its loop.
     */
    volatile boolean pausedFlag = false;
    /**
     * Playback position taken just before a bitrate switch; taskComplete puts it back to 0 on
     * every finished request.
     */
    int bitrateSwitchPosition = 0;
    /**
     * Checked when the device turns back to portrait; while true, the page is scrolled to its top
     * half a second later and the flag is cleared.
     */
    public volatile boolean pendingRestore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base player activity is created before this layout is set, so its fields such as
        // uiHandler are ready for the steps below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_detail);
        context = this;
        // Reads the launch intent: the video id, image and whether VideoDetailOpener must run
        // first.
        dataSource = new DetailDataSource(FilmDetailActivity.this, context);
        adHelper = new AdHelper(this, context, this);

        // Without a video id, nothing below runs: only a message dialog shows, and onDestroy later
        // finds programDetail null and skips saving history.
        if (!dataSource.isValid()) {
            showMessageDialog(new String[0]);
            return;
        }

        videoId = dataSource.vid;
        // Seeds the detail with the id and image from the intent so that favourites and history
        // have them before the server replies.
        programDetail = new ProgramDetail();
        programDetail.setVid(videoId);
        programDetail.setImage(dataSource.image);

        dlnaManager = DlnaManager.getInstance(this);
        dlnaManager.start();
        // Hands the casting manager's handler to the base activity before the views and listeners
        // that use it are set up.
        setHandler(dlnaManager.getHandler());
        initViews();
        initPlayerListeners();
        initClickListeners();

        // On-demand mode for every program on this screen; the DLNA listener later passes this
        // mode along with the stream.
        setStreamMode(PlayerStreamMode.DEMAND);
        // Message 102 goes to the base activity's handler right after the player views exist.
        uiHandler.sendEmptyMessage(102);

        // When the intent flag is set, VideoDetailOpener decides when loading starts and
        // OpenerCallback then calls loadFilm; otherwise loading starts at once.
        if (dataSource.needsConfirm) {
            VideoDetailOpener.open(FilmDetailActivity.this, new OpenerCallback(this));
        } else {
            loadFilm();
        }
    }

    /**
     * Builds the episode and recommendation adapters before any request is sent, because the reply
     * handlers and extractDataNode write into them.
     */
    final void loadFilm() {
        episodeAdapter = new EpisodeAdapter(this);
        episodeAdapter.setOnEpisodeSelectListener(this);
        episodeAdapter.setShowAll(false);
        episodeGrid.setAdapter(episodeAdapter);
        recommendList = new ArrayList<RecommendBean>();
        recommendAdapter = new RecommendAdapter(this);
        recommendAdapter.setOnItemClickListener(new RecommendClickListener(this));
        recommendGrid.setAdapter(recommendAdapter);

        // Makes this activity the listener for getContent, so each request comes back through
        // taskWorking and taskComplete.
        setAsyncListener(this);
        scrollToTopLater();
        loadDetail();

        // Registers the push receiver and reads the watch history and favourites; handleEpisodes
        // later reads historyEpisode from here to choose the starting episode.
        dataSource.start();
        dataSource.load();

        // Registers for getStbRequest and bindStb calls from the base player.
        super.setPlayerEventListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Only a return to portrait with a pending restore schedules the 500 ms scroll-to-top; the
        // base class handles the change in every case.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT && pendingRestore) {
            uiHandler.postDelayed(new PortraitRestoreTask(this), 500);
        }
        super.onConfigurationChanged(config);
    }

    @Override
    public StbRequest getStbRequest() {
        // Builds the set-top-box request for the item playing now; single films report program
        // index 1.
        int programIndex = 1;
        if (programDetail.getAttr() == 2) {
            // For attr 2 programs, the playing episode's num is parsed as the index, so episode 12
            // gives 12; a num that is not a number makes Integer.valueOf throw.
            programIndex = Integer.valueOf(programDetail.getEpisodes().get(episodeIndex).getNum());
        }

        // The current player position is divided by 1000 with integer division, so 125400 becomes
        // 125.
        return new StbRequest(programDetail.getItemCode(), "0", filmTitle, videoView.getCurrentPosition() / 1000, programIndex);
    }

    private void loadDetail() {
        // The back button is wired only here, so it works only once loading has started.
        backButton.setOnClickListener(new BackClickListener(this));
        // The loading dialog stays up until taskComplete dismisses it for the detail reply.
        LoadingDialog.show(context, false);
        getContent("https://api.example/video/program_detail?app=android");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(logTag, "sss onActivityResult requestCode=" + requestCode);
        Log.e(logTag, "sss onActivityResult resultCode=" + resultCode);

        // Both codes come from VipLoginClickListener; a cancelled or failed result leaves the
        // screen as it was.
        switch (requestCode) {
            case requestLoginCode:
                // After a successful login, the play/pause button is clicked and the program
                // detail is fetched again, so that access is checked once more with the new token.
                if (resultCode == RESULT_OK) {
                    LoadingDialog.show(context, false);
                    playPauseButton.performClick();
                    getContent("https://api.example/video/program_detail?app=android");
                }
                break;
            case requestMemberCode:
                // After a membership purchase, the detail is fetched again so that the new
                // entitlement reaches the stream rates.
                if (resultCode == RESULT_OK) {
                    LoadingDialog.show(context, false);
                    getContent("https://api.example/video/program_detail?app=android");
                }
                break;

            default:
                break;
        }
    }

    private void initViews() {
        // Everything is looked up under the layout set in onCreate; the content view swap at the
        // end of this method comes after all the lookups.
        rootLayout = findViewById(R.id.film_detail_root_layout);
        scrollView = (ScrollView)rootLayout.findViewById(R.id.film_detail_scroll);
        contentView = rootLayout.findViewById(R.id.content_v);
        filmRootLayout = (LinearLayout)contentView.findViewById(R.id.film_root);

        RelativeLayout headLayout = (RelativeLayout)findViewById(R.id.film_info_head_layout);
        titleView = (TextView)findViewById(R.id.film_detail_title);
        lengthView = (TextView)findViewById(R.id.film_detail_length);
        collectView = (ImageView)findViewById(R.id.film_detail_collect);
        shareView = (ImageView)findViewById(R.id.film_detail_share);
        // The share icon is hidden here, and its listener does nothing anyway.
        shareView.setVisibility(View.GONE);
        downloadView = (ImageView)findViewById(R.id.film_detail_download);

        LinearLayout expLayout = (LinearLayout)findViewById(R.id.film_info_brief_layout);
        expandImage = (ImageView)findViewById(R.id.film_detail_expimg);
        expandText = (TextView)findViewById(R.id.film_detail_exptxt);

        jjLayout = (RelativeLayout)findViewById(R.id.film_jj_layout);
        episodeGrid = (MyGridView)findViewById(R.id.layout);
        expandAllView = (TextView)findViewById(R.id.film_detail_all);

        recommendLayout = (RelativeLayout)findViewById(R.id.film_xgtj_layout);
        recommendView = (LinearLayout)findViewById(R.id.xgtj_view);
        recommendAllView = (TextView)findViewById(R.id.xgtj_all);
        recommendAllRoot = (LinearLayout)contentView.findViewById(R.id.xgtj_all_root);
        recommendExpandImage = (ImageView)findViewById(R.id.xgtj_all_expimg);
        recommendGrid = (MyGridView)findViewById(R.id.xgtj_all_gridview);

        webViewLayout = (LinearLayout)contentView.findViewById(R.id.film_webview_layout);
        webView = (WebView)webViewLayout.findViewById(R.id.web_view);
        // Registers the web view with CWWebViewUtil under this activity's class path.
        CWWebViewUtil.addJavascriptInterface(webView, "com/lanvezo/app/activity/FilmDetailActivity");

        adLayout = (LinearLayout)findViewById(R.id.film_ad_layout);
        adPauseLayout = (FrameLayout)findViewById(R.id.ad_pause_v);
        adPreLayout = (FrameLayout)findViewById(R.id.ad_pre_v);

        // The base class binds its player controls from the root layout before the content is
        // replaced by the inner content view.
        initPlayerViews(rootLayout);
        setContentView(contentView);

        Button repeatButton = (Button)findViewById(R.id.btn_error);
        // The error page's retry button marks that a new detail fetch is needed and then runs
        // retryLoad.
        repeatButton.setOnClickListener(new ErrorRetryClickListener(this));
    }

    private void scrollToTopLater() {
        // Scrolls the page to its top 10 ms later, once the views are laid out.
        uiHandler.postDelayed(new LayoutUpdateTask(this), 10);
    }


    /**
     * Runs each request named by its first argument and returns the raw reply text; strings[1],
     * where present, carries the episode's fdn code or the feedback text.
     */
    @Override
    public String taskWorking(String[] strings) {
        String data = null;
        Log.e(logTag, "sss taskWorking programDetail=" + programDetail.getAttr());
        Log.e(logTag, "sss taskWorking vid=" + videoId);

        // Each branch builds a fresh TaskResult, which ApiClient.request fills in and taskComplete
        // later reads from the shared field.
        if (strings[0].equals("https://api.example/video/program_detail?app=android")) {
            ProgramDetailRequest request = new ProgramDetailRequest(context);
            request.setVid(videoId);
            taskResult = new TaskResult();
            data = ApiClient.request(context, request, taskResult);
        } else if (strings[0].equals("https://api.example/video/program_episodes?app=android")) {
            ProgramEpisodesRequest request = new ProgramEpisodesRequest(context);
            request.setVid(videoId);
            taskResult = new TaskResult();
            Log.e(logTag, "sss VIDEO_PROGRAM_EPISODES_URL taskResult=" + taskResult);
            data = ApiClient.request(context, request, taskResult);
        } else if (strings[0].equals("https://api.example/video/video_rate")) {
            // A rate request without an fdn code argument sends nothing: it returns an empty reply
            // and clears taskResult.
            if (strings.length < 2) {
                taskResult = null;
                data = "";
            } else {
                // The rate request is reported to stats before it is sent, for the current video
                // id and the episode's fdn code.
                StatsAgent.reportRateRequest(context, videoId, strings[1]);
                VideoRateRequest videoRateRequest = new VideoRateRequest(context);
                videoRateRequest.setVideo(videoId, strings[1]);
                taskResult = new TaskResult();
                data = ApiClient.request(context, videoRateRequest, taskResult);
            }
        } else if (strings[0].equals("https://api.example/video/recommend")) {
            VideoRecommendRequest request = new VideoRecommendRequest(context);
            request.setVideoId(videoId);
            taskResult = new TaskResult();
            data = ApiClient.request(context, request, taskResult);
        } else if (strings[0].equals("https://api.example/feedback/options")) {
            FeedbackOptionRequest request = new FeedbackOptionRequest(context);
            taskResult = new TaskResult();
            data = ApiClient.request(context, request, taskResult);
        } else if (strings[0].equals("https://api.example/feedback")) {
            FeedbackRequest request = new FeedbackRequest(context);
            // The feedback branch reads strings[1] without a length check, so callers must pass
            // the text.
            request.setParams(null, strings[1]);
            request.setVideoInfo(String.valueOf(videoId), "", streamId);
            taskResult = new TaskResult();
            data = ApiClient.request(context, request, taskResult);
        }
        // Returns null when the URL matches no branch; taskComplete then finds no matching branch
        // for it either.
        return data;
    }

    @Override
    public void taskComplete(String data, String[] params) {
        LogUtil.debug("taskComplete", "sss taskComplete mContext=" + context);
        LogUtil.debug("taskComplete", "sss taskComplete params=" + params);
        LogUtil.debug("taskComplete", "sss taskComplete params[0]=" + params[0]);

        // Drops any reply that arrives after the screen has started finishing, so no handler
        // touches views that are being torn down.
        if (context == null || isFinishing()) return;
        bitrateSwitchPosition = 0;

        // Routes by the same URL string that started the request; every branch dismisses the
        // loading dialog before parsing.
        if (params[0].equals("https://api.example/video/recommend")) {
            LogUtil.debug("taskComplete", "sss taskComplete params[0]=https://api.example/video/recommend");
            LoadingDialog.dismiss();
            // Recommendations go to RecommendResultCallback, which fills the three-item strip and
            // the full grid.
            ApiClient.handleResponse(context, data, taskResult, new RecommendResultCallback(this));
        } else if (params[0].equals("https://api.example/video/program_detail?app=android")) {
            LoadingDialog.dismiss();
            Log.e(logTag, "sss VIDEO_PROGRAM_DETAIL_URL data=" + data);
            Log.e(logTag, "sss VIDEO_PROGRAM_DETAIL_URL taskResult=" + taskResult.getRoot());
            Log.e(logTag, "sss VIDEO_PROGRAM_DETAIL_URL taskResult=" + taskResult.getData());
            Log.e(logTag, "sss VIDEO_PROGRAM_DETAIL_URL taskResult=" + taskResult.getErrorMsg());

            // handleResponse hands the parsed root to handleProgramDetail, which goes on to the
            // episode or rate request.
            ApiClient.handleResponse(context, data, taskResult, new ApiClient.DataListener() {
                @Override
                public void onFinished(JsonNode node) {
                    handleProgramDetail(node);
                }
            });
        } else if (params[0].equals("https://api.example/video/program_episodes?app=android")) {
            LoadingDialog.dismiss();
            ApiClient.handleResponse(context, data, taskResult, new ApiClient.DataListener() {
                @Override
                public void onFinished(JsonNode node) {
                    handleEpisodes(node);
                }
            });
        } else if (params[0].equals("https://api.example/video/video_rate")) {
            LoadingDialog.dismiss();
            // Only a missing result together with the literal reply "ERROR" shows the empty-fdn
            // toast; any other reply goes through handleResponse.
            if (taskResult == null && data.equals("ERROR")) {
                ToastUtil.show(context, R.string.error_fdn_empty);
            } else {
                LogUtil.debug("FilmDetailActivity", "" + data);
                ApiClient.handleResponse(context, data, taskResult, new ApiClient.DataListener() {
                    @Override
                    public void onFinished(JsonNode node) {
                        handleVideoRates(node);
                    }
                });
            }
        } else if (params[0].equals("https://api.example/feedback/options")) {
            LoadingDialog.dismiss();
            ApiClient.handleResponse(context, data, taskResult, new FeedbackOptionsCallback(this));
        } else if (params[0].equals("https://api.example/feedback")) {
            LoadingDialog.dismiss();
            ApiClient.handleResponse(context, data, taskResult, new FeedbackResultCallback(this));
        }
    }

    private void handleVideoRates(JsonNode data) {
        // extractDataNode returns null on a nonzero code or missing data, after it has already
        // shown the tip and toast, so here the method just stops.
        JsonNode dataNode = extractDataNode(data);
        if (dataNode == null) return;

        // At least two fields are needed under data. findValue searches nested nodes too, so
        // livestream and download may sit at any depth.
        if (dataNode.size() >= 2) {
            JsonNode liveNodes = dataNode.findValue("livestream");
            JsonNode downNodes = dataNode.findValue("download");
            if (liveNodes != null && liveNodes.isArray()) {
                LogUtil.debug(logTag, "sss finishVideoRateTask liveNodes=" + liveNodes);
                LogUtil.debug(logTag, "sss finishVideoRateTask downNodes=" + downNodes);
                ArrayList<VideoRate> playRates = new ArrayList<VideoRate>();
                // An entry is kept only with a non-empty name and a bitrate of at least 0; a
                // missing or non-numeric bitrate becomes -1 and drops the entry.
                for (int i = 0; i < liveNodes.size(); i++) {
                    JsonNode liveNode = liveNodes.get(i);
                    if (liveNode != null) {
                        String name = liveNode.findValue("name") == null ? null : liveNode.findValue("name").asText();
                        if (!StringUtil.isEmpty(name)) {
                            int bitrate = liveNode.findValue("bitrate") == null ? -1 : liveNode.findValue("bitrate").asInt(-1);
                            if (bitrate >= 0) {
                                boolean isVip = liveNode.findValue("is_vip") == null ? false : liveNode.findValue("is_vip").asBoolean(false);
                                String url = liveNode.findValue("url") == null ? null : liveNode.findValue("url").asText();
                                int noticeCode = liveNode.findValue("notice_code") == null ? -1 : liveNode.findValue("notice_code").asInt(-1);
                                VideoRate playRate = new VideoRate();
                                playRate.setBitrate(bitrate);
                                playRate.setName(name);
                                playRate.setUrl(url);
                                playRate.setVip(isVip);
                                playRate.setNoticeCode(noticeCode);
                                LogUtil.debug(logTag, "sss finishVideoRateTask playRates.url=" + url);
                                playRates.add(playRate);
                            }
                        }
                    }
                }

                // If every entry was dropped, the user is warned and the episode keeps whatever
                // rates it had before.
                if (playRates == null || playRates.size() < 1) {
                    ToastUtil.show(context, R.string.warning_play_address);
                    return;
                }
                // The rates are stored on the episode at episodeIndex, which playEpisode has
                // already moved to the new episode.
                programDetail.getEpisodes().get(episodeIndex).setPlayRates(playRates);

                // Download rates follow the same filter as play rates, but their absence does not
                // stop playback; the episode then keeps no new download list.
                if (downNodes != null && downNodes.isArray()) {
                    ArrayList<VideoRate> downloadRates = new ArrayList<VideoRate>();
                    for (int i = 0; i < downNodes.size(); i++) {
                        JsonNode downNode = downNodes.get(i);
                        if (downNode != null) {
                            String name = downNode.findValue("name") == null ? null : downNode.findValue("name").asText();
                            if (!StringUtil.isEmpty(name)) {
                                int bitrate = downNode.findValue("bitrate") == null ? -1 : downNode.findValue("bitrate").asInt(-1);
                                if (bitrate >= 0) {
                                    boolean isVip = downNode.findValue("is_vip") == null ? false : downNode.findValue("is_vip").asBoolean(false);
                                    String url = downNode.findValue("url") == null ? null : downNode.findValue("url").asText();
                                    int noticeCode = downNode.findValue("notice_code") == null ? -1 : downNode.findValue("notice_code").asInt(-1);
                                    VideoRate downRate = new VideoRate();
                                    downRate.setBitrate(bitrate);
                                    downRate.setName(name);
                                    downRate.setUrl(url);
                                    downRate.setVip(isVip);
                                    downRate.setNoticeCode(noticeCode);
                                    downloadRates.add(downRate);
                                }
                            }
                        }
                    }
                    programDetail.getEpisodes().get(episodeIndex).setDownloadRates(downloadRates);
                }

                // Clears the base class's play state and the resume-after-error flag before a new
                // stream starts.
                playState = 0;
                isPendingResume = false;

                Episode episode = programDetail.getEpisodes().get(episodeIndex);
                // The first reply starts the player on the episode's default rate; later replies
                // come from episode changes and switch the running player.
                if (!rateLoaded) {
                    if (episode.getDefaultPlayRate() == null) {
                        ToastUtil.show(context, R.string.error_rate_empty);
                        return;
                    }

                    streamId = episode.getDefaultPlayRate().getUrl();
                    Log.e(logTag, "" + streamId);
                    initPlayer(streamId, videoId, programDetail.getEpisodes().get(episodeIndex).getNum());
                    rateLoaded = true;
                    // webUrl is declared null, so this condition holds and recommendations are
                    // fetched once, after the first stream starts.
                    if (dataSource.webUrl == null) {
                        getContent("https://api.example/video/recommend");
                    }
                } else {
                    // Carries the previous episode's chosen bitrate over. getNextSelectedIndex
                    // returns -1 when the new episode has no matching rate, and the default rate
                    // is then used instead.
                    VideoRate videoRate = previousEpisodeIndex < 0 ? null : programDetail.getEpisodes().get(previousEpisodeIndex).getSelectedPlayRate();
                    VideoRate selectedRate;
                    if (videoRate == null || episode.getNextSelectedIndex(videoRate) == -1) {
                        selectedRate = episode.getDefaultPlayRate();
                    } else {
                        int index = episode.getNextSelectedIndex(videoRate);
                        selectedRate = episode.getPlayRates().get(index);
                    }
                    if (selectedRate == null) {
                        ToastUtil.show(context, R.string.error_rate_empty);
                        return;
                    }

                    streamId = selectedRate.getUrl();
                    Log.e(logTag, "" + streamId);
                    switchPlayer(streamId, videoId, programDetail.getEpisodes().get(episodeIndex).getNum());
                    // The player title is rebuilt from the program title and the new episode's num
                    // each time the episode changes.
                    filmTitle = getString(R.string.film_detail_title, programDetail.getTitle(), programDetail.getEpisodes().get(episodeIndex).getNum());
                    programNameText.setText(filmTitle);
                    episodeAdapter.updatePlayingIndex(episodeIndex);
                }
                // Hides the big play button and shows the progress spinner until the player
                // reports that it has begun.
                bigPlayView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                // Gives the base player the episode so it can list that episode's bitrates.
                super.setEpisode(programDetail.getEpisodes().get(episodeIndex));
            } else {
                // Fewer than two fields under data, or no livestream array, means there is nothing
                // to play.
                super.showPlayFailedDialog();
                ToastUtil.show(context, R.string.error_play_address_empty);
            }
        }
    }

    private void handleEpisodes(JsonNode data) {
        JsonNode dataNode = extractDataNode(data);
        if (dataNode == null || dataNode.isNull()) {
            return;
        }

        try {
            JsonNode listNodes = dataNode.findValue("list");
            if (listNodes != null && listNodes.isArray()) {
                // The list is rebuilt from scratch and episodeIndex is reset; only entries with
                // both a num and an fdn code are added.
                programDetail.getEpisodes().clear();
                episodeIndex = 0;
                for (int i = 0; i < listNodes.size(); i++) {
                    if (listNodes.get(i).get("num") == null || StringUtil.isEmpty(listNodes.get(i).get("num").asText())) continue;

                    String num = listNodes.get(i).get("num").asText();
                    if (listNodes.get(i).get("") != null && !StringUtil.isEmpty(listNodes.get(i).get("").asText())) {
                        String fdnCode = listNodes.get(i).get("").asText();
                        Log.e(logTag, "sss finishProgramEpisodesTask fdnCode=" + fdnCode);

                        Episode episode = new Episode(videoId);
                        episode.setNum(num);
                        episode.setFdnCode(fdnCode);
                        episode.setPlaying(false);
                        if (autoSelectEpisode && dataSource.historyEpisode != null && dataSource.historyEpisode.getNum().equals(num)) {
                            episode.setPlaying(true);
                            // The size before adding is the index this episode will get. For
                            // example, with history num "3" and list nums 1, 2, 3, episodeIndex
                            // becomes 2.
                            episodeIndex = programDetail.getEpisodes().size();
                        }
                        programDetail.getEpisodes().add(episode);
                    }
                }
                // With no history match, the first episode is marked playing. If no entry
                // qualified, get(0) throws and the catch below shows the failure dialog.
                if (episodeIndex == 0) {
                    programDetail.getEpisodes().get(episodeIndex).setPlaying(true);
                }
            } else {
                // A reply without a list array clears the episode grid and shows the play-failed
                // dialog.
                lengthView.setText(getString(R.string.text_episode));
                episodeAdapter.setProgramDetail(null);
                episodeGrid.setAdapter(episodeAdapter);

                super.showPlayFailedDialog();

                return;
            }
        } catch (Exception ex) {
            LogUtil.debug(logTag, "sss finishProgramEpisodesTask ex=" + ex);
            ex.printStackTrace();

            super.showPlayFailedDialog();

            return;
        }

        // The episode count fills the length label for series.
        lengthView.setText(getString(R.string.text_episode, programDetail.getEpisodes().size() + ""));

        filmTitle = getString(R.string.film_detail_title, programDetail.getTitle(), programDetail.getEpisodes().get(episodeIndex).getNum());
        programNameText.setText(filmTitle);

        episodeAdapter.setPlayingIndex(episodeIndex);
        episodeAdapter.setProgramDetail(programDetail);
        episodeGrid.setAdapter(episodeAdapter);
        scrollToTopLater();
        LoadingDialog.show(context, false);
        Log.e(logTag, "" + programDetail.getEpisodes().get(episodeIndex).getFdnCode());
        // Asks for the stream rates of the chosen episode; handleVideoRates then starts the
        // player.
        getContent("https://api.example/video/video_rate", programDetail.getEpisodes().get(episodeIndex).getFdnCode());
    }

    private void handleProgramDetail(JsonNode data) {
        JsonNode dataNode = extractDataNode(data);
        if (dataNode == null || dataNode.isNull()) {
            return;
        }

        try {
            // Missing fields fall back to empty strings, and a missing attr becomes -1. A present
            // but non-numeric attr reads as 1 because of the asInt default.
            programDetail.setTitle(dataNode.findValue("title") == null ? "" : dataNode.findValue("title").asText());
            programDetail.setInfo(dataNode.findValue("info") == null ? "" : dataNode.findValue("info").asText());
            programDetail.setAttr(dataNode.findValue("attr") == null ? -1 : dataNode.findValue("attr").asInt(1));
            programDetail.setItemCode(dataNode.findValue("itemcode") == null ? "" : dataNode.findValue("itemcode").asText());

            // An attr of -1 here means the reply had no attr at all, and the screen shows the
            // play-failed dialog.
            if (programDetail.getAttr() == -1) {
                super.showPlayFailedDialog();
                return;
            }

            filmTitle = programDetail.getTitle();
            programNameText.setText(filmTitle);
            titleView.setText(programDetail.getTitle());
            expandText.setText(programDetail.getInfo());

            // Whether the expand arrow shows depends on the line count of the text just set, and
            // the brief toggle collapses back to these same two lines.
            if (expandText.getLineCount() <= 2) {
                expandImage.setVisibility(View.GONE);
            } else {
                expandImage.setVisibility(View.VISIBLE);
            }

            JsonNode adNode = dataNode.findValue("ad_mplus");
            // The ads are parsed from the reply. A pause ad is prepared now so that pausing can
            // show it at once.
            adHelper.parseAds(adNode);
            if (adHelper.pauseAd != null) {
                adHelper.prepare(adHelper.pauseAd);
            }

            // With no pre-roll ad, the default ad shows in slot 2 and AdWaitThread polls until the
            // player is prepared, then hides that same slot.
            if (adHelper.preAd == null) {
                adHelper.show(adHelper.defaultAd, 2);
                progressView.setVisibility(View.VISIBLE);
                if (pollThread != null && pollThread.isAlive()) {
                    pausedFlag = true;
                }
                pausedFlag = false;
                pollThread = new AdWaitThread(this);
                pollThread.start();
            }

            // A program with attr 2 gets its episodes from a second request. Length and fdn code
            // here apply only to single films.
            if (programDetail.getAttr() == 2) {
                LoadingDialog.show(context, false);
                getContent("https://api.example/video/program_episodes?app=android");
                return;
            }

            programDetail.setLength(dataNode.findValue("length") == null ? 0 : dataNode.findValue("length").asInt(0));

            // A single film without an fdn code in the reply cannot be played.
            if (dataNode.findValue("") == null || StringUtil.isEmpty(dataNode.findValue("").asText())) {
                super.showPlayFailedDialog();
                return;
            }

            episodeIndex = 0;
            programDetail.getEpisodes().clear();
            // A single film becomes one episode with num "0"; onDestroy reports that num as "1" in
            // the history broadcast.
            Episode episode = new Episode(videoId);
            episode.setNum("0");
            episode.setFdnCode(dataNode.findValue("").asText());
            episode.setPlaying(true);
            programDetail.getEpisodes().add(episode);
        } catch (Exception ex) {
            LogUtil.debug(logTag, "sss finishProgramDetailTask ex=" + ex);

            super.showPlayFailedDialog();
            return;
        }

        // Single films show their length, converted by getLength4Min, in place of an episode
        // count.
        lengthView.setText(getString(R.string.film_length_text, programDetail.getLength4Min()));
        episodeAdapter.setPlayingIndex(0);
        episodeAdapter.setProgramDetail(programDetail);
        episodeGrid.setAdapter(episodeAdapter);
        LoadingDialog.show(context, false);
        getContent("https://api.example/video/video_rate", programDetail.getEpisodes().get(0).getFdnCode());
    }

    /**
     * Checks the reply's code and returns its data node, or null on failure after the VIP tip and
     * a toast have been shown.
     */
    private JsonNode extractDataNode(JsonNode data) {
        int code = -1;
        String msg = "";
        JsonNode dataNode = null;
        try {
            // data is read before code; if code or error is missing, the exception leaves code at
            // -1 or msg empty, and the reply counts as failed.
            dataNode = data.findValue("data");
            code = data.findValue("code").asInt();
            msg = data.findValue("error").asText("");
        } catch (Exception ex) {
            LogUtil.debug(logTag, "sss getProgramDataNode catch exception:" + ex.getMessage());
        }

        if (code != 0) {
            StatsAgent.reportErrorCode(code);
        }

        // Success needs code 0 and a non-null data node; the VIP tip is then hidden.
        if (code == 0 && dataNode != null && !dataNode.isNull()) {
            super.showVipTip(false, code, new String[0]);
        } else {
            // On failure, the episode grid is emptied before the tip is shown.
            episodeAdapter.setProgramDetail(null);
            episodeGrid.setAdapter(episodeAdapter);

            if (msg.equals("")) {
                super.showVipTip(true, code, new String[0]);
            } else {
                // Not logged in: report the login-required code instead of the server message
                if (TokenUtil.getUUID().isEmpty()) {
                    code = 20013;
                    msg = "";
                }
                super.showVipTip(true, code, new String[]{msg});
            }

            // The toast shows the server message, which is blank when the reply had none or when
            // the user is not logged in.
            ToastUtil.showText(context, msg);

            dataNode = null;
        }
        return dataNode;
    }

    private void initPlayer(String url, String vid, String num) {
        // A pre-roll ad, if parsed, shows in slot 0 before the player is created.
        if (adHelper.preAd != null) {
            adHelper.show(adHelper.preAd, 0);
        }
        // Used only for the first stream; later streams go through switchPlayer.
        videoView.init(this, url, vid, num, null, null, false);
    }

    private void switchPlayer(String url, String vid, String num) {
        // Reuses the existing player, which initPlayer must have created; callers pass null vid
        // and num for bitrate changes and retries.
        videoView.next(url, vid, num, null, null, false);
    }

    @Override
    public void onResume() {
        // The pause ad is resumed before the base class resumes the player.
        if (isPauseAdShowing) {
            adHelper.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the screen stops the ad-wait thread; it is not restarted on resume.
        if (pollThread != null && pollThread.isAlive()) {
            pausedFlag = true;
        }
        if (isPauseAdShowing) {
            adHelper.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters the push receiver first. In the early-return case from onCreate, there is
        // nothing to unregister.
        dataSource.release();
        LogUtil.debug(logTag, "sss FilmDetailActivity onDestroy");
        // History is saved only when an episode exists at episodeIndex, so a screen that never
        // loaded episodes saves nothing.
        if (videoView != null && programDetail != null
                && programDetail.getEpisodes() != null
                && programDetail.getEpisodes().size() > episodeIndex) {
            long duration = stopPosition;
            LogUtil.debug(logTag, "sss onDestroy watched=" + duration);
            LogUtil.debug(logTag, "sss onDestroy duration=" + stopDuration);
            // A stop position past the duration is stored as 0. For example, a position of 5400
            // with a duration of 5300 saves 0.
            if (stopPosition > stopDuration) {
                duration = 0;
            }
            BestvDao.getInstance().insertFilmWatched(videoId, programDetail.getEpisodes().get(episodeIndex).getNum(), duration);
            LogUtil.debug(logTag, "sss ACTION_SEND_HISTORY_DATA");
            Intent intent = new Intent();
            intent.setAction("com.lanvezo.server.ThemeManager.action.SEND_HISTORY_DATA");
            intent.putExtra("image", programDetail.getImage());
            intent.putExtra("title", programDetail.getTitle());
            intent.putExtra("", videoId);
            // Single films have episode num "0", and the broadcast reports them as episode "1".
            intent.putExtra("watchedNum", programDetail.getEpisodes().get(episodeIndex).getNum().equals("0") ? "1" : programDetail.getEpisodes().get(episodeIndex).getNum());
            intent.putExtra("watchedTime", duration);
            sendBroadcast(intent);
        }
        // The detail is dropped here, before the web view, ads and casting are shut down, and
        // before the base class is destroyed last.
        programDetail = null;

        if (webView != null) {
            if (webViewLayout != null) {
                // The web view is detached from its parent before destroy and then set to null.
                webViewLayout.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        if (adHelper != null) {
            adHelper.release();
            adHelper = null;
        }

        if (dlnaManager != null) {
            dlnaManager.stop();
        }

        super.onDestroy();
    }

    private void initClickListeners() {
        // All ad areas and the recommendation sections start hidden; the reply handlers show them
        // when there is data.
        adPreLayout.setVisibility(View.GONE);
        adPauseLayout.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        recommendAllRoot.setVisibility(View.GONE);

        recommendAllView.setOnClickListener(new RecommendAllClickListener(this));
        recommendExpandImage.setOnClickListener(new RecommendCollapseClickListener(this));

        expandAllView.setOnClickListener(new ExpandAllClickListener(this));
        expandImage.setOnClickListener(new BriefExpandClickListener(this));

        collectView.setOnClickListener(new CollectClickListener(this));

        shareView.setOnClickListener(new ShareClickListener(this));

        downloadView.setOnClickListener(new DownloadClickListener(this));

        dlnaButton.setOnClickListener(new DlnaClickListener(this));

        // The web page branch needs a web URL, and DetailDataSource declares webUrl as null.
        if (dataSource.webUrl != null) {
            recommendAllRoot.setVisibility(View.GONE);
            jjLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);
            dataSource.setupWebView(webView);
            // The user's token is added to the page URL as a query parameter.
            String url = dataSource.webUrl + "&token=" + TokenUtil.getToken();
            LogUtil.debug(logTag, dataSource.webUrl);
            webView.loadUrl(url);

        }
    }

    private void initPlayerListeners() {
        // The base class's own control listeners are set first; the buttons wired below then get
        // this screen's handlers instead.
        super.setupListeners();

        shareButton.setOnClickListener(new ShareButtonClickListener(this));

        videoView.setPlayerEventListner(new PlayerEventHandler(this));
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));

        nextButton.setOnClickListener(new NextClickListener(this));

        bigPlayView.setOnClickListener(new BigPlayClickListener(this));
        // Syncs the play button icon with the player's state before any stream exists.
        updatePlayButton();
    }

    /**
     * Chooses a retry path: a new detail fetch when the retry button asked for one, or a restart
     * of the current stream after a play error.
     */
    final void retryLoad() {
        if (needsDetailRefresh) {
            bigPlayView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            getContent("https://api.example/video/program_detail?app=android");
        } else if (isPendingResume) {
            if (!StringUtil.isEmpty(streamId)) {
                bigPlayView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);

                playState = 0;
                isPendingResume = false;
                // Replays the last stream URL in the existing player; without a URL, only a toast
                // is shown.
                switchPlayer(streamId, null, null);
            } else {
                ToastUtil.show(context, R.string.error_play_address_empty);
            }
        }
    }

    /**
     * The next button goes to the following episode only if it exists and has an fdn code;
     * otherwise it resets the player view and leaves fullscreen.
     */
    final void playNextEpisode() {
        List<Episode> episodes = programDetail.getEpisodes();
        if (episodes != null && episodeIndex + 1 < episodes.size() && !StringUtil.isEmpty(episodes.get(episodeIndex + 1).getFdnCode())) {
            playEpisode(episodeIndex + 1);
        } else {
            bigPlayView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            seekBar.setProgress(0);

            handleFullscreenBack();
        }
    }

    /**
     * Runs when playback ends. A locked screen blocks advancing, and the last episode shows the
     * no-next notice with message 107 sent 2 seconds later.
     */
    final void onEpisodeEnd() {
        if (isLocked) {
            ToastUtil.show(context, R.string.warning_lock_screen);
            return;
        }

        List<Episode> episodes = programDetail.getEpisodes();
        // Unlike playNextEpisode, the fdn code is not checked here; playEpisode shows the expired
        // toast instead.
        if (episodes != null && episodeIndex + 1 < episodes.size()) {
            playEpisode(episodeIndex + 1);
        } else {
            noNextView.setVisibility(View.VISIBLE);
            Message msg = Message.obtain();
            msg.what = 107;
            uiHandler.sendMessageDelayed(msg, 2000);
        }
    }

    @Override
    public void onEpisodeSelected(int index) {
        // Tapping the episode already playing only shows a toast.
        if (index == episodeIndex) {
            ToastUtil.show(context, R.string.curr_playing);
        } else {
            playEpisode(index);
        }
    }

    /**
     * Moves to another episode by fetching its rates; handleVideoRates then switches the stream
     * and updates the title and grid highlight.
     */
    private void playEpisode(int index) {
        if (videoView != null) {
            if (StringUtil.isEmpty(programDetail.getEpisodes().get(index).getFdnCode())) {
                ToastUtil.show(context, R.string.error_fdn_expire);
            } else {
                ToastUtil.show(context, R.string.play_next);
                // The indexes change before the rates arrive, so previousEpisodeIndex lets the new
                // episode keep the old bitrate choice.
                previousEpisodeIndex = episodeIndex;
                episodeIndex = index;
                LoadingDialog.show(context, false);
                getContent("https://api.example/video/video_rate", programDetail.getEpisodes().get(episodeIndex).getFdnCode());
            }
        }
    }

    @Override
    public void onBitrateSelected(int index) {
        Episode episode = programDetail.getEpisodes().get(episodeIndex);
        // Moves the selection mark from the current rate to the chosen one, then hands the episode
        // back to the base player to refresh the bitrate list.
        episode.getSelectedPlayRate().setSelected(false);
        episode.getPlayRates().get(index).setSelected(true);
        super.setEpisode(episode);

        bitrateOptionsLayout.setVisibility(View.GONE);
        // Keeps the playback position taken at the moment of the switch.
        bitrateSwitchPosition = (int)videoView.getCurrentPosition();

        progressView.setVisibility(View.VISIBLE);
        switchPlayer(episode.getPlayRates().get(index).getUrl(), null, null);
    }

    @Override
    public void onPlayFailed(int code, String error) {
        // Builds a dialog that cannot be dismissed by back; logged-out users see the login text in
        // place of the server's error.
        final InputDialog inputDialog = new InputDialog(FilmDetailActivity.this);
        String loginOrPay = "";
        if (TokenUtil.getUUID().isEmpty()) {
            loginOrPay = getString(R.string.string_user_login);
            error = getString(R.string.warning_user_login);
        } else {
            loginOrPay = getString(R.string.join_member);
        }
        inputDialog.setMessage(error);
        inputDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        inputDialog.setCancelable(false);
        // The positive button opens login or membership, and each returns to onActivityResult with
        // a request code.
        inputDialog.setPositiveButton(loginOrPay, new VipLoginClickListener(this, inputDialog));
        inputDialog.setNegativeButton(R.string.keep_watching, new KeepWatchingClickListener(this, inputDialog));
        inputDialog.show();
    }

    @Override
    public void bindStb() {
        // A set-top-box binding starts playback the same way a tap on the big play button does.
        bigPlayView.performClick();
    }

    /**
     * What the screen was opened with (extras vid, image, jpush; the favourites list hands the vid
     * under a blank key), the episode last watched, and the push that replaces this screen.
     */
    static class DetailDataSource {
        /**
         * Extras are read once in the constructor; the push receiver and history are handled in
         * start and load.
         */
        private final FilmDetailActivity activity;
        final String vid;
        final String image;
        final boolean needsConfirm;
        // No caller hands a web page for the detail.
        final String webUrl = null;
        Episode historyEpisode;
        private BroadcastReceiver pushReceiver;

        DetailDataSource(FilmDetailActivity activity, Context context) {
            this.activity = activity;
            Intent intent = activity.getIntent();
            String id = intent.getStringExtra("vid");
            // The vid extra is used when present; otherwise the id comes from the second extra
            // read here.
            vid = id != null ? id : intent.getStringExtra("");
            image = intent.getStringExtra("image");
            // A true flag makes onCreate wait for VideoDetailOpener before loading.
            needsConfirm = intent.getBooleanExtra("jpush", false);
        }

        boolean isValid() {
            return !StringUtil.isEmpty(vid);
        }

        /**
         * A pushed film opens a new detail screen; this one closes.
         */
        void start() {
            // Any broadcast on this action finishes this screen, whatever it carries.
            pushReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    activity.finish();
                }
            };
            // Registered in start, which loadFilm calls, and unregistered in release from
            // onDestroy; release checks for null, so it also works if start never ran.
            activity.registerReceiver(pushReceiver, new IntentFilter("PushFilmDetailBroadcastAction"));
        }

        /**
         * Reads the episode last watched and whether the film is a favourite.
         */
        void load() {
            // Only the episode num of the last watch is kept; handleEpisodes compares it with each
            // listed num.
            FilmWatched watched = BestvDao.getInstance().getFilmWatched(vid);
            if (watched != null) {
                historyEpisode = new Episode(vid);
                historyEpisode.setNum(watched.getNum());
            }
            History[] favourites = BestvDao.getInstance().getFavData();
            // The favourites' numeric vids are compared as strings with this screen's id. A match
            // selects the collect icon, which CollectClickListener uses as its current state.
            for (int i = 0; favourites != null && i < favourites.length; i++) {
                if (String.valueOf(favourites[i].vid).equals(vid)) {
                    activity.collectView.setSelected(true);
                }
            }
        }

        void release() {
            if (pushReceiver != null) {
                activity.unregisterReceiver(pushReceiver);
                pushReceiver = null;
            }
        }

        void setupWebView(WebView webView) {
            // Turns on JavaScript and keeps page navigation inside the web view through a default
            // client.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
        }
    }

    /**
     * Starts loading once VideoDetailOpener reports it is ready.
     */
    static class OpenerCallback implements VideoDetailOpener.Callback {
        private final FilmDetailActivity activity;

        OpenerCallback(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReady() {
            activity.loadFilm();
        }
    }

    /**
     * A recommended program opens its own detail screen.
     */
    static class RecommendClickListener implements RecommendAdapter.OnItemClickListener {
        private final FilmDetailActivity activity;

        RecommendClickListener(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(RecommendBean bean) {
            // Opens a new detail screen for the recommended program on top of this one; this
            // screen stays open.
            Intent intent = new Intent(activity, FilmDetailActivity.class);
            intent.putExtra("vid", bean.vid);
            intent.putExtra("name", bean.title);
            intent.putExtra("image", bean.image);
            activity.startActivity(intent);
        }
    }

    static class PortraitRestoreTask implements Runnable {
        private final FilmDetailActivity activity;

        PortraitRestoreTask(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Clears the flag before scrolling, so each return to portrait restores the page at
            // most once.
            activity.pendingRestore = false;
            activity.scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Once the page is laid out, shows it from its top.
     */
    static class LayoutUpdateTask implements Runnable {
        private final FilmDetailActivity activity;

        LayoutUpdateTask(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The scroll view may be missing if the layout was never set up.
            if (activity.scrollView != null) {
                activity.scrollView.scrollTo(0, 0);
            }
        }
    }

    /**
     * The page's reload button loads the detail again.
     */
    static class ErrorRetryClickListener implements View.OnClickListener {
        private final FilmDetailActivity activity;

        ErrorRetryClickListener(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.needsDetailRefresh = true;
            activity.retryLoad();
        }
    }

    /**
     * data.list of the recommendations: the first three under the detail, all in the expanded grid.
     */
    static class RecommendResultCallback implements ApiClient.DataListener {
        private final FilmDetailActivity activity;

        RecommendResultCallback(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFinished(JsonNode root) {
            // path returns a missing node instead of null, so only a null root needs the explicit
            // check; an empty or absent list leaves the old recommendations in place.
            JsonNode list = root == null ? null : root.path("data").path("list");
            if (list == null || !list.isArray() || list.size() == 0) {
                return;
            }
            // The list is cleared and refilled in place, since the adapter gets the same list
            // object.
            activity.recommendList.clear();
            for (JsonNode node : list) {
                RecommendBean bean = new RecommendBean();
                bean.vid = node.path("vid").asText();
                bean.title = node.path("title").asText();
                bean.image = node.path("image").asText();
                bean.attr = node.path("attr").asInt();
                activity.recommendList.add(bean);
            }
            activity.recommendAdapter.setList(activity.recommendList);
            activity.recommendView.removeAllViews();
            // The first three items are built by the adapter itself, so the strip and the full
            // grid look the same.
            for (int i = 0; i < activity.recommendList.size() && i < 3; i++) {
                activity.recommendView.addView(activity.recommendAdapter.getView(i, null, activity.recommendView));
            }
            activity.recommendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The feedback options are not shown on this screen.
     */
    static class FeedbackOptionsCallback implements ApiClient.DataListener {
        FeedbackOptionsCallback(FilmDetailActivity activity) {
        }

        @Override
        public void onFinished(JsonNode root) {
        }
    }

    /**
     * Keeps the default ad up while the film loads: hides it once the player plays, or stops when
     * the screen pauses.
     */
    static class AdWaitThread extends Thread {
        private final FilmDetailActivity activity;

        AdWaitThread(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Checks every 200 ms and stops when the screen pauses or finishes, when interrupted,
            // or after hiding the ad once the player is prepared.
            while (!activity.pausedFlag && !activity.isFinishing()) {
                if (activity.videoView.IsPlayerPrepared()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The hide runs on the UI thread, and adHelper may already be null
                            // there if onDestroy ran first.
                            if (activity.adHelper != null) {
                                activity.adHelper.hide(2);
                            }
                        }
                    });
                    return;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    static class RecommendAllClickListener implements View.OnClickListener {
        private final FilmDetailActivity activity;

        RecommendAllClickListener(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Swaps the three-item strip for the full grid; RecommendCollapseClickListener swaps
            // them back.
            activity.recommendLayout.setVisibility(View.GONE);
            activity.recommendAllRoot.setVisibility(View.VISIBLE);
        }
    }

    static class RecommendCollapseClickListener implements View.OnClickListener {
        private final FilmDetailActivity activity;

        RecommendCollapseClickListener(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.recommendAllRoot.setVisibility(View.GONE);
            activity.recommendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows every episode, or the first ones again.
     */
    static class ExpandAllClickListener implements View.OnClickListener {
        private final FilmDetailActivity activity;
        /**
         * Starts false, matching setShowAll(false) in loadFilm, so the first tap shows every
         * episode.
         */
        private boolean all;

        ExpandAllClickListener(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            all = !all;
            activity.episodeAdapter.setShowAll(all);
        }
    }

    /**
     * Shows the whole introduction, or its first two lines again.
     */
    static class BriefExpandClickListener implements View.OnClickListener {
        private final FilmDetailActivity activity;
        private boolean expanded;

        BriefExpandClickListener(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            expanded = !expanded;
            // Two lines matches the cut-off used when deciding whether the expand arrow appears at
            // all.
            activity.expandText.setMaxLines(expanded ? Integer.MAX_VALUE : 2);
            activity.expandImage.setSelected(expanded);
        }
    }

    /**
     * Adds the film to the favourites, or takes it out; the favourites list sends the change to the
     * server.
     */
    static class CollectClickListener implements View.OnClickListener {
        private final FilmDetailActivity activity;

        CollectClickListener(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Ignored until the detail reply has set a title.
            if (activity.programDetail == null || StringUtil.isEmpty(activity.programDetail.getTitle())) {
                return;
            }
            // The video id must be numeric here; otherwise parseInt throws.
            int vid = Integer.parseInt(activity.videoId);
            String title = activity.programDetail.getTitle();
            String image = activity.programDetail.getImage();
            // The collect icon's selected state is the only record of whether the film is a
            // favourite.
            if (activity.collectView.isSelected()) {
                BestvDao.getInstance().replaceFavData(vid, title, image);
                activity.collectView.setSelected(false);
                ToastUtil.show(activity, R.string.collect_removed);
            } else {
                BestvDao.getInstance().insertFavData(vid, title, image);
                activity.collectView.setSelected(true);
                ToastUtil.show(activity, R.string.collect_added);
            }
        }
    }

    /**
     * The share buttons stay hidden on this screen.
     */
    static class ShareClickListener implements View.OnClickListener {
        ShareClickListener(FilmDetailActivity activity) {
        }

        @Override
        public void onClick(View v) {
        }
    }

    static class ShareButtonClickListener extends ShareClickListener {
        ShareButtonClickListener(FilmDetailActivity activity) {
            super(activity);
        }
    }

    /**
     * Opens the picker of episodes and bitrate to download.
     */
    static class DownloadClickListener implements View.OnClickListener {
        private final FilmDetailActivity activity;

        DownloadClickListener(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Passes the current episode list, so episodes without rates yet are handed over as
            // they are.
            new DownloadSelectDialog(activity, activity.videoId, activity.programDetail.getTitle(),
                    activity.programDetail.getEpisodes()).show();
        }
    }

    /**
     * Lists the TV renderers to cast the playing stream to.
     */
    static class DlnaClickListener implements View.OnClickListener {
        private final FilmDetailActivity activity;

        DlnaClickListener(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Casts the stream URL chosen last, in the mode set in onCreate.
            activity.dlnaManager.showDeviceList(activity, null, activity.streamId, activity.getStreamMode());
        }
    }

    /**
     * Plays the next episode when one ends, and shows the retry button when a stream fails.
     */
    static class PlayerEventHandler implements PlayerEventListner {
        private final FilmDetailActivity activity;

        PlayerEventHandler(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPlayFinished() {
            // The end of playback goes to onEpisodeEnd, which respects the screen lock.
            activity.onEpisodeEnd();
        }

        @Override
        public void onPlayBegin() {
            activity.bigPlayView.setVisibility(View.GONE);
            activity.updatePlayButton();
        }

        @Override
        public void onPlayError() {
            // Marks the stream for resume, so the big play button calls retryLoad instead of play.
            activity.isPendingResume = true;
            activity.updatePlayButton();
        }

        @Override
        public void onPlayReady() {
        }
    }

    /**
     * Pauses or plays; a pause shows the pause ad when the film has one.
     */
    static class PlayPauseClickListener implements View.OnClickListener {
        private final FilmDetailActivity activity;

        PlayPauseClickListener(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // play toggles the player, and the state after the call decides whether the pause ad
            // shows or hides.
            activity.videoView.play();
            if (activity.videoView.IsPlayerPaused()) {
                activity.adHelper.show(activity.adHelper.pauseAd, 1);
            } else if (activity.isPauseAdShowing) {
                activity.adHelper.hide(1);
            }
            activity.updatePlayButton();
        }
    }

    static class NextClickListener implements View.OnClickListener {
        private final FilmDetailActivity activity;

        NextClickListener(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.playNextEpisode();
        }
    }

    /**
     * After a failure the big play button loads again; otherwise it plays.
     */
    static class BigPlayClickListener implements View.OnClickListener {
        private final FilmDetailActivity activity;

        BigPlayClickListener(FilmDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Either retry flag routes the tap to retryLoad; otherwise it acts as the play/pause
            // button.
            if (activity.needsDetailRefresh || activity.isPendingResume) {
                activity.retryLoad();
            } else {
                activity.playPauseButton.performClick();
            }
        }
    }

    /**
     * Logs in, or opens the membership screen, and reloads the film when it comes back done.
     */
    static class VipLoginClickListener implements View.OnClickListener {
        private final FilmDetailActivity activity;
        private final InputDialog dialog;

        VipLoginClickListener(FilmDetailActivity activity, InputDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            Intent intent = new Intent();
            // Logged-out users go to login; others go to the membership screen, which is opened by
            // class name.
            if (TokenUtil.getUUID().isEmpty()) {
                intent.setClass(activity, LoginActivity.class);
                activity.startActivityForResult(intent, activity.requestLoginCode);
            } else {
                intent.setClassName(activity, "com.lanvezo.app.activity.VipActivity");
                activity.startActivityForResult(intent, activity.requestMemberCode);
            }
        }
    }

    /**
     * Only closes the dialog; the player keeps its current state.
     */
    static class KeepWatchingClickListener implements View.OnClickListener {
        private final InputDialog dialog;

        KeepWatchingClickListener(FilmDetailActivity activity, InputDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
