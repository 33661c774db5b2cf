/*
 * Checks, under Robolectric, the device helpers that MainActivity offers to Unity: the share
 * chooser, installed-app lookup, the clipboard, the notification setting, the app settings page,
 * the vibration fallback and the store link. Each test reads its result from shadows, mostly the
 * next intent the activity started.
 */
package com.obdaren.baseapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import com.obdaren.piggytravel.android.MainActivity;
import com.obdaren.piggytravel.android.UnitySide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    MainActivity activity;

    @Before
    public void launch() {
        // Launched anew before every test, so each test starts with its own activity.
        activity = UnitySide.launch(MainActivity.class).get();
    }

    @Test
    public void shareTextWrapsASendIntentInAChooser() {
        activity.shareText("Trip", "Come along");
        // getNextStartedActivity removes the intent it returns, so the chooser is read once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Trip", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Come along", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void isAppInstalledAsksThePackageManager() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.friend";
        // Only packages installed on the shadow package manager count, so the second name must
        // report false.
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertTrue(activity.isAppInstalled("com.example.friend"));
        assertFalse(activity.isAppInstalled("com.example.stranger"));
    }

    @Test
    public void clipboardRoundTripAndEmptyClipboard() {
        // Nothing has been copied yet, and the empty clipboard must read back as "" rather than
        // null.
        assertEquals("", activity.getTextFromClipboard());
        activity.copyTextToClipboard("room 42");
        assertEquals("room 42", activity.getTextFromClipboard());
    }

    @Test
    public void notificationsFollowTheUsersChoice() {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both states are set on the same shadow, which shows the helper follows a change instead
        // of returning a fixed answer.
        shadowOf(notifications).setNotificationsEnabled(true);
        assertTrue(activity.isNotificationEnabled());
        shadowOf(notifications).setNotificationsEnabled(false);
        assertFalse(activity.isNotificationEnabled());
    }

    @Test
    public void requestPermissionOpensThisAppsDetails() {
        activity.requestPermission();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data URI carries the app's own package name, so the page opened is this app's
        // settings.
        assertEquals(Uri.parse("package:com.obdaren.piggytravel.android"), intent.getData());
    }

    @Test
    public void vibrationFallsBackForNonPositiveInputs() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        activity.vibratorFeedback(0, 0); // an amplitude of 0 would make createOneShot throw
        // A non-positive duration and amplitude fall back to a 30 ms vibration; the second call
        // shows that a positive duration, 120, is used as given.
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
        activity.vibratorFeedback(120, 200);
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void storePageOpensTheMarketOrElseTheWebPage() {
        // With checking on, starting an intent that no registered activity resolves throws, so
        // only intents with a registered handler can start.
        shadowOf(activity.getApplication()).checkActivities(true);
        handle("com.example.browser", "http");
        // Only a browser handles http here, so the market link has no handler and the web page
        // opens instead.
        activity.toPlayStore("com.example.game", "com.android.vending");
        assertEquals("http://play.google.com/store/apps/details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());

        // A market handler now exists as well, and the market link wins, pinned to the store
        // package that was passed in.
        handle("com.android.vending", "market");
        activity.toPlayStore("com.example.game", "com.android.vending");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
    }

    /**
     * Adds an activity in the given package with a VIEW filter for the default category and the
     * given scheme, which makes such intents resolvable under checkActivities.
     */
    private void handle(String packageName, String scheme) {
        ComponentName component = new ComponentName(packageName, packageName + ".ViewActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
