/*
 * Stand-in for the push SDK that the app ships (com.igexin): no registry serves it and its server
 * can't be had. It keeps this install's client id and hands the app's receiver that id and every
 * transmission payload, bytes unchanged; sendTransmission stands in for the push server.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushManager {

    /** What the app gives the SDK to hear from it. */
    public interface Receiver {
        void onReceiveClientId(Context context, String clientId);

        void onReceiveMessageData(Context context, byte[] payload);
    }

    private static Context app;
    private static Receiver receiver;

    private PushManager() {}

    /** Starts the SDK in this app; the receiver hears the client id at once. */
    public static synchronized void start(Context context, Receiver appReceiver) {
        app = context.getApplicationContext();
        receiver = appReceiver;
        SharedPreferences prefs = app.getSharedPreferences("igexin_sdk", Context.MODE_PRIVATE);
        String clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).apply();
        }
        receiver.onReceiveClientId(app, clientId);
    }

    /** The push server sends a payload to this device; it reaches the app only once the SDK runs there. */
    public static synchronized void sendTransmission(Context context, byte[] payload) {
        if (receiver != null && app == context.getApplicationContext()) {
            receiver.onReceiveMessageData(app, payload);
        }
    }
}
