/*
 * Robolectric tests of the chrome client that MainActivity installs. They drive its dialogs as a
 * user would and read how the page is answered. Dialog results are caught by Answer, which keeps
 * the first reply. Uploads are caught by a callback that records whether it was called and with
 * what. Each click or item pick is followed by idling the main looper, so posted dialog work runs
 * before the assertions.
 */
package cn.daltavo.okmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The page's dialogs and uploads, through the chrome client that MainActivity sets. */
@RunWith(RobolectricTestRunner.class)
public class ChromeClientTest {

    /** The page's first answer, as the WebView keeps it (Robolectric records a cancel apart). */
    static final class Answer implements JsResult.ResultReceiver {
        /**
         * The result reports each confirm back to this receiver.
         */
        final JsPromptResult result = new JsPromptResult(this);
        Boolean confirmed;
        String text;

        @Override
        public void onJsResultComplete(JsResult answered) {
            // Only the first completion is kept; later ones leave it standing.
            if (confirmed == null) {
                confirmed = answered.getResult();
                text = result.getStringResult();
            }
        }

        Boolean get() {
            // true or false once answered; a cancel that Robolectric records apart counts as
            // false, and null means no answer yet.
            return confirmed != null ? confirmed : shadowOf(result).wasCancelled() ? Boolean.FALSE : null;
        }
    }

    private MainActivity activity;
    private WebChromeClient chrome;
    /**
     * The upload answer can legitimately be null, so answered separates a null answer from no
     * answer at all.
     */
    private Uri[] uploaded;
    private boolean answered;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
        chrome = shadowOf(activity.webView).getWebChromeClient();
    }

    /**
     * AlertDialog button ids are negative, so 0 is free to mean cancelling the dialog, as back
     * would.
     */
    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (button == 0) {
            dialog.cancel();
        } else {
            dialog.getButton(button).performClick();
        }
        // Runs the click and dismiss work posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Boolean confirm(int button) {
        Answer answer = new Answer();
        chrome.onJsConfirm(activity.webView, "", "确定？", answer.result);
        click(button);
        return answer.get();
    }

    @Test
    public void alertIsConfirmedByOk() {
        Answer answer = new Answer();
        assertTrue(chrome.onJsAlert(activity.webView, "", "你好", answer.result));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(true, answer.get());
    }

    @Test
    public void confirmIsTrueOnlyByOk() {
        // OK gives true; the Cancel button and a plain cancel give false through
        // onConfirmNegativeClick and onConfirmDismiss.
        assertEquals(true, confirm(AlertDialog.BUTTON_POSITIVE));
        assertEquals(false, confirm(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(false, confirm(0));
    }

    @Test
    public void promptAnswersTypedTextOrCancels() {
        Answer ok = new Answer();
        chrome.onJsPrompt(activity.webView, "", "名字？", "默认", ok.result);
        // Found through the android.R.id.edit id that the client gave the field.
        EditText input = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.edit);
        assertEquals("默认", input.getText().toString());
        input.setText("小明");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(true, ok.get());
        assertEquals("小明", ok.text);

        Answer cancel = new Answer();
        chrome.onJsPrompt(activity.webView, "", "名字？", "默认", cancel.result);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(false, cancel.get());
    }

    private void openChooser() {
        // No FileChooserParams are passed, since the client does not read them.
        chrome.onShowFileChooser(activity.webView, uris -> { answered = true; uploaded = uris; }, null);
    }

    /** Opens the page's file chooser and picks option 0 (photo) or 1 (file). */
    private void choose(int option) {
        openChooser();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedFileReachesPage() {
        choose(1);
        // Option 1 must launch ACTION_GET_CONTENT for a result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Uri picked = Uri.parse("content://media/external/file/7");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, uploaded);
    }

    @Test
    public void cameraPhotoReachesPageThroughFileProvider() {
        // With CAMERA already granted, no permission request intervenes and the camera intent
        // launches straight away.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choose(0);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri photo = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertEquals("cn.daltavo.okmobile.fileprovider", photo.getAuthority());
        // A camera result carries no data Intent, so the answer must be the FileProvider Uri from
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {photo}, uploaded);
    }

    @Test
    public void refusedCameraAnswersNull() {
        // Without the grant, option 0 requests CAMERA; denying it must answer null and show the
        // upload_need_camera toast.
        choose(0);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(answered);
        assertNull(uploaded);
        assertEquals(activity.getString(R.string.upload_need_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledChooserAnswersNull() {
        openChooser();
        // Cancelling the option dialog must still answer, with null.
        click(0);
        assertTrue(answered);
        assertNull(uploaded);
    }
}
