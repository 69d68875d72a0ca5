/*
 * Requests the recommendation list for one video. Its ID must be set through setVideoId before
 * fetch is called.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.StringUtil;

/**
 * @Description: 根据影片ID获取影片推荐列表
 */
public class VideoRecommendRequest extends BaseRequest {
    private String videoId;

    public VideoRecommendRequest(Context context) {
        super(context);
    }

    @Override
    public BestvHttpResponse fetch() {
        // If no ID is set or the ID is empty, no request is made and null is returned, so callers
        // must check for null.
        if (StringUtil.isEmpty(videoId)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.example/video/recommend");
        sb.append("?" + "vid=" + videoId + "&token=" + TokenUtil.getToken());
        return super.executeRequest(context, sb.toString());
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
