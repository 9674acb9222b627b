/*
 * Builds and posts push notifications: showTransmission parses a JSON payload into title, body,
 * link and sound and vibration switches, then show creates the channel if needed, wraps a
 * MainActivity launch intent carrying the link in a PendingIntent, builds a high-priority
 * auto-cancelling notification and posts it. Both show and showTransmission log failures,
 * including a missing notification permission, rather than throwing them.
 */
package cn.daltavo.okmobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import org.json.JSONObject;

/**
 * 推送通知展示：创建通知通道，构造并展示通知。
 */
public class PushNotifier {

    private static final String TAG = "OKPush";
    private static final String CHANNEL_ID = "ok_notice";
    private static final String CHANNEL_NAME = "站内通知";

    /** 创建通知通道（仅 Android 8.0+ 需要） */
    public static void ensureChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // Creation is skipped once a channel with this ID exists, so later edits to the name,
        // importance, lights or vibration below do not reach devices that already created it.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(CHANNEL_NAME);
        channel.enableLights(true);
        channel.setLightColor(Color.parseColor("#4A90D9"));
        channel.enableVibration(true);
        nm.createNotificationChannel(channel);
    }

    /**
     * 展示一条透传通知。
     *
     * @param context 上下文
     * @param title   标题
     * @param content 正文
     * @param link    跳转链接（可空）
     * @param sound   是否播放声音
     * @param vibrate 是否震动
     */
    public static void show(Context context,
                            String title,
                            String content,
                            String link,
                            boolean sound,
                            boolean vibrate) {
        try {
            ensureChannel(context);

            Intent openIntent = buildOpenIntent(context, link);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE is added from API 23; Android 12 and later require a mutability flag
            // on PendingIntents, and getActivity throws without one there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // requestCode gives the same code for the same link, so with FLAG_UPDATE_CURRENT a
            // later notification for that link refreshes the existing PendingIntent's extras
            // instead of creating a separate one.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    requestCode(link),
                    openIntent,
                    flags);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            builder.setSmallIcon(android.R.drawable.ic_dialog_info);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);

            int defaults = 0;
            if (sound) {
                defaults |= Notification.DEFAULT_SOUND;
            }
            if (vibrate) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
            // setDefaults is called only when sound or vibration is wanted, leaving the builder's
            // own defaults when both are off.
            if (defaults != 0) {
                builder.setDefaults(defaults);
            }

            NotificationManagerCompat nm = NotificationManagerCompat.from(context);
            // When the user has turned notifications off, the notification is dropped with a
            // warning rather than posted.
            if (!nm.areNotificationsEnabled()) {
                Log.w(TAG, "notification permission not granted, skip showing");
                return;
            }
            // The id is the current time truncated to int, so each post normally gets a new id and
            // stacks beside earlier ones instead of replacing them; two posts in the same
            // millisecond share an id.
            nm.notify((int) System.currentTimeMillis(), builder.build());
        } catch (SecurityException se) {
            // A SecurityException is logged as a warning about a permission denial, while any
            // other failure is logged as an error.
            Log.w(TAG, "notification permission missing: " + se.getMessage());
        } catch (Throwable t) {
            Log.e(TAG, "show notification failed: " + t.getMessage());
        }
    }

    /**
     * 解析透传消息 JSON 并展示通知。
     */
    public static void showTransmission(Context context, String messageJson) {
        // A null context, null payload or empty payload posts nothing.
        if (context == null || messageJson == null || messageJson.isEmpty()) {
            return;
        }

        String title = "Acme";
        String content = "你有一条新通知";
        String link = "";
        boolean sound = true;
        boolean vibrate = false;

        // A payload that fails to parse still produces a notification with the defaults set above;
        // missing keys fall back one by one, so sound is on and vibration off unless "sound" is 0
        // or "vibrate" is nonzero.
        try {
            JSONObject json = new JSONObject(messageJson);
            title = json.optString("title", "Acme");
            content = json.optString("content", "你有一条新通知");
            link = json.optString("link", "");
            sound = json.optInt("sound", 1) != 0;
            vibrate = json.optInt("vibrate", 0) != 0;
        } catch (Throwable t) {
            Log.e(TAG, "parse transmission payload failed: " + t.getMessage());
        }

        show(context, title, content, link, sound, vibrate);
    }

    /** 构造点击通知后打开 MainActivity 的 Intent；站外链接额外标记为外部链接 */
    private static Intent buildOpenIntent(Context context, String link) {
        boolean internal = isInternalUrl(link);
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets the activity start from a non-Activity context; SINGLE_TOP delivers the
        // intent to a MainActivity already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("cn.daltavo.okmobile.OPEN_URL");
        intent.putExtra("extra_url", link);
        // extra_url is always set, empty when there is no link; extra_external is added only for a
        // non-empty link whose host fails isInternalUrl.
        if (!internal && link != null && !link.isEmpty()) {
            intent.putExtra("extra_external", link);
        }
        return intent;
    }

    private static int requestCode(String link) {
        if (link == null) {
            return 0;
        }
        // Masking the sign bit keeps the value non-negative before the modulo, so codes fall in 0
        // to 99999; for example a hash of -5 becomes 2147483643, giving 83643. A null link and an
        // empty link both yield 0.
        return (link.hashCode() & 0x7fffffff) % 100000;
    }

    /** 判断链接是否指向站内域名 */
    private static boolean isInternalUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host == null) {
                return false;
            }
            // Lowercasing makes the match case-insensitive; the bare domain, its www form and any
            // subdomain are accepted, and the leading dot in the suffix stops hosts that merely
            // end in the same letters from matching.
            host = host.toLowerCase();
            return host.equals("portal.example")
                    || host.equals("www.portal.example")
                    || host.endsWith(".portal.example");
        } catch (Throwable t) {
            return false;
        }
    }
}
