/*
 * Gathers the player page's endpoint paths and builds requests from them. The two GET helpers take
 * a path that already ends in ?app=android and append &-joined pairs: the vid, the token from
 * TokenInfo, optional extras, and the ad parameters from AdTool. The finished URL string goes to
 * ApiPlayPage on ApiManager.retrofit_temp03. The unbind call instead posts the token as a raw body
 * through ApiManager.retrofit. Every request runs on the IO scheduler and reports to the caller's
 * subscriber on the Android main thread, so callbacks may update views directly.
 */
package com.lanvezo.app.pluginplayer.net.url;

import bestv.commonlibs.net.ApiManager;
import bestv.commonlibs.net.CommonSubsciber;
import bestv.commonlibs.util.AdTool;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.pluginplayer.cache.info.TokenInfo;
import com.lanvezo.app.pluginplayer.net.api.ApiPlayPage;
import com.lanvezo.app.pluginplayer.unicom.UnicomUtil;
import com.lanvezo.app.pluginplayer.util.StringTool;

import java.util.TreeMap;

import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Describe 播放页面相关的接口文件
 */

public class UrlPlay {
    /**
     * These detail paths already carry the query start ?app=android, so every further parameter is
     * joined with &.
     */
    public final static String PROGRAM_DETAIL_VOD = "/video/program_detail?app=android";//点播查询节目详情
    public final static String PROGRAM_DETAIL_TV = "/video/tv_detail?app=android";//回看查询节目详情
    public final static String LIVE_DETAIL_URL = "/video/live_detail?app=android";//直播查询播放单元详情

    public final static String RECOMMEND_VOD="/video/recommend?app=android";//推荐内容

    public final static String LIVE_CHAT_URL = "live/interactive_info";//聊同播的URL,直播的时候用到

    public final static String FEEDBACK_OPTIONS_URL = "/feedback/options";//获取反馈选项

    public final static String FEEDBACK_URL = "/feedback";//发送反馈

    //栏目网格请求
    public final static String PROGRAM_EPISODES_VOD="/video/program_episodes?app=android";//点播查询节目分集信息

    public final static String MATCH_ROOM = "live/room_for_match";//赛事接口

    //获取节目详情信息
    public static void getProgramDetail(String VID, String matchId, CommonSubsciber subscriber) {
        // Collects only the optional pairs, each starting with &, so the whole buffer can be
        // appended directly after the token.
        StringBuilder paramSB = new StringBuilder("");
        // matchId is sent only when it is non-empty.
        if (!StringTool.isEmpty(matchId)) {
            paramSB.append("&matchId=");
            paramSB.append(matchId);
        }
        //t添加免流参数
        if (UnicomUtil.getInstance().getFinalMianLiuInfo() != null) {
            paramSB.append("&phone=");
            paramSB.append(UnicomUtil.getInstance().getFinalMianLiuInfo()[0]);
            paramSB.append("&type=");
            paramSB.append(UnicomUtil.getInstance().getFinalMianLiuInfo()[1]);
        }
        // Example: VID "42", matchId "7" and no free-data info give
        // "/video/program_detail?app=android&vid=42&token=<token>&matchId=7&" followed by the ad
        // parameters. Values are appended exactly as given, with no URL encoding.
        String url = PROGRAM_DETAIL_VOD + "&vid=" + VID
                + "&token=" + TokenInfo.getToken()
                + ((paramSB.length() > 0) ? paramSB.toString() : "")
                + "&" + AdTool.getAdParams(MainApplication.getInstance().getApplicationContext());
        ApiManager.retrofit_temp03.create(ApiPlayPage.class)
                .getVODDetailProgram(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 查询VOD详情的集数
     *
     * @param VID         节目ID
     * @param commonSubsciber presenter中用于请求的实体类
     */
    public static void getProgramEpisodes(String VID, Subscriber commonSubsciber) {
        // Builds the same query as getProgramDetail but without the matchId, phone and type pairs.
        String url = PROGRAM_EPISODES_VOD + "&vid=" + VID
                + "&token=" + TokenInfo.getToken()
                + "&" + AdTool.getAdParams(MainApplication.getInstance().getApplicationContext());
        ApiManager.retrofit_temp03.create(ApiPlayPage.class)
                .getVODEpisodesProgram(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commonSubsciber);
    }




    //解绑电视端
    public static void requestUnBindBox(CommonSubsciber subscriber) {
        TreeMap map = new TreeMap();
        map.put("token", TokenInfo.getToken());
        // The token travels in a raw body built from the map rather than in the query, and the
        // path "user/unbindBox" is supplied with each call.
        RequestBody body = ApiManager.getRawRequesrBody(map);
        ApiManager.retrofit.create(ApiPlayPage.class)
                .unbindTVBox("user/unbindBox", body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
