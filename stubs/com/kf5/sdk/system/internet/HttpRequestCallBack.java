// Stand-in for com.kf5.sdk.system.internet.HttpRequestCallBack (KF5 customer-service SDK, not served):
// the answer of a UserInfoAPI request, as the response text.
package com.kf5.sdk.system.internet;

public abstract class HttpRequestCallBack {
    public abstract void onSuccess(String result);

    public abstract void onFailure(String result);
}
