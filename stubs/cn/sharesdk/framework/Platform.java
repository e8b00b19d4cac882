// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which no registry serves.
// A plain stand-in for QQ/WeChat sign-in: it reaches no server, so showUser reports an error.
package cn.sharesdk.framework;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void removeAccount(boolean removeCookie) {
        db.token = null;
        db.userId = null;
    }

    public void SSOSetting(boolean disabled) {
    }

    public void showUser(String account) {
        if (listener != null) listener.onError(this, ACTION_USER_INFOR,
                new UnsupportedOperationException("QQ/WeChat sign-in is not available in this build"));
    }

    public static class PlatformDb {
        String token;
        String userId;

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }
    }
}
