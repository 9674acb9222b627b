/*
 * Hosts the portal site in a WebView and wires it to native features. onCreate registers two
 * result launchers, installs the page bridge, the chrome client and a retry dialog, hooks into
 * PushBridge, then loads either a notification link or the home page. Uploads rely on shared
 * state: the page's pending callback and, for camera shots, a photo Uri are held here until
 * answerFileChooser replies once and clears both. Camera and notification permission requests
 * share permissionLauncher, and the cameraAsked flag tells handlePermissionResult which of the two
 * is being answered.
 */
package cn.daltavo.okmobile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowInsetsController;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;

import java.io.File;
import java.io.IOException;

/**
 * 门户页面：WebView 承载站点，处理加载失败、文件上传和通知跳转。
 */
public class MainActivity extends ComponentActivity {

    /**
     * Loaded when the starting intent has no extra_url, including when it carries an
     * extra_external link, which goes to the browser instead.
     */
    static final String HOME_URL = "https://portal.example/";
    /**
     * The preference file and key below hold the consent flag that runGrantPrivacyConsent sets and
     * onCreate reads to decide whether push starts.
     */
    static final String PREFS = "okmobile";
    static final String KEY_PRIVACY_CONSENT = "privacy_consent";
    private static final String TAG = "OKMobile";
    /**
     * Must name a FileProvider the app declares, or getUriForFile throws IllegalArgumentException,
     * which runOpenCamera catches.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "cn.daltavo.okmobile.fileprovider";

    WebView webView;
    ProgressBar progressBar;
    OKJavaScriptInterface jsInterface;
    ActivityResultLauncher<Intent> resultLauncher;
    ActivityResultLauncher<String> permissionLauncher;
    /** 页面上传回调，一次上传只应答一次 */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Where the camera is told to write; handleActivityResult falls back to it because a camera
     * writing to EXTRA_OUTPUT returns no data Uri.
     */
    private Uri photoUri;
    /**
     * Set just before a camera permission request so handlePermissionResult can tell it apart from
     * a notification permission request on the same launcher.
     */
    private boolean cameraAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the inflated views use this theme.
        setTheme(R.style.Theme_OKMobile);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        // Both launchers are registered in onCreate because AndroidX rejects registration once the
        // activity has started.
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ResultDispatcher(this, 0));
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), new ResultDispatcher(this, 1));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Created before openLink runs, since an extra_external link is opened through it.
        jsInterface = new OKJavaScriptInterface(this);
        webView.addJavascriptInterface(jsInterface, "OKMobile");
        webView.setWebChromeClient(new OKWebChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            // Called for main-frame errors only, on every API level.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(R.string.network_error)
                        .setPositiveButton(R.string.retry, (dialog, which) -> webView.reload())
                        .show();
            }
        });

        // Attached before start so a client id reported as soon as push starts already has a page
        // to reach; PushBridge drops events while no activity is attached.
        PushBridge.attach(this);
        // Push starts here only on launches after consent was stored; first-time consent starts it
        // through the page bridge instead.
        if (getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(KEY_PRIVACY_CONSENT, false)) {
            PushBridge.start(this);
        }
        // An extra_external link makes openLink return false, so the home page still loads behind
        // the browser.
        if (!openLink(getIntent())) {
            webView.loadUrl(HOME_URL);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest notification; an intent without a link leaves
        // the current page as it is.
        setIntent(intent);
        openLink(intent);
    }

    @Override
    protected void onDestroy() {
        // detach clears PushBridge only if this instance is the attached one, so a newer instance
        // keeps receiving events.
        PushBridge.detach(this);
        super.onDestroy();
    }

    /** 打开通知带来的链接：站外链接交给浏览器；返回 WebView 是否加载了链接 */
    private boolean openLink(Intent intent) {
        // extra_external wins over extra_url when both are present.
        String external = intent.getStringExtra("extra_external");
        if (!TextUtils.isEmpty(external)) {
            jsInterface.openExternalInBrowser(external);
            return false;
        }
        String url = intent.getStringExtra("extra_url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        webView.loadUrl(url);
        return true;
    }

    /**
     * A string Color.parseColor rejects is logged and leaves the current color. Icon contrast
     * follows relative luminance: #FFFFFF gives 1.0, above 0.5, so the light-status-bar appearance
     * (dark icons) is requested; #202020 gives about 0.014, so 0 is passed. The appearance is only
     * set on API 30 and above.
     */
    static void runApplyStatusBarColor(MainActivity activity, String color) {
        int value;
        try {
            value = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad status bar color: " + color);
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsHelper.setSystemBarsAppearanceMasked(window.getInsetsController(),
                    ColorUtils.calculateLuminance(value) > 0.5
                            ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0);
        }
    }

    /** 保存页面的上传回调；尚未应答的旧回调先以 null 应答 */
    void setFilePathCallback(ValueCallback<Uri[]> callback) {
        // A newer chooser supersedes an unanswered one, so the old callback gets null and its file
        // input ends with no file.
        answerFileChooser(null);
        filePathCallback = callback;
    }

    /** 应答页面的上传回调并清除它和照片 Uri */
    void answerFileChooser(Uri uri) {
        if (filePathCallback != null) {
            // null cancels the page's request; a Uri is wrapped in a one-element array.
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
        }
        // Cleared after answering, so a second call does nothing and a stale photo Uri cannot leak
        // into the next upload.
        filePathCallback = null;
        photoUri = null;
    }

    /** 上传选项：0 拍照，1 选择文件 */
    static void onFileChooserOptionClick(MainActivity activity, DialogInterface dialog, int which) {
        if (which != 0) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("*/*");
            activity.launchForUpload(intent, R.string.upload_no_picker);
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // Posts the same TaskRunnable that handlePermissionResult posts after a camera grant,
            // so both paths continue the same way.
            activity.webView.post(new TaskRunnable(0, activity));
        } else {
            // The page's callback stays pending while the permission dialog is up;
            // handlePermissionResult answers it.
            activity.cameraAsked = true;
            activity.permissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    /**
     * The photo goes to a temp file under cacheDir/photos. The result of mkdirs is not checked,
     * because createTempFile then throws IOException if the directory is missing. Any failure here
     * shows a toast and answers null, so the page is not left waiting.
     */
    static void runOpenCamera(MainActivity activity) {
        Uri uri;
        try {
            File dir = new File(activity.getCacheDir(), "photos");
            dir.mkdirs();
            File photo = File.createTempFile("photo_", ".jpg", dir);
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, photo);
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "photo file failed", e);
            Toast.makeText(activity, R.string.upload_failed, Toast.LENGTH_SHORT).show();
            activity.answerFileChooser(null);
            return;
        }
        // Stored before launching so handleActivityResult can fall back to it.
        activity.photoUri = uri;
        // The write grant lets the camera app write into the content Uri it is given.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.launchForUpload(intent, R.string.upload_no_camera);
    }

    /**
     * When no app handles the intent, the user gets a toast and the page a null answer instead of
     * an exception.
     */
    private void launchForUpload(Intent intent, int noAppMessage) {
        try {
            resultLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, noAppMessage, Toast.LENGTH_SHORT).show();
            answerFileChooser(null);
        }
    }

    static void handleActivityResult(MainActivity activity, ActivityResult result) {
        Uri uri = null;
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            uri = data != null && data.getData() != null ? data.getData() : activity.photoUri;
        }
        activity.answerFileChooser(uri);
    }

    /**
     * Answers to the notification request arrive with cameraAsked false and go on to the page in
     * an InputRunnable. A camera answer resets the flag first, then continues to the camera on a
     * grant, or shows a toast and answers null on a refusal.
     */
    static void handlePermissionResult(MainActivity activity, Boolean granted) {
        if (!activity.cameraAsked) {
            activity.webView.post(new InputRunnable(granted, activity));
            return;
        }
        activity.cameraAsked = false;
        if (granted) {
            activity.webView.post(new TaskRunnable(0, activity));
        } else {
            Toast.makeText(activity, R.string.upload_need_camera, Toast.LENGTH_SHORT).show();
            activity.answerFileChooser(null);
        }
    }
}
