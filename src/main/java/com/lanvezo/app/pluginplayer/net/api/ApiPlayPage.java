/*
 * Retrofit endpoints for the player page: live chat and room lookup, program details,
 * recommendations, episodes, rate lists, feedback and TV box unbinding, each returned as an RxJava
 * Observable. Methods with a fixed path resolve against the Retrofit base URL, while those taking
 * @Url use the full address the caller passes.
 */
package com.lanvezo.app.pluginplayer.net.api;

import bestv.commonlibs.model.CommonModel;

import com.lanvezo.app.pluginplayer.model.RecommendVODModel;
import com.lanvezo.app.pluginplayer.model.TVLiveDetailModel;
import com.lanvezo.app.pluginplayer.model.VODDetailProgramModel;
import com.lanvezo.app.pluginplayer.model.VODEpisodesProgramModel;
import com.lanvezo.app.pluginplayer.model.chat.LiveChatModel;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 播放页面相关接口
 */
public interface ApiPlayPage {


    /**
     * A relative path, so it is appended to the base URL's path; Retrofit leaves out any query
     * parameter whose value is null.
     */
    @GET("live/interactive_info")
    Observable<LiveChatModel> getLiveChat(@Query("matchId") String matchId,@Query("app")String app,@Query("pid")String pid,@Query("tagid")String tagid,@Query("token") String token);
    @GET("live/room_for_match")
    Observable<LiveChatModel> getLiveRoomForMatch(@Query("token") String token,@Query("live_id") String live_id);

    @GET
    Observable<TVLiveDetailModel> getTVLiveDetailProgram(@Url String url);

    @GET
    Observable<VODDetailProgramModel> getVODDetailProgram(@Url String url);
    @GET
    Observable<RecommendVODModel> getRecommendVOD(@Url String url);

    @GET
    Observable<VODEpisodesProgramModel> getVODEpisodesProgram(@Url String url);

    @GET
    Observable<CommonModel> getVideoRateList(@Url String url);

    /**
     * The leading slash makes Retrofit resolve this against the host root and drop any path in the
     * base URL; the same holds for the options call below.
     */
    @POST("/feedback")
    Observable<String> postFeedback(@Query("token") String token, @Body String isSuccess);

    @GET("/feedback/options")
    Observable<List<String>> getFeedbackOptionsUrl(@Query("token") String token);

    @POST
    Observable<CommonModel> unbindTVBox(@Url String url, @Body RequestBody body);

}
