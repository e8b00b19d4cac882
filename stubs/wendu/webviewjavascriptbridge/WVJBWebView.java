/*
 * Stand-in for WVJBWebView of the WebViewJavascriptBridge library (not served by any registry): a
 * WebView whose page calls the app's registered handlers through the "WVJBInterface" object,
 * window.WVJBInterface.call(name, jsonData, callbackId); the answer goes back to the page's
 * WVJBCallback(callbackId, result).
 */
package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {
    public interface WVJBResponseCallback<T> {
        void onResult(T result);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    private final Map<String, WVJBHandler> handlers = new HashMap<>();

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "WVJBInterface");
    }

    public <T, R> void registerHandler(String name, WVJBHandler<T, R> handler) {
        handlers.put(name, handler);
    }

    @JavascriptInterface
    @SuppressWarnings("unchecked")
    public void call(String name, String data, String callbackId) {
        WVJBHandler handler = handlers.get(name);
        if (handler == null) return;
        Object value;
        try {
            value = data == null ? null : new JSONTokener(data).nextValue();
        } catch (Exception e) {
            value = data;
        }
        Object arg = value;
        post(() -> handler.handler(arg, result -> post(() -> evaluateJavascript(
                "WVJBCallback(" + JSONObject.quote(callbackId) + "," + (result == null ? "null" : JSONObject.wrap(result)) + ")", null))));
    }
}
