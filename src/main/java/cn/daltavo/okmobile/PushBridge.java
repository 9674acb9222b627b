/*
 * Receives push SDK callbacks and forwards them to the page as okpush CustomEvents on window. A
 * static current activity, set by attach and cleared by detach, is where events go. emit hops to
 * that activity's UI thread, and events that arrive while no activity is attached are dropped.
 * Message payloads are decoded as UTF-8 and are also shown as notifications.
 */
package cn.daltavo.okmobile;

import android.content.Context;

import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 推送 SDK 的接收者：展示透传通知，并把推送事件（okpush）交给当前页面。
 */
public final class PushBridge implements PushManager.Receiver {

    /** 当前显示的 MainActivity；没有时事件被丢弃 */
    private static MainActivity current;

    /** 启动推送；只在用户同意隐私政策后调用 */
    public static void start(Context context) {
        PushManager.start(context, new PushBridge());
    }

    static void attach(MainActivity activity) {
        current = activity;
    }

    static void detach(MainActivity activity) {
        // Only the attached instance can clear itself.
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        emit(event("clientId", "clientId", clientId));
    }

    @Override
    public void onReceiveMessageData(Context context, byte[] payload) {
        String text = new String(payload, StandardCharsets.UTF_8);
        PushNotifier.showTransmission(context, text);
        emit(event("message", "payload", text));
    }

    static void sendPermissionToWeb(boolean granted, MainActivity activity) {
        runEmitEvent(activity, event("permission", "granted", granted));
    }

    static void runEmitEvent(MainActivity activity, String eventJson) {
        // eventJson is a JSON object, which is valid as a JavaScript literal, so it becomes the
        // event's detail directly, e.g. {"type":"permission","granted":true}. This must run on the
        // UI thread.
        activity.webView.evaluateJavascript(
                "window.dispatchEvent(new CustomEvent('okpush',{detail:" + eventJson + "}))", null);
    }

    private static String event(String type, String key, Object value) {
        try {
            // JSONObject throws JSONException for a null key or a non-finite number; it is
            // rethrown unchecked so that callers need not declare it.
            return new JSONObject().put("type", type).put(key, value).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void emit(String eventJson) {
        // Read once into a local, so a detach between the check and the call cannot null it.
        MainActivity activity = current;
        if (activity != null) {
            activity.runOnUiThread(new ActionRunnable(activity, eventJson));
        }
    }
}
