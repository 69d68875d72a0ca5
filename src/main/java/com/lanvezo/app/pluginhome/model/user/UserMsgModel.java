/*
 * Holds the user info reply; the user's own fields sit in DataBean under data and are read
 * straight from its public fields.
 */
package com.lanvezo.app.pluginhome.model.user;

import bestv.plugin.commonlibs.model.CommonModel;

/**
 * The user info reply; code 20036 means the token has no logged-in user.
 */
public class UserMsgModel extends CommonModel {
    public DataBean data;

    public static class DataBean {
        public String uuid;
        public String nickname;
        public String cellphone;
        public String avatar;
        /**
         * This is the only numeric field; the others arrive as text.
         */
        public int is_vip;
        public String thd_first_login;
        public String gender;
        public String birthday;
    }
}
