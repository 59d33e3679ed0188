package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the JPush client (push service). init() registers this install: it makes a
 * registration id once and keeps it in the app's SharedPreferences file "jpush_stand_in", so it
 * lasts until the app's data is cleared. The action and extra names are those a push broadcast
 * carries; a test can send such a broadcast to the app's receiver.
 */
public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ID = "registrationId";

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_ID)) {
            // JPush gets the id from its server some time after init returns; this stub makes it
            // locally, at once.
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            prefs.edit().putString(KEY_ID, id).commit();
        }
    }

    /** The registration id, or "" while this install is not registered (init not called yet). */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }

    public static void onResume(Activity activity) {
        // the push service counts nothing here
    }

    public static void onPause(Activity activity) {
        // the push service counts nothing here
    }
}
