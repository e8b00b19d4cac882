// Stand-in for com.kf5.sdk.system.utils.SPUtils (KF5 customer-service SDK, not served): the signed-in
// KF5 user's token and id, kept for the SDK's screens.
package com.kf5.sdk.system.utils;

public class SPUtils {
    private static String userToken;
    private static int userId;

    public static void saveUserToken(String token) {
        userToken = token;
    }

    public static void saveUserId(int id) {
        userId = id;
    }

    public static int getUserId() {
        return userId;
    }
}
