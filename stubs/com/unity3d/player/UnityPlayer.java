// Stand-in for the Unity engine's player: Unity does not run here. It remembers the activity it was made for and
// hands each message meant for a Unity script to the log under one tag.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String LOG_TAG = "UnitySendMessage";

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(LOG_TAG, gameObject + "." + method + ": " + message);
    }
}
