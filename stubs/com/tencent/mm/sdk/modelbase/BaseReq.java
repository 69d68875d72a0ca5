// Stands in for the WeChat SDK's (libammsdk) request base.
package com.tencent.mm.sdk.modelbase;

/**
 * Lacks the SDK's transaction field and getType.
 */
public abstract class BaseReq {
}
