/*
 * Exposes native actions to the page as window.OKMobile. Most calls hop to the UI thread through
 * runOnUiThread with a runnable object; that runs at once when the caller is already on the UI
 * thread, as with MainActivity.openLink and the tests, while share starts its chooser directly.
 * The static run methods at the end do the work for opening a browser and for recording consent.
 */
package cn.daltavo.okmobile;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

/**
 * 页面通过 window.OKMobile 调用的原生接口。页面在 WebView 的线程上调用，工作交给 UI 线程完成。
 */
public class OKJavaScriptInterface {

    private static final String TAG = "OKMobile";

    private final MainActivity activity;

    public OKJavaScriptInterface(MainActivity activity) {
        this.activity = activity;
    }

    /** 用外部浏览器打开链接 */
    @JavascriptInterface
    public void openExternalInBrowser(String url) {
        activity.runOnUiThread(new ActionRunnable(this, url, 2));
    }

    /** 设置状态栏颜色，如 "#FFFFFF" */
    @JavascriptInterface
    public void setStatusBarColor(String color) {
        activity.runOnUiThread(new ActionRunnable(activity, color, 0));
    }

    /** 分享文本 */
    @JavascriptInterface
    public void share(String text) {
        // Empty or null text is ignored without starting anything.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The chooser wraps this SEND intent in EXTRA_INTENT, titled with share_title.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_title)));
    }

    /** 用户同意隐私政策：记住同意并启动推送 */
    @JavascriptInterface
    public void grantPrivacyConsent() {
        activity.runOnUiThread(new TaskRunnable(1, this));
    }

    /** 请求通知权限，结果以 permission 事件告诉页面 */
    @JavascriptInterface
    public void requestNotificationPermission() {
        // On API 33 and above, without POST_NOTIFICATIONS, the system dialog is shown through the
        // activity's permissionLauncher with cameraAsked false. Otherwise there is nothing to ask,
        // and the page gets areNotificationsEnabled, so a granted permission with notifications
        // switched off still reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
            activity.runOnUiThread(() -> activity.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS));
        } else {
            activity.runOnUiThread(new InputRunnable(
                    NotificationManagerCompat.from(activity).areNotificationsEnabled(), activity));
        }
    }

    /**
     * Empty links are dropped; a link that no installed app can view is only logged.
     */
    static void runOpenExternalInBrowser(OKJavaScriptInterface iface, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            iface.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + url);
        }
    }

    /**
     * apply updates the flag in memory at once and writes it in the background; later launches
     * read this flag to start push themselves.
     */
    static void runGrantPrivacyConsent(OKJavaScriptInterface iface) {
        iface.activity.getSharedPreferences(MainActivity.PREFS, MainActivity.MODE_PRIVATE).edit()
                .putBoolean(MainActivity.KEY_PRIVACY_CONSENT, true).apply();
        PushBridge.start(iface.activity);
    }
}
