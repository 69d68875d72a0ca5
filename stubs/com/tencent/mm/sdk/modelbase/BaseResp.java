// Stands in for the WeChat SDK's (libammsdk) response base.
package com.tencent.mm.sdk.modelbase;

/**
 * errCode 0 is success, -1 an error, -2 cancelled by the user.
 */
public class BaseResp {
    /**
     * The SDK's BaseResp.ErrCode constants are absent here.
     */
    public int errCode;
    public String errStr;
}
