/*
 * Robolectric tests of how MainActivity starts, how it handles notification links at launch and
 * while running, and its load-error dialog. Notification intents are built by showing a real
 * PushNotifier notification and taking the Intent saved in its content PendingIntent, so each test
 * follows the path that a tapped notification takes.
 */
package cn.daltavo.okmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The content intent of the notification that PushNotifier shows for a link. */
    static Intent notificationIntent(String link) {
        Context context = RuntimeEnvironment.getApplication();
        PushNotifier.show(context, "标题", "正文", link, true, false);
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        List<android.app.Notification> shown = shadowOf(nm).getAllNotifications();
        // The last notification in the list is the one just shown.
        return shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
    }

    @Test
    public void startLoadsHomePage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(MainActivity.HOME_URL, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void siteLinkFromNotificationLoadsInWebView() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent drives onNewIntent on the running activity; a link on the portal's host must
        // load in the WebView.
        controller.newIntent(notificationIntent("https://m.portal.example/news/1"));
        assertEquals("https://m.portal.example/news/1", shadowOf(controller.get().webView).getLastLoadedUrl());
    }

    @Test
    public void outsideLinkFromNotificationOpensBrowserAndStaysHome() {
        Intent intent = notificationIntent("https://other.example/a");
        // An outside link in the launching intent must go to the browser, while the WebView still
        // loads the home page.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://other.example/a", started.getDataString());
        assertEquals(MainActivity.HOME_URL, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void loadErrorShowsRetryThatReloads() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView webView = activity.webView;
        // The client ignores the error details, so any values serve here.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", MainActivity.HOME_URL);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.network_error), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The retry handler runs from the main looper, so the looper is idled before counting
        // reloads.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }
}
