// Stands in for ShareSDK's platform: showUser authorises at once, off the main thread, with an
// identity made from the platform and the account asked for, unless the user is to cancel; share
// keeps what it was handed as the last share and reports it done, off the main thread too.
package cn.sharesdk.framework;

import android.content.Context;

import bestv.commonlibs.net.NetProperties;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    /** The last share: the platform's name and what it was handed. */
    public static volatile String sharedTo;
    public static volatile ShareParams shared;
    private static volatile boolean cancelNext;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context) {
    }

    public abstract String getName();

    /** The user's answer on the next authorisation page: cancel instead of allow. */
    public static void cancelNextAuthorization() {
        cancelNext = true;
    }

    /** The profile the platform hands back; the avatar field is named as on the platform. */
    protected abstract HashMap<String, Object> profile(String openid);

    /** The account's picture on the platform's image host, which here is the app's server. */
    protected static String avatar(String openid) {
        return NetProperties.getServerUrl() + "/avatar/" + openid + ".png";
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public boolean isValid() {
        return isAuthValid();
    }

    /**
     * removeCookie is ignored here; ShareSDK also clears the platform's web authorisation cookies
     * when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the flag; in ShareSDK, true stops authorising through the platform's installed app
     * and uses its web page instead.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void share(final ShareParams params) {
        new Thread() {
            @Override
            public void run() {
                shared = params;
                sharedTo = Platform.this.getName();
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        }.start();
    }

    public void showUser(final String account) {
        new Thread() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (cancelNext) {
                    cancelNext = false;
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                    return;
                }
                String name = Platform.this.getName();
                String openid = name.toLowerCase() + "-" + (account == null ? "user" : account);
                db.putAccount(openid, "at-" + openid, name + "用户");
                listener.onComplete(Platform.this, ACTION_USER_INFOR, profile(openid));
            }
        }.start();
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;
        private String url;
        private String titleUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
