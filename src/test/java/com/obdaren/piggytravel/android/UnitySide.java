package com.obdaren.piggytravel.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obdaren.baseapp.PiggyTravelBaseActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The Unity side in tests: starts the app as Android's launcher does, and reads what is sent back to Unity. */
public final class UnitySide {
    private UnitySide() {
    }

    public static <T extends PiggyTravelBaseActivity> ActivityController<T> launch(Class<T> activityClass) {
        CrashReport.setServerUrl("http://127.0.0.1:9/"); // Bugly uploads at start: keep it on this machine
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(activityClass, launcher).setup();
    }

    /** Runs the background thread (until onDestroy quits it) and the main looper until neither has work left. */
    public static void settle(PiggyTravelBaseActivity activity) {
        Looper background = activity.getBackgroundThreadHandler().getLooper();
        for (int i = 0; i < 20; i++) {
            if (background.getThread().isAlive()) {
                shadowOf(background).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Messages sent to Unity as "object.method: message", oldest first, that start with the given prefix. */
    public static List<String> sent(String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }
}
