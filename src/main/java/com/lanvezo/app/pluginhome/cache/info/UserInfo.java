/*
 * Exposes the logged-in user's fields by parsing the stored user info JSON on every getter call,
 * and keeps the user id in TokenUtil. Saving a reply also copies its uuid to TokenUtil; logging
 * out clears TokenUtil's login and the stored JSON.
 */
package com.lanvezo.app.pluginhome.cache.info;

import bestv.commonlibs.util.ModelUtil;

import com.lanvezo.app.pluginhome.model.user.UserMsgModel;
import com.lanvezo.app.token.TokenUtil;

/**
 * The logged-in user: the id kept with the token, and the last user info reply.
 */
public class UserInfo {
    private static final String KEY_USER_MSG = "user_msg";

    public static String getUserId() {
        return TokenUtil.getUUID();
    }

    public static String getUserMsg() {
        return InfoUtils.getString(KEY_USER_MSG);
    }

    /**
     * Keeps a successful user info reply; its user is the logged-in one.
     */
    public static void saveUserMsg(String json) {
        // Stores the JSON first, so getData() below parses this new reply.
        InfoUtils.putString(KEY_USER_MSG, json);
        UserMsgModel.DataBean data = getData();
        // A reply that does not parse, or has no data, leaves the user id unchanged.
        if (data != null) {
            TokenUtil.setUUID(data.uuid);
        }
    }

    public static void setUserLogout() {
        TokenUtil.setLocalLogout();
        InfoUtils.putString(KEY_USER_MSG, "");
    }

    public static void setOpgToken(String opgToken) {
        InfoUtils.putString("opg_token", opgToken);
    }

    private static UserMsgModel.DataBean getData() {
        // Parses anew on each call, so every getter reflects the last saved JSON at the cost of
        // one parse each.
        UserMsgModel model = ModelUtil.getModel(getUserMsg(), UserMsgModel.class);
        return model == null ? null : model.data;
    }

    public static String getName() {
        UserMsgModel.DataBean data = getData();
        return data == null ? "" : data.nickname;
    }

    public static String getPhone() {
        UserMsgModel.DataBean data = getData();
        return data == null ? "" : data.cellphone;
    }

    public static boolean getIsVip() {
        UserMsgModel.DataBean data = getData();
        // True only when is_vip equals 1; no data means not VIP.
        return data != null && data.is_vip == 1;
    }

    public static String getSex() {
        UserMsgModel.DataBean data = getData();
        return data == null ? "" : data.gender;
    }

    public static String getBirthday() {
        UserMsgModel.DataBean data = getData();
        return data == null ? "" : data.birthday;
    }
}
