/*
 * Holds the reply of a login or registration: the CommonModel fields plus a result with token,
 * user id and opgToken.
 */
package bestv.plugin.personal.model.user;

import bestv.plugin.commonlibs.model.CommonModel;

/**
 * The reply of a login or registration: the user's token and id.
 */
public class UserLoginModel extends CommonModel {
    public ResultBean result;

    public static class ResultBean {
        public String token;
        public String userId;
        public String opgToken;
    }
}
