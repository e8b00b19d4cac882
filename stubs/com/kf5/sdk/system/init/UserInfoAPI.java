// Stand-in for com.kf5.sdk.system.init.UserInfoAPI (KF5 customer-service SDK, not served): the SDK's
// user account calls, kept in memory. A user is known by "email" or else "phone"; logging in an
// unknown user answers error 10050, createUser creates them.
package com.kf5.sdk.system.init;

import com.kf5.sdk.system.internet.HttpRequestCallBack;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accounts live only in this map until the process ends, and the callback runs before the call
 * returns, whereas KF5's UserInfoAPI sends each request to its server.
 */
public class UserInfoAPI {
    private static final UserInfoAPI INSTANCE = new UserInfoAPI();
    private final Map<String, JSONObject> users = new HashMap<>();

    public static UserInfoAPI getInstance() {
        return INSTANCE;
    }

    public void loginUser(Map<String, String> info, HttpRequestCallBack callBack) {
        JSONObject user;
        synchronized (users) {
            user = users.get(key(info));
        }
        answer(callBack, user == null ? 10050 : 0, user == null ? "用户不存在" : "", user);
    }

    public void createUser(Map<String, String> info, HttpRequestCallBack callBack) {
        JSONObject user = new JSONObject(info);
        synchronized (users) {
            if (users.containsKey(key(info))) {
                answer(callBack, 10051, "用户已存在", null);
                return;
            }
            try {
                user.put("id", users.size() + 1).put("userToken", UUID.randomUUID().toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            users.put(key(info), user);
        }
        answer(callBack, 0, "", user);
    }

    private static String key(Map<String, String> info) {
        String email = info.get("email");
        return email != null && !email.isEmpty() ? email : info.get("phone");
    }

    private static void answer(HttpRequestCallBack callBack, int error, String message, JSONObject user) {
        try {
            JSONObject result = new JSONObject().put("error", error).put("message", message);
            if (user != null) result.put("data", new JSONObject().put("user", user));
            callBack.onSuccess(result.toString());
        } catch (JSONException e) {
            callBack.onFailure(e.toString());
        }
    }
}
