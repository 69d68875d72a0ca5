package com.lanvezo.app.request;

import android.content.Context;
import android.util.Log;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.StringUtil;

/**
 * 根据影片ID和fdn_code获取影片的rate数据
 */
public class VideoRateRequest extends BaseRequest {

    private String videoId;
    private String fdnCode;

    public VideoRateRequest(Context context) {
        super(context);
    }

    @Override
    public BestvHttpResponse fetch() {
        // Both values from setVideo must be non-empty. Otherwise no request is made and null is
        // returned, so callers must handle null.
        if (StringUtil.isEmpty(videoId) || StringUtil.isEmpty(fdnCode)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.example/video/video_rate");
        sb.append("?" + "fdn_code=" + fdnCode + "&vid=" + videoId);
        // 日志中不输出token
        Log.e("sss","sss url=" + sb.toString());
        // The token is appended only after the log call so it stays out of the logged URL. Keep
        // this order.
        sb.append("&token=" + TokenUtil.getToken());
        return super.executeRequest(context, sb.toString());
    }

    public void setVideo(String videoId, String fdnCode) {
        this.videoId = videoId;
        this.fdnCode = fdnCode;
    }
}
