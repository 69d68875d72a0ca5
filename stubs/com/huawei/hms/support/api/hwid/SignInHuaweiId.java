// Stands in for Huawei HMS's SignInHuaweiId (the account a Huawei ID sign-in returns).
package com.huawei.hms.support.api.hwid;

/**
 * An immutable account: the constructor's five values, read back by getters.
 */
public class SignInHuaweiId {
    private final String uid;
    private final String openId;
    private final String displayName;
    private final String accessToken;
    private final int gender;

    public SignInHuaweiId(String uid, String openId, String displayName, String accessToken, int gender) {
        this.uid = uid;
        this.openId = openId;
        this.displayName = displayName;
        this.accessToken = accessToken;
        this.gender = gender;
    }

    public String getUid() {
        return uid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getGender() {
        return gender;
    }
}
