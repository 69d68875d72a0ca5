package com.lanvezo.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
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
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.dialog.InputDialog;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.dialog.VideoDetailOpener;
import com.lanvezo.app.report.StatReporter;
import com.lanvezo.app.request.FeedbackOptionsRequest;
import com.lanvezo.app.request.FeedbackRequest;
import com.lanvezo.app.request.ProgramDetailRequest;
import com.lanvezo.app.request.ProgramEpisodesRequest;
import com.lanvezo.app.request.RecommendRequest;
import com.lanvezo.app.request.VideoRateRequest;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.TaskListener;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.app.view.MyGridView;
import com.lanvezo.dlna.manager.DlnaManager;
import com.lanvezo.player.BasePlayerActivity;
import com.lanvezo.player.PlayerStreamMode;
import com.lanvezo.smacksdk.xmpp.bean.StbRequest;
import com.cloudwise.agent.app.mobile.delegate.CWWebViewUtil;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.base.Log;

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
    boolean needsDetailRefresh = false;
    public LinearLayout webViewLayout;
    boolean autoSelectEpisode = true;
    public ArrayList<RecommendBean> recommendList;
    MyGridView recommendGrid;
    RecommendAdapter recommendAdapter;
    protected DetailDataSource dataSource = null;
    private EpisodeAdapter episodeAdapter;
    DlnaManager dlnaManager;
    String videoId = null;
    private String filmTitle;
    LinearLayout filmRootLayout;
    private View contentView2;
    private View rootLayout;
    ProgramDetail programDetail = null;
    ScrollView scrollView;
    private Thread pollThread;
    private int previousEpisodeIndex = -1;
    private int episodeIndex = 0;
    AdHelper adHelper = null;
    protected final int requestLoginCode = 1;
    protected final int requestMemberCode = 2;
    private TaskResult taskResult = null;
    private boolean rateLoaded = false;
    volatile boolean pausedFlag = false;
    int savedPosition2 = 0;
    public volatile boolean pendingRestore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_detail);
        context = this;
        dataSource = new DetailDataSource(FilmDetailActivity.this, context);
        adHelper = new AdHelper(this, context, this);

        if (!dataSource.isValid()) {
            showMessageDialog(new String[0]);
            return;
        }

        videoId = dataSource.vid;
        programDetail = new ProgramDetail();
        programDetail.setVid(videoId);
        programDetail.setImage(dataSource.image);

        dlnaManager = DlnaManager.getInstance(this);
        dlnaManager.start();
        setHandler(dlnaManager.getHandler());
        startProgressTimer();
        initPlayerListeners();
        initClickListeners();

        setStreamMode(PlayerStreamMode.DEMAND);
        uiHandler.sendEmptyMessage(102);

        if (dataSource.needsConfirm) {
            VideoDetailOpener.open(FilmDetailActivity.this, new OpenerCallback(this));
        } else {
            enterFullscreen();
        }
    }

    final void enterFullscreen() {
        episodeAdapter = new EpisodeAdapter(this);
        episodeAdapter.setOnEpisodeSelectListener(this);
        episodeAdapter.setShowAll(false);
        episodeGrid.setAdapter(episodeAdapter);
        recommendList = new ArrayList<RecommendBean>();
        recommendAdapter = new RecommendAdapter(this);
        recommendAdapter.setOnItemClickListener(new RecommendClickListener(this));
        recommendGrid.setAdapter(recommendAdapter);

        setAsyncListener(this);
        stopProgressTimer();
        exitFullscreen();

        dataSource.start();
        dataSource.load();

        super.setPlayerEventListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT && pendingRestore) {
            uiHandler.postDelayed(new PortraitRestoreTask(this), 500);
        }
        super.onConfigurationChanged(config);
    }

    @Override
    public StbRequest getStbRequest() {
        int programIndex = 1;
        if (programDetail.getAttr() == 2) {
            programIndex = Integer.valueOf(programDetail.getEpisodes().get(episodeIndex).getNum());
        }

        StbRequest request = new StbRequest(programDetail.getItemCode(), "0", filmTitle, videoView.getCurrentPosition() / 1000, programIndex);

        return request;
    }

    private void exitFullscreen() {
        backButton.setOnClickListener(new BackClickListener(this));
        LoadingDialog.show(context, false);
        getContent("https://api.example/video/program_detail?app=android");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(logTag, "sss onActivityResult requestCode=" + requestCode);
        Log.e(logTag, "sss onActivityResult resultCode=" + resultCode);

        switch (requestCode) {
            case requestLoginCode:
                if (resultCode == RESULT_OK) {
                    LoadingDialog.show(context, false);
                    playPauseButton.performClick();
                    getContent("https://api.example/video/program_detail?app=android");
                }
                break;
            case requestMemberCode:
                if (resultCode == RESULT_OK) {
                    LoadingDialog.show(context, false);
                    getContent("https://api.example/video/program_detail?app=android");
                }
                break;

            default:
                break;
        }
    }

    private void startProgressTimer() {
        rootLayout = findViewById(R.id.film_detail_root_layout);
        scrollView = (ScrollView)rootLayout.findViewById(R.id.film_detail_scroll);
        contentView2 = rootLayout.findViewById(R.id.content_v);
        filmRootLayout = (LinearLayout)contentView2.findViewById(R.id.film_root);

        RelativeLayout headLayout = (RelativeLayout)findViewById(R.id.film_info_head_layout);
        titleView = (TextView)findViewById(R.id.film_detail_title);
        lengthView = (TextView)findViewById(R.id.film_detail_length);
        collectView = (ImageView)findViewById(R.id.film_detail_collect);
        shareView = (ImageView)findViewById(R.id.film_detail_share);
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
        recommendAllRoot = (LinearLayout)contentView2.findViewById(R.id.xgtj_all_root);
        recommendExpandImage = (ImageView)findViewById(R.id.xgtj_all_expimg);
        recommendGrid = (MyGridView)findViewById(R.id.xgtj_all_gridview);

        webViewLayout = (LinearLayout)contentView2.findViewById(R.id.film_webview_layout);
        webView = (WebView)webViewLayout.findViewById(R.id.web_view);
        CWWebViewUtil.addJavascriptInterface(webView, "com/lanvezo/app/activity/FilmDetailActivity");

        adLayout = (LinearLayout)findViewById(R.id.film_ad_layout);
        adPauseLayout = (FrameLayout)findViewById(R.id.ad_pause_v);
        adPreLayout = (FrameLayout)findViewById(R.id.ad_pre_v);

        initViews(rootLayout);
        setContentView(contentView2);

        Button repeatButton = (Button)findViewById(R.id.btn_error);
        repeatButton.setOnClickListener(new ErrorRetryClickListener(this));
    }

    private void stopProgressTimer() {
        LayoutUpdateTask task = new LayoutUpdateTask(this);
        uiHandler.postDelayed(task, 10);
    }


    @Override
    public String taskWorking(String[] strings) {
        String data = null;
        Log.e(logTag, "sss taskWorking programDetail=" + programDetail.getAttr());
        Log.e(logTag, "sss taskWorking vid=" + videoId);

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
            if (strings.length < 2) {
                taskResult = null;
                data = "";
            } else {
                StatReporter.reportRateRequest(context, videoId, strings[1]);
                VideoRateRequest videoRateRequest = new VideoRateRequest(context);
                videoRateRequest.setVideo(videoId, strings[1]);
                taskResult = new TaskResult();
                data = ApiClient.request(context, videoRateRequest, taskResult);
            }
        } else if (strings[0].equals("https://api.example/video/recommend")) {
            RecommendRequest request = new RecommendRequest(context);
            request.setVid(videoId);
            taskResult = new TaskResult();
            data = ApiClient.request(context, request, taskResult);
        } else if (strings[0].equals("https://api.example/feedback/options")) {
            FeedbackOptionsRequest request = new FeedbackOptionsRequest(context);
            taskResult = new TaskResult();
            data = ApiClient.request(context, request, taskResult);
        } else if (strings[0].equals("https://api.example/feedback")) {
            FeedbackRequest request = new FeedbackRequest(context);
            request.setContent(null, strings[1]);
            request.setVideoInfo(String.valueOf(videoId), "", streamId);
            taskResult = new TaskResult();
            data = ApiClient.request(context, request, taskResult);
        }
        return data;
    }

    @Override
    public void taskComplete(String data, String[] params) {
        LogUtil.debug("taskComplete", "sss taskComplete mContext=" + context);
        LogUtil.debug("taskComplete", "sss taskComplete params=" + params);
        LogUtil.debug("taskComplete", "sss taskComplete params[0]=" + params[0]);

        if (context == null || isFinishing()) return;
        savedPosition2 = 0;

        if (params[0].equals("https://api.example/video/recommend")) {
            LogUtil.debug("taskComplete", "sss taskComplete params[0]=https://api.example/video/recommend");
            LoadingDialog.dismiss();
            ApiClient.handleResponse(context, data, taskResult, new RecommendResultCallback(this));
        } else if (params[0].equals("https://api.example/video/program_detail?app=android")) {
            LoadingDialog.dismiss();
            Log.e(logTag, "sss VIDEO_PROGRAM_DETAIL_URL data=" + data);
            Log.e(logTag, "sss VIDEO_PROGRAM_DETAIL_URL taskResult=" + taskResult.getRoot());
            Log.e(logTag, "sss VIDEO_PROGRAM_DETAIL_URL taskResult=" + taskResult.getData());
            Log.e(logTag, "sss VIDEO_PROGRAM_DETAIL_URL taskResult=" + taskResult.getErrorMsg());

            ApiClient.handleResponse(context, data, taskResult, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JsonNode node = (JsonNode)v.getTag();
                    handleProgramDetail(node);
                }
            });
        } else if (params[0].equals("https://api.example/video/program_episodes?app=android")) {
            LoadingDialog.dismiss();
            ApiClient.handleResponse(context, data, taskResult, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JsonNode node = (JsonNode)v.getTag();
                    handleEpisodes(node);
                }
            });
        } else if (params[0].equals("https://api.example/video/video_rate")) {
            LoadingDialog.dismiss();
            if (taskResult == null && data.equals("ERROR")) {
                ToastUtil.show(context, R.string.error_fdn_empty);
            } else {
                LogUtil.debug("FilmDetailActivity", "" + data);
                ApiClient.handleResponse(context, data, taskResult, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsonNode node = (JsonNode)v.getTag();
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
        JsonNode dataNode = extractDataNode(data);
        if (dataNode == null) return;

        if (dataNode.size() >= 2) {
            JsonNode liveNodes = dataNode.findValue("livestream");
            JsonNode downNodes = dataNode.findValue("download");
            if (liveNodes != null && liveNodes.isArray()) {
                LogUtil.debug(logTag, "sss finishVideoRateTask liveNodes=" + liveNodes);
                LogUtil.debug(logTag, "sss finishVideoRateTask downNodes=" + downNodes);
                ArrayList<VideoRate> playRates = new ArrayList<VideoRate>();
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

                if (playRates == null || playRates.size() < 1) {
                    ToastUtil.show(context, R.string.warning_play_address);
                    return;
                }
                programDetail.getEpisodes().get(episodeIndex).setPlayRates(playRates);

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

                playState = 0;
                isPendingResume = false;

                Episode episode = programDetail.getEpisodes().get(episodeIndex);
                if (!rateLoaded) {
                    if (episode.getDefaultPlayRate() == null) {
                        ToastUtil.show(context, R.string.error_rate_empty);
                        return;
                    }

                    streamId = episode.getDefaultPlayRate().getUrl();
                    Log.e(logTag, "" + streamId);
                    initPlayer(streamId, videoId, programDetail.getEpisodes().get(episodeIndex).getNum());
                    rateLoaded = true;
                    if (dataSource.webUrl == null) {
                        getContent("https://api.example/video/recommend");
                    }
                } else {
                    VideoRate videoRate = programDetail.getEpisodes().get(previousEpisodeIndex).getSelectedPlayRate();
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
                    filmTitle = getString(R.string.film_detail_title, programDetail.getTitle(), programDetail.getEpisodes().get(episodeIndex).getNum());
                    programNameText.setText(filmTitle);
                    episodeAdapter.updatePlayingIndex(episodeIndex);
                }
                bigPlayView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                super.setEpisode(programDetail.getEpisodes().get(episodeIndex));
            } else {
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
                            episodeIndex = i;
                        }
                        programDetail.getEpisodes().add(episode);
                    }
                }
                if (episodeIndex == 0) {
                    programDetail.getEpisodes().get(episodeIndex).setPlaying(true);
                }
            } else {
                lengthView.setText(getString(R.string.text_episode));
                episodeAdapter.setProgramDetail(null);
                episodeGrid.setAdapter(episodeAdapter);

                super.showPlayFailedDialog();

                return;
            }
        } catch (Exception ex) {
            LogUtil.debug(logTag, "sss finishProgramEpisodesTask ex=" + ex);
            ex.printStackTrace();
            programDetail = null;

            super.showPlayFailedDialog();

            return;
        }

        lengthView.setText(getString(R.string.text_episode, programDetail.getEpisodes().size() + ""));

        filmTitle = getString(R.string.film_detail_title, programDetail.getTitle(), programDetail.getEpisodes().get(episodeIndex).getNum());
        programNameText.setText(filmTitle);

        episodeAdapter.setPlayingIndex(episodeIndex);
        episodeAdapter.setProgramDetail(programDetail);
        episodeGrid.setAdapter(episodeAdapter);
        stopProgressTimer();
        LoadingDialog.show(context, false);
        Log.e(logTag, "" + programDetail.getEpisodes().get(episodeIndex).getFdnCode());
        getContent("https://api.example/video/video_rate", programDetail.getEpisodes().get(episodeIndex).getFdnCode());
    }

    private void handleProgramDetail(JsonNode data) {
        JsonNode dataNode = extractDataNode(data);
        if (dataNode == null || dataNode.isNull()) {
            return;
        }

        try {
            programDetail.setTitle(dataNode.findValue("title") == null ? "" : dataNode.findValue("title").asText());
            programDetail.setInfo(dataNode.findValue("info") == null ? "" : dataNode.findValue("info").asText());
            programDetail.setAttr(dataNode.findValue("attr") == null ? -1 : dataNode.findValue("attr").asInt(1));
            programDetail.setItemCode(dataNode.findValue("itemcode") == null ? "" : dataNode.findValue("itemcode").asText());

            if (programDetail.getAttr() == -1) {
                super.showPlayFailedDialog();
                return;
            }

            filmTitle = programDetail.getTitle();
            programNameText.setText(filmTitle);
            titleView.setText(programDetail.getTitle());
            expandText.setText(programDetail.getInfo());

            if (expandText.getLineCount() <= 2) {
                expandImage.setVisibility(View.GONE);
            } else {
                expandImage.setVisibility(View.VISIBLE);
            }

            JsonNode adNode = dataNode.findValue("ad_mplus");
            adHelper.parseAds(adNode);
            if (adHelper.pauseAd != null) {
                adHelper.prepare(adHelper.pauseAd);
            }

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

            if (programDetail.getAttr() == 2) {
                LoadingDialog.show(context, false);
                getContent("https://api.example/video/program_episodes?app=android");
                return;
            }

            programDetail.setLength(dataNode.findValue("length") == null ? 0 : dataNode.findValue("length").asInt(0));

            if (dataNode.findValue("") == null || StringUtil.isEmpty(dataNode.findValue("").asText())) {
                super.showPlayFailedDialog();
                return;
            }

            episodeIndex = 0;
            programDetail.getEpisodes().clear();
            Episode episode = new Episode(videoId);
            episode.setNum("0");
            episode.setFdnCode(dataNode.findValue("").asText());
            episode.setPlaying(true);
            programDetail.getEpisodes().add(episode);
        } catch (Exception ex) {
            LogUtil.debug(logTag, "sss finishProgramDetailTask ex=" + ex);
            programDetail = null;

            super.showPlayFailedDialog();
            return;
        }

        lengthView.setText(getString(R.string.film_length_text, programDetail.getLength4Min()));
        episodeAdapter.setPlayingIndex(0);
        episodeAdapter.setProgramDetail(programDetail);
        episodeGrid.setAdapter(episodeAdapter);
        LoadingDialog.show(context, false);
        getContent("https://api.example/video/video_rate", programDetail.getEpisodes().get(0).getFdnCode());
    }

    private JsonNode extractDataNode(JsonNode data) {
        int code = -1;
        String msg = "";
        JsonNode dataNode = null;
        try {
            dataNode = data.findValue("data");
            code = data.findValue("code").asInt();
            msg = data.findValue("error").asText("");
        } catch (Exception ex) {
            LogUtil.debug(logTag, "sss getProgramDataNode catch exception:" + ex.getMessage());
        }

        if (code != 0) {
            StatReporter.reportErrorCode(code);
        }

        if (code == 0 && dataNode != null && !dataNode.isNull()) {
            super.showVipTip(false, code, new String[0]);
        } else {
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

            ToastUtil.showText(context, msg);

            dataNode = null;
        }
        return dataNode;
    }

    private void initPlayer(String url, String vid, String num) {
        if (adHelper.preAd != null) {
            adHelper.show(adHelper.preAd, 0);
        }
        videoView.init(this, url, vid, num, null, null, false);
    }

    private void switchPlayer(String url, String vid, String num) {
        videoView.next(url, vid, num, null, null, false);
    }

    @Override
    public void onResume() {
        if (isPauseAdShowing) {
            adHelper.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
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
        dataSource.release();
        LogUtil.debug(logTag, "sss FilmDetailActivity onDestroy");
        if (videoView != null && programDetail != null
                && programDetail.getEpisodes() != null
                && programDetail.getEpisodes().size() > episodeIndex) {
            long duration = stopPosition;
            LogUtil.debug(logTag, "sss onDestroy watched=" + duration);
            LogUtil.debug(logTag, "sss onDestroy duration=" + stopDuration);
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
            intent.putExtra("watchedNum", programDetail.getEpisodes().get(episodeIndex).getNum().equals("0") ? "1" : programDetail.getEpisodes().get(episodeIndex).getNum());
            intent.putExtra("watchedTime", duration);
            sendBroadcast(intent);
        }
        programDetail = null;

        if (webView != null) {
            if (webViewLayout != null) {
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

        if (dataSource.webUrl != null) {
            recommendAllRoot.setVisibility(View.GONE);
            jjLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);
            dataSource.setupWebView(webView);
            String url = dataSource.webUrl + "&token=" + TokenUtil.getToken();
            LogUtil.debug(logTag, dataSource.webUrl);
            webView.loadUrl(url);

        }
    }

    private void initPlayerListeners() {
        super.setupListeners();

        shareButton.setOnClickListener(new ShareButtonClickListener(this));

        videoView.setPlayerEventListner(new PlayerEventHandler(this));
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));

        nextButton.setOnClickListener(new NextClickListener(this));

        bigPlayView.setOnClickListener(new BigPlayClickListener(this));
        updatePlayButton();
    }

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
                switchPlayer(streamId, null, null);
            } else {
                ToastUtil.show(context, R.string.error_play_address_empty);
            }
        }
    }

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

    final void onEpisodeEnd() {
        if (isLocked) {
            ToastUtil.show(context, R.string.warning_lock_screen);
            return;
        }

        List<Episode> episodes = programDetail.getEpisodes();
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
        if (index == episodeIndex) {
            ToastUtil.show(context, R.string.curr_playing);
        } else {
            playEpisode(index);
        }
    }

    private void playEpisode(int index) {
        if (videoView != null) {
            if (StringUtil.isEmpty(programDetail.getEpisodes().get(index).getFdnCode())) {
                ToastUtil.show(context, R.string.error_fdn_expire);
            } else {
                ToastUtil.show(context, R.string.play_next);
                previousEpisodeIndex = episodeIndex;
                episodeIndex = index;
                LoadingDialog.show(context, false);
                getContent("https://api.example/video/video_rate", programDetail.getEpisodes().get(episodeIndex).getFdnCode());
            }
        }
    }

    @Override
    public void onAuthCodeReceived(int index) {
        Episode episode = programDetail.getEpisodes().get(episodeIndex);
        episode.getSelectedPlayRate().setSelected(false);
        episode.getPlayRates().get(index).setSelected(true);
        super.setEpisode(episode);

        bitrateOptionsLayout.setVisibility(View.GONE);
        savedPosition2 = (int)videoView.getCurrentPosition();

        progressView.setVisibility(View.VISIBLE);
        switchPlayer(episode.getPlayRates().get(index).getUrl(), null, null);
    }

    @Override
    public void onPlayFailed(int playState, String error) {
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
        inputDialog.setPositiveButton(loginOrPay, new VipLoginClickListener(this, inputDialog));
        inputDialog.setNegativeButton(R.string.keep_watching, new KeepWatchingClickListener(this, inputDialog));
        inputDialog.show();
    }

    @Override
    public void bindStb() {
        bigPlayView.performClick();
    }

}
