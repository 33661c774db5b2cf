/*
 * Runs one scripted session against MainActivity in the order a Unity script would: billing setup,
 * products, purchases, consume, query, sharing, device helpers, a connectivity broadcast and
 * shutdown. Each step prints its label and return value, then only the Unity messages that arrived
 * since the previous step. It asserts nothing and is read as a trace.
 */
package com.obdaren.piggytravel.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import com.obdaren.baseapp.PiggyTravelBaseActivity;
import com.obdaren.facebookmessengerhelper.FacebookMessengerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The example: Android launches MainActivity from the manifest's launcher entry, then this plays Unity's part, making
 * the calls a Unity script makes for each job and printing what comes back. Run: mvn -B test -Dtest=UnityCallsExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsExample {
    private MainActivity activity;
    /**
     * Number of Unity messages already printed; it only grows, so each message is printed once.
     */
    private int shown;

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = UnitySide.launch(MainActivity.class);
        activity = controller.get();
        print("1 start", activity + " created, resumed");

        // Void calls go through call, so their printed result reads "returned".
        print("2 init(false), setup()", call(() -> {
            activity.init(false);
            activity.setup();
        }));
        print("2 isSetupComplete(), isSupported()", activity.isSetupComplete() + ", " + activity.isSupported());
        print("3 loadProductList(\"piggy_coins_100,piggy_vip_month\")", call(() -> activity.loadProductList("piggy_coins_100,piggy_vip_month")));
        print("4 makePurchase(piggy_coins_100)", call(() -> activity.makePurchase("order-1", "piggy_coins_100", "uid-1", "google", "inapp")));
        // An SKU the store lacks, so this step prints the failure path.
        print("4 makePurchase(no_such_sku)", call(() -> activity.makePurchase("order-2", "no_such_sku", "uid-1", "google", "inapp")));
        print("5 consume(\"token-1\")", call(() -> activity.consume("token-1")));
        print("6 queryPurchases()", call(activity::queryPurchases));
        print("7 ShareToMessengerNormal", FacebookMessengerHelper.ShareToMessengerNormal("Piggy Travel", "Come along",
                "https://example.com/pig.png", "Play", "https://example.com/play"));
        activity.shareText("Piggy Travel", "Come along!");
        print("8 shareText", started());
        print("9 isAppInstalled(own package)", activity.isAppInstalled(activity.getPackageName()));
        print("9 isAppInstalled(\"com.facebook.orca\")", activity.isAppInstalled("com.facebook.orca"));
        activity.copyTextToClipboard("see you in Paris");
        print("10 getTextFromClipboard()", activity.getTextFromClipboard());
        print("11 isNotificationEnabled()", activity.isNotificationEnabled());
        Method requestPermission = PiggyTravelBaseActivity.class.getDeclaredMethod("requestPermission"); // as Unity's JNI call reaches it
        requestPermission.setAccessible(true);
        requestPermission.invoke(activity);
        print("12 requestPermission()", started());
        // Zero inputs take the fallback duration, which is read back from the shadow vibrator.
        activity.vibratorFeedback(0, 0);
        print("13 vibratorFeedback(0, 0)", shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() + " ms");
        activity.toPlayStore("com.obdaren.piggytravel.android", "com.android.vending");
        print("14 toPlayStore", started());
        print("15 connectivity broadcast", call(() -> activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))));
        // Full shutdown; afterwards billing reports neither set up nor supported.
        controller.pause().stop().destroy();
        print("16 onDestroy", "isSetupComplete=" + activity.isSetupComplete() + " isSupported=" + activity.isSupported());
    }

    private String call(Runnable unityCall) {
        unityCall.run();
        return "returned";
    }

    /**
     * Pops the next started intent; for a chooser it also shows the wrapped intent and that
     * intent's extras.
     */
    private String started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent + (inner == null ? "" : " around " + inner + " " + inner.getExtras());
    }

    /** Prints a call's result, then each message the call sent to Unity. */
    private void print(String what, Object result) {
        // Settling first lets the call's asynchronous answers arrive before the messages are
        // listed.
        UnitySide.settle(activity);
        System.out.println(what + " -> " + result);
        List<String> sent = UnitySide.sent("");
        // Starting from shown prints only the messages this step caused.
        for (; shown < sent.size(); shown++) {
            System.out.println("    UnitySendMessage " + sent.get(shown));
        }
    }
}
