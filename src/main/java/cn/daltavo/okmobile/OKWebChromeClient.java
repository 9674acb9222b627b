/*
 * Shows the page's JavaScript dialogs as native AlertDialogs and turns file inputs into a choice
 * between a photo and a file. Each dialog answers its JsResult through listeners on its buttons
 * and on dismissal, and the static methods at the end confirm or cancel the result for each case.
 * The loading progress drives the activity's progress bar, and uploads hand the page's callback to
 * MainActivity, which holds it until answered.
 */
package cn.daltavo.okmobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

/**
 * MainActivity 的 WebChromeClient：加载进度、页面的 alert / confirm / prompt 对话框和文件上传。
 */
public class OKWebChromeClient extends WebChromeClient {

    private final MainActivity activity;

    public OKWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // The bar stays visible while loading and hides once progress reaches 100.
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsResultClickListener(result, 0))
                .setOnDismissListener(new JsResultDismissListener(result, 0))
                .show();
        // Returning true tells the WebView that this client shows the dialog and will answer the
        // result itself.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // OK confirms and Cancel cancels; dismissal by back or an outside tap also cancels, so the
        // page sees false.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsResultClickListener(result, 1))
                .setNegativeButton(android.R.string.cancel, new JsResultClickListener(result, 2))
                .setOnDismissListener(new JsResultDismissListener(result, 1))
                .show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {
        EditText input = new EditText(activity);
        // A known id lets onPromptClick find this field from the dialog alone.
        input.setId(android.R.id.edit);
        input.setText(defaultValue);
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(0, result))
                .setNegativeButton(android.R.string.cancel, new DialogClickListener(0, result))
                .setOnDismissListener(new JsResultDismissListener(result, 2))
                .show();
        input.requestFocus();
        // Posted to the field's queue so it runs after the dialog has been shown.
        input.post(new InputRunnable(input));
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Stored before the option dialog, so any earlier unanswered callback is closed with null
        // first.
        activity.setFilePathCallback(filePathCallback);
        // Index 0 is the photo and index 1 the file, the order onFileChooserOptionClick expects.
        CharSequence[] options = {
                activity.getString(R.string.upload_take_photo),
                activity.getString(R.string.upload_pick_file)};
        // Back or an outside tap cancels the dialog and answers null. Choosing an item dismisses
        // without cancelling, so the callback stays pending for the chosen action.
        new AlertDialog.Builder(activity)
                .setItems(options, new DialogClickListener(1, activity))
                .setOnCancelListener(dialog -> activity.answerFileChooser(null))
                .show();
        // fileChooserParams is not read here, so a null value is accepted.
        return true;
    }

    static void onAlertClick(JsResult result, DialogInterface dialog, int which) {
        result.confirm();
    }

    static void onConfirmPositiveClick(JsResult result, DialogInterface dialog, int which) {
        result.confirm();
    }

    static void onConfirmNegativeClick(JsResult result, DialogInterface dialog, int which) {
        result.cancel();
    }

    /**
     * Both buttons share this handler, so which tells them apart; the typed text is read back from
     * the android.R.id.edit field.
     */
    static void onPromptClick(JsPromptResult result, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            EditText input = ((Dialog) dialog).findViewById(android.R.id.edit);
            result.confirm(input.getText().toString());
        } else {
            result.cancel();
        }
    }

    /**
     * A dismissed alert counts as acknowledged, while dismissed confirm and prompt dialogs cancel.
     */
    static void onAlertDismiss(JsResult result, DialogInterface dialog) {
        result.confirm();
    }

    static void onConfirmDismiss(JsResult result, DialogInterface dialog) {
        result.cancel();
    }

    static void onPromptDismiss(JsPromptResult result, DialogInterface dialog) {
        result.cancel();
    }
}
