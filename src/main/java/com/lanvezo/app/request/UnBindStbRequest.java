/*
 * Builds an unbind call to the user endpoint, with the current token in the query and the stored
 * bound box UID as the RAW parameter. Retries are turned off for this request.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 解除与机顶盒的绑定
 */
public class UnBindStbRequest extends BaseRequest {
    public UnBindStbRequest(Context context) {
        super(context);
    }

    @Override
    public BestvHttpResponse fetch() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.example/multi-screen-interaction/user");
        sb.append("?token=");
        sb.append(TokenUtil.getToken());
        RequestParams requestParams = new RequestParams(2, 11);
        requestParams.addParam("RAW", TokenUtil.getBindBoxUid());
        // The UID is cleared before the request is sent, so the local binding is gone even if the
        // call then fails.
        TokenUtil.setBindBoxUid(null);
        setRetryEnabled(false);
        return super.executeRequestWithParams(context, sb.toString(), requestParams);
    }
}
