/*
 * Exercises FacebookMessengerHelper.ShareToMessengerNormal against a Messenger assembled in
 * Robolectric's package manager: a platform content provider that reports protocol versions, and
 * an activity that answers the platform action. Without Messenger, the share returns "false" and
 * Unity hears "uninstalled". With Messenger, two results are fed back through onActivityResult,
 * and Unity must hear true for a post and then false for a cancel. The helper's static instance is
 * cleared before each test, so every test builds its own.
 */
package com.obdaren.facebookmessengerhelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.obdaren.piggytravel.android.MainActivity;
import com.obdaren.piggytravel.android.UnitySide;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.List;

// The SDK keeps Messenger's protocol versions for the process once it has found some: the test without Messenger goes first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class MessengerShareTest {
    /**
     * Messenger's package name, from which the provider authority and the platform activity's name
     * are derived.
     */
    static final String MESSENGER = "com.facebook.orca";
    MainActivity activity;

    /** Messenger's platform provider: answers which protocol versions the app speaks. */
    public static class PlatformProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each query gets a fresh cursor with a single version column and two rows.
            MatrixCursor versions = new MatrixCursor(new String[] {"version"});
            versions.addRow(new Object[] {20171115});
            versions.addRow(new Object[] {20170417});
            return versions;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the remaining overrides return empty
            // answers.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void launch() throws Exception {
        Field shared = FacebookMessengerHelper.class.getDeclaredField("_instance"); // one per process in the app
        shared.setAccessible(true);
        // The field is static, hence the null target; clearing it makes the helper be built again
        // instead of carried over from an earlier test.
        shared.set(null, null);
        activity = UnitySide.launch(MainActivity.class).get();
    }

    @Test
    public void messengerMissingUnityHearsUninstalled() {
        // Without Messenger, the share returns the string "false", and Unity gets exactly one
        // uninstalled message.
        assertEquals("false", share());
        assertEquals(List.of("_FacebookMessengerMessageReceiver.OnShareResult: uninstalled"), UnitySide.sent("_FacebookMessenger"));
    }

    @Test
    public void messengerPresentPostAndCancelReachUnity() {
        installMessenger();
        assertEquals("true", share());
        // Pops the request the share started and answers it with a post gesture; the ordered
        // message list below checks that this answer arrives before the cancel.
        activity.onActivityResult(1001, Activity.RESULT_OK, result(shadowOf(activity).getNextStartedActivityForResult().intent, "post"));
        assertEquals("true", share());
        // The cancel gesture must reach Unity as false, after the earlier true.
        activity.onActivityResult(1001, Activity.RESULT_OK, result(shadowOf(activity).getNextStartedActivityForResult().intent, "cancel"));
        assertEquals(List.of("_FacebookMessengerMessageReceiver.OnShareResult: true", "_FacebookMessengerMessageReceiver.OnShareResult: false"),
                UnitySide.sent("_FacebookMessenger"));
    }

    private static String share() {
        // The helper returns its answer as a string, which is what the tests compare.
        return FacebookMessengerHelper.ShareToMessengerNormal("Trip", "Join me", "https://example.com/a.png", "Play", "https://example.com/play");
    }

    /** What Messenger hands back: the request's bridge arguments with the user's completion gesture. */
    private static Intent result(Intent request, String gesture) {
        Bundle results = new Bundle();
        results.putString("completionGesture", gesture);
        // Copying the request keeps all of its extras, the bridge arguments among them; only the
        // results bundle is added.
        return new Intent(request).putExtra("com.facebook.platform.protocol.RESULT_ARGS", results);
    }

    private void installMessenger() {
        PackageManager pm = activity.getPackageManager();
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = MESSENGER;
        // Installing the package alone is not enough, so the provider and the platform activity
        // are registered below as well.
        shadowOf(pm).installPackage(messenger);
        // The authority set here is the same string the fake PlatformProvider is served under, so
        // the SDK's query reaches it.
        ProviderInfo provider = shadowOf(pm).addProviderIfNotPresent(new ComponentName(MESSENGER, MESSENGER + ".PlatformProvider"));
        provider.authority = MESSENGER + ".provider.PlatformProvider";
        shadowOf(pm).addOrUpdateProvider(provider);
        Robolectric.setupContentProvider(PlatformProvider.class, provider.authority);
        ComponentName platform = new ComponentName(MESSENGER, MESSENGER + ".PlatformActivity");
        shadowOf(pm).addActivityIfNotPresent(platform);
        IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Through this filter, an intent with the platform action and the default category
        // resolves to Messenger's activity.
        shadowOf(pm).addIntentFilterForActivity(platform, filter);
        // The SDK trusts an unsigned Messenger only on a debuggable emulator build.
        ShadowBuild.setBrand("generic");
        // The flag is set on the application info the SDK holds, so the SDK sees a debuggable app.
        FacebookSdk.getApplicationContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }
}
