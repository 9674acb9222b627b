package cn.daltavo.okmobile;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Robolectric, the host here, builds MainActivity as a launcher would and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("title: " + activity.getTitle());
        System.out.println("url: " + shadowOf(activity.webView).getLastLoadedUrl());
    }
}
