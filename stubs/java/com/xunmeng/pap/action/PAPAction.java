// Stand-in for the xunmeng PAP attribution SDK's entry point (com.xunmeng.pap.action.PAPAction),
// which is not served anywhere. init records the app id and debug flag, and from then on events are
// recorded in the stand-in's own SharedPreferences "pap_action_stub" (key "events", one a line);
// events sent before init wait for it.
package com.xunmeng.pap.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PAPAction {

    private static final String TAG = "PAPAction";
    private static final String PREFS = "pap_action_stub";

    private static SharedPreferences prefs;
    private static boolean debug;
    private static final List<String> pending = new ArrayList<>();

    public static void init(Context context, String appId, String appSecret, boolean isDebug) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        debug = isDebug;
        prefs.edit()
                .putString("app_id", appId)
                .putLong("init_time", System.currentTimeMillis())
                .apply();
        Log.d(TAG, "init appId=" + appId + " debug=" + isDebug);
        for (String event : pending) {
            record(event);
        }
        pending.clear();
    }

    /** Records one event line: "<time millis>,<name>,<values>". */
    static void onEvent(String name, String values) {
        String event = System.currentTimeMillis() + "," + name + "," + values;
        if (prefs == null) {
            pending.add(event);
        } else {
            record(event);
        }
    }

    private static void record(String event) {
        String old = prefs.getString("events", "");
        prefs.edit().putString("events", old.isEmpty() ? event : old + "\n" + event).apply();
        if (debug) {
            Log.d(TAG, "event " + event);
        }
    }
}
