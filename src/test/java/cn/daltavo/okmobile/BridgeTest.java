/*
 * Robolectric tests that take the object MainActivity registered under "OKMobile" and call it as
 * the page would. The test runs on the main thread, so runOnUiThread executes each call inline and
 * its effects can be checked right away.
 */
package cn.daltavo.okmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowInsetsController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Calls made on the "OKMobile" object that MainActivity registers, as the page makes them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private MainActivity activity;
    private OKJavaScriptInterface page;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
        page = (OKJavaScriptInterface) shadowOf(activity.webView).getJavascriptInterface("OKMobile");
    }

    @Test
    public void outsideLinkOpensBrowser() {
        page.openExternalInBrowser("https://other.example/b");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://other.example/b", started.getDataString());
    }

    @Test
    public void statusBarColorPicksReadableIcons() {
        Window window = activity.getWindow();
        int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        // #FFFFFF has luminance 1.0, above 0.5, so the light-status-bar bit must be set; #202020
        // is near 0.014, so the bit must be cleared.
        page.setStatusBarColor("#FFFFFF");
        assertEquals(Color.WHITE, window.getStatusBarColor());
        assertEquals(light, window.getInsetsController().getSystemBarsAppearance() & light);
        page.setStatusBarColor("#202020");
        assertEquals(0xFF202020, window.getStatusBarColor());
        assertEquals(0, window.getInsetsController().getSystemBarsAppearance() & light);
        // A string that cannot be parsed must leave the previous color in place.
        page.setStatusBarColor("不是颜色");
        assertEquals(0xFF202020, window.getStatusBarColor());
    }

    @Test
    public void shareStartsChooser() {
        page.share("看看这个");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser carries the SEND intent inside EXTRA_INTENT.
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("看看这个", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
