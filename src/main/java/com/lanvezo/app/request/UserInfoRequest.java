/*
 * Fetches the user's basic info with the current token and keeps a local fallback copy. A
 * successful response is written to the cache by a background CacheWriter. A failed one is
 * replaced by the last cached text when any exists.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.CacheWriter;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.StringUtil;

/**
 * @Description: 获取用户的基本信息
 */
public class UserInfoRequest extends BaseRequest {
    // 缓存该次请求数据的key值
    private final String cacheKey;

    public UserInfoRequest(Context context) {
        super(context);
        cacheKey = "USERINFO_CACHE_DATA_V1.0";
    }

    @Override
    public BestvHttpResponse fetch() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.example/user/info");
        sb.append("?token=");
        sb.append(TokenUtil.getToken());
        BestvHttpResponse bestvResponse = super.executeRequest(context, sb.toString());
        // Only an HTTP code of 0 counts as success here, and only then is the cache refreshed.
        if (bestvResponse.getHttpCode() == 0) {
            CacheWriter cacheWriter = new CacheWriter(cacheKey, bestvResponse);
            cacheWriter.start();
        } else {
            // 如果请求失败，从数据缓存中获取对应的缓存数据
            String userInfo = BestvDao.getInstance().getNetworkData(cacheKey);
            if (!StringUtil.isEmpty(userInfo)) {
                // The cached text is wrapped in a new response marked 0, so callers see it as a
                // live success. If the cache is empty, the original failed response is returned.
                bestvResponse = new BestvHttpResponse();
                bestvResponse.setHttpCode(0);
                bestvResponse.setHttpResponseResult(userInfo);
            }
        }
        return bestvResponse;
    }
}
