// Stands in for ShareSDK's store of a platform's signed-in account.
package cn.sharesdk.framework;

/**
 * Holds one account in memory; removeAccount nulls every field.
 */
public class PlatformDb {
    private String userId;
    private String token;
    private String userName;

    void putAccount(String userId, String token, String userName) {
        this.userId = userId;
        this.token = token;
        this.userName = userName;
    }

    public void removeAccount() {
        putAccount(null, null, null);
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }
}
