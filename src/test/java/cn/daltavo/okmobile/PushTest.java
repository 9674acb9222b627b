/*
 * Robolectric tests of push from end to end. Nothing happens before privacy consent; consent is
 * stored and starts push; payloads become notifications and page events; the notification
 * permission answer reaches the page; and PushNotifier handles payloads that are not JSON and
 * channels that already exist. Page events are read as the last JavaScript evaluated on the
 * WebView, and notifications are read through the notification manager's shadow.
 */
package cn.daltavo.okmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.igexin.sdk.PushManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private String pageEvent() {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    private void send(String payload) {
        // Clears earlier notifications so that shown() sees only those from this payload.
        nm.cancelAll();
        PushManager.sendTransmission(app, payload.getBytes(StandardCharsets.UTF_8));
    }

    private Notification shown() {
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one notification is expected; more would mean a payload was posted twice or an
        // old one survived.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String text(Notification notification, String key) {
        return notification.extras.getCharSequence(key).toString();
    }

    private OKJavaScriptInterface page() {
        return (OKJavaScriptInterface) shadowOf(activity.webView).getJavascriptInterface("OKMobile");
    }

    @Test
    public void afterConsentPayloadShowsNotificationAndReachesPage() {
        String payload = "{\"title\":\"新消息\",\"content\":\"你好\",\"link\":\"https://other.example/c\"}";
        send(payload);
        // Before consent, push has not started, so the payload must produce neither a notification
        // nor a page event.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertNull(pageEvent());

        page().grantPrivacyConsent();
        assertTrue(app.getSharedPreferences(MainActivity.PREFS, 0).getBoolean(MainActivity.KEY_PRIVACY_CONSENT, false));
        // Starting push reports a client id, which PushBridge forwards to the attached activity.
        assertTrue(pageEvent().contains("{\"type\":\"clientId\",\"clientId\":\""));

        send(payload);
        Notification notification = shown();
        assertEquals("新消息", text(notification, Notification.EXTRA_TITLE));
        assertEquals("你好", text(notification, Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // A link outside the portal travels as extra_external, so a tap opens the browser rather
        // than the WebView.
        assertEquals("https://other.example/c", open.getStringExtra("extra_external"));
        // The payload is sent as a JSON string value, and JSONObject.quote escapes it the same way
        // JSONObject did when it built the event.
        assertEquals("window.dispatchEvent(new CustomEvent('okpush',{detail:{\"type\":\"message\",\"payload\":"
                + JSONObject.quote(payload) + "}}))", pageEvent());
    }

    @Test
    public void laterLaunchStartsPushWithStoredConsent() {
        // commit writes synchronously, so the new activity's onCreate sees the flag.
        app.getSharedPreferences(MainActivity.PREFS, 0).edit().putBoolean(MainActivity.KEY_PRIVACY_CONSENT, true).commit();
        activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(pageEvent().contains("{\"type\":\"clientId\""));
    }

    @Test
    public void permissionAnswerReachesPage() {
        // POST_NOTIFICATIONS is not held yet, so the call must make a system request; the granted
        // answer must come back as a permission event.
        page().requestNotificationPermission();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // handlePermissionResult posts the answer through the WebView, so the looper is idled
        // before reading the event.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pageEvent().contains("{\"type\":\"permission\",\"granted\":true}"));

        // With the permission held but notifications switched off, no dialog appears and the reply
        // must be false.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(nm).setNotificationsEnabled(false);
        page().requestNotificationPermission();
        assertTrue(pageEvent().contains("{\"type\":\"permission\",\"granted\":false}"));
    }

    @Test
    public void payloadThatIsNotJsonShowsFallback() {
        // A payload that is not JSON must still produce a notification, with the fallback title
        // and text.
        PushNotifier.showTransmission(app, "不是 JSON");
        assertEquals("Acme", text(shown(), Notification.EXTRA_TITLE));
        assertEquals("你有一条新通知", text(shown(), Notification.EXTRA_TEXT));
    }

    @Test
    public void existingChannelIsKept() {
        nm.createNotificationChannel(new NotificationChannel("ok_notice", "用户的", NotificationManager.IMPORTANCE_LOW));
        // Creating a channel again with the same id would rename it, so ensureChannel must leave
        // the user's channel as it is.
        PushNotifier.ensureChannel(app);
        assertEquals("用户的", nm.getNotificationChannel("ok_notice").getName().toString());
    }
}
