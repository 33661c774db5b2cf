/*
 * Checks what launching MainActivity sets up: it becomes the current activity, registers the
 * connectivity and wifi receivers, resets the Messenger page id, starts the background thread, and
 * initialises the Facebook SDK, the share dialog and crash reporting. The second test checks that
 * destroying the activity drops billing state.
 */
package com.obdaren.piggytravel.android;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.facebook.FacebookSdk;
import com.obdaren.baseapp.PiggyTravelBaseActivity;
import com.obdaren.facebookmessengerhelper.FacebookMessengerHelper;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsMainActivityWhole() {
        // A stale value set before launch shows that the activity overwrites it instead of keeping
        // it.
        FacebookMessengerHelper.setFacebookMessengerPageId("stale");
        MainActivity activity = UnitySide.launch(MainActivity.class).get();

        assertSame(activity, PiggyTravelBaseActivity.currentActivity);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("android.net.wifi.STATE_CHANGE")));
        assertEquals("YOUR_MESSENGER_PAGE_ID", FacebookMessengerHelper.getFacebookMessengerPageId());
        // The handler's looper thread must be running right after launch.
        assertTrue(activity.getBackgroundThreadHandler().getLooper().getThread().isAlive());
        assertTrue(FacebookSdk.isInitialized());
        assertNotNull(FacebookMessengerHelper.callbackManager);
        assertNotNull(FacebookMessengerHelper.instance().dialog);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
    }

    @Test
    public void shutDownDisposesBilling() {
        ActivityController<MainActivity> controller = UnitySide.launch(MainActivity.class);
        MainActivity activity = controller.get();
        activity.setup();
        UnitySide.settle(activity);
        // Setup completes first, so the false values later come from destroy and not from a setup
        // that never ran.
        assertTrue(activity.isSetupComplete());

        controller.pause().stop().destroy();

        assertFalse(activity.isSetupComplete());
        assertFalse(activity.isSupported());
        activity.queryPurchases(); // a fresh manager: nothing is known until it connects again
        // Without a settle the new connection has not answered yet, so setup still reads as
        // incomplete.
        assertFalse(activity.isSetupComplete());
    }
}
