/*
 * Drives MainActivity's billing entry points the way Unity calls them, and checks the messages
 * sent back through UnitySide. UnitySide.settle runs pending work before each check, so
 * asynchronous answers have arrived. BillingClient.setNextPurchase queues the purchase the next
 * flow returns. Purchases are signed in the test with a generated RSA key pair: KeyedActivity
 * supplies the matching public key, while a plain MainActivity keeps its own key and verifies none
 * of them. The tests cover setup, requests parked until setup or reconnection, signature
 * filtering, consume retries, and when owned purchases are sent again.
 */
package com.obdaren.piggytravel.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    static final String COINS = "piggy_coins_100";
    static final String VIP = "piggy_vip_month";
    /**
     * Generated once when the class loads and shared by every test, so signed() and KeyedActivity
     * always use the same pair.
     */
    static final KeyPair KEYS = newKeys();

    /** MainActivity with the test's own Play public key. */
    public static class KeyedActivity extends MainActivity {
        @Override
        public String getGooglePlayPublicKey() {
            // NO_WRAP gives a single line with no breaks, which the manager's DEFAULT decode
            // reads.
            return Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
        }
    }

    @Test
    public void setupConnectsAndTellsUnity() {
        MainActivity activity = UnitySide.launch(MainActivity.class).get();
        activity.init(false);
        activity.setup();
        // setup only starts the connection; its answer comes through pending work, so completion
        // stays false until settle.
        assertFalse(activity.isSetupComplete());
        UnitySide.settle(activity);

        // Code 0 is BillingResponse.OK, the setup answer forwarded to Unity.
        assertTrue(UnitySide.sent("Native.OnSetupComplete: 0").size() > 0);
        assertTrue(activity.isSetupComplete());
        assertTrue(activity.isSupported());
    }

    @Test
    public void productListParkedBeforeSetupComesBackInAppFirst() throws Exception {
        MainActivity activity = UnitySide.launch(MainActivity.class).get();
        // The subscription is asked for first, plus an unknown SKU; the reply holds only the two
        // known products with the in-app one first, so the order follows type and not the request.
        activity.loadProductList(VIP + "," + COINS + ",unknown");
        UnitySide.settle(activity);

        List<String> sent = UnitySide.sent("Native.OnProductInfoBack: ");
        assertEquals(1, sent.size());
        JSONArray products = new JSONArray(sent.get(0).substring("Native.OnProductInfoBack: ".length()));
        assertEquals(2, products.length());
        assertEquals(COINS, products.getJSONObject(0).getString("sku"));
        assertEquals("inapp", products.getJSONObject(0).getString("type"));
        assertEquals("$0.99", products.getJSONObject(0).getString("price"));
        assertEquals(VIP, products.getJSONObject(1).getString("sku"));
    }

    @Test
    public void purchaseFailuresReachUnityAsRetCodes() {
        MainActivity activity = UnitySide.launch(MainActivity.class).get();
        activity.makePurchase("o1", COINS, "uid", "google", BillingClient.SkuType.INAPP); // parked: no manager yet
        UnitySide.settle(activity);
        assertEquals(List.of("Native.OnTransactionComplete: {\"ret\":\"2\"}"), UnitySide.sent("Native.OnTransactionComplete"));

        // An SKU the store doesn't know gives ret -1, sent as the second answer.
        activity.makePurchase("o2", "unknown", "uid", "google", BillingClient.SkuType.INAPP);
        UnitySide.settle(activity);
        assertEquals("Native.OnTransactionComplete: {\"ret\":\"-1\"}", UnitySide.sent("Native.OnTransactionComplete").get(1));
    }

    @Test
    public void onlyPurchasesSignedWithTheKeyReachUnity() throws Exception {
        MainActivity unkeyed = UnitySide.launch(MainActivity.class).get();
        // The default key does not verify the test's signature, so nothing reaches Unity.
        buy(unkeyed, signed("GPA.1", "tok1"));
        assertTrue(UnitySide.sent("Native.OnTransactionComplete").isEmpty());

        KeyedActivity activity = UnitySide.launch(KeyedActivity.class).get();
        Purchase good = signed("GPA.2", "tok2");
        // The genuine JSON paired with another purchase's signature fails verification just as an
        // unknown key does.
        buy(activity, new Purchase(good.getOriginalJson(), signed("GPA.3", "tok3").getSignature()));
        assertTrue(UnitySide.sent("Native.OnTransactionComplete").isEmpty());

        // Only the correctly signed purchase passes, and Unity receives its order id, token, SKU,
        // signature and original JSON.
        buy(activity, good);
        List<String> sent = UnitySide.sent("Native.OnTransactionComplete: ");
        assertEquals(1, sent.size());
        JSONObject json = new JSONObject(sent.get(0).substring("Native.OnTransactionComplete: ".length()));
        assertEquals("GPA.2", json.getString("orderId"));
        assertEquals("tok2", json.getString("token"));
        assertEquals(COINS, json.getString("sku"));
        assertEquals(good.getSignature(), json.getString("signature"));
        assertEquals(good.getOriginalJson(), json.getString("originalJson"));
    }

    @Test
    public void consumedTokenIsHiddenAndNotRetried() throws Exception {
        KeyedActivity activity = UnitySide.launch(KeyedActivity.class).get();
        buy(activity, signed("GPA.4", "tok4"));
        forgetSentOrderIds(activity);

        activity.consume("tok4");
        activity.queryPurchases(); // the store still lists it until the consume is answered
        UnitySide.settle(activity);

        // The total stays at the one message from the purchase: even with order ids forgotten, the
        // query leaves out the token being consumed, and consume is called only once.
        assertEquals(1, UnitySide.sent("Native.OnTransactionComplete: {\"purchaseTime").size());
        assertEquals(1, consumeCalls("tok4"));
    }

    @Test
    public void failedConsumeIsTriedFourTimesInAll() {
        MainActivity activity = UnitySide.launch(MainActivity.class).get();
        activity.consume("nobody-owns-this"); // parked: no manager yet
        UnitySide.settle(activity);
        // One call plus three retries, each logged under the adapter's tag.
        assertEquals(4, consumeCalls("nobody-owns-this"));
    }

    @Test
    public void purchasesAreResentOnlyWhenOrderIdsChange() throws Exception {
        ActivityController<KeyedActivity> controller = UnitySide.launch(KeyedActivity.class);
        KeyedActivity activity = controller.get();
        buy(activity, signed("GPA.5", "tok5"));
        activity.queryPurchases();
        controller.pause().resume();
        UnitySide.settle(activity);
        // The query and the resume report the same order id again, so only the purchase flow's
        // message counts.
        assertEquals(1, UnitySide.sent("Native.OnTransactionComplete: {\"purchaseTime").size());

        forgetSentOrderIds(activity);
        controller.pause().resume();
        UnitySide.settle(activity);
        // After a failed flow, the same order id counts as new, so the next resume sends it again,
        // making two in all.
        assertEquals(2, UnitySide.sent("Native.OnTransactionComplete: {\"purchaseTime").size());
    }

    @Test
    public void backOnlineReplaysParkedProductList() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The current network is kept so it can be restored; setting it to null makes the app see
        // no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = UnitySide.launch(MainActivity.class).get();
        activity.loadProductList(COINS);
        UnitySide.settle(activity);
        // Offline, setup never completes, and the product list stays parked with nothing sent.
        assertFalse(activity.isSetupComplete());
        assertTrue(UnitySide.sent("Native.OnProductInfoBack").isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The broadcast reaches NetworkConnectChangedReceiver, which now sees a connection and
        // queries purchases; that reconnects the manager, so the parked list is answered once.
        activity.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        UnitySide.settle(activity);
        assertEquals(1, UnitySide.sent("Native.OnProductInfoBack").size());
    }

    /** A purchase flow that pays, run to its end. */
    static void buy(MainActivity activity, Purchase purchase) {
        BillingClient.setNextPurchase(purchase);
        // The flow runs for the queued purchase's own SKU, so the store answers with it.
        activity.makePurchase("order", purchase.getSku(), "uid", "google", BillingClient.SkuType.INAPP);
        UnitySide.settle(activity);
    }

    /** A failed flow: the adapter then no longer knows which order ids Unity has seen. */
    static void forgetSentOrderIds(MainActivity activity) {
        activity.makePurchase("order", "unknown", "uid", "google", BillingClient.SkuType.INAPP);
        UnitySide.settle(activity);
    }

    static int consumeCalls(String token) {
        int calls = 0;
        // Counts only exact consume lines for this token under the adapter's tag; lines for other
        // tokens do not match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[PiggyTravel-All]")) {
            calls += item.msg.equals("[Android consume]token:" + token) ? 1 : 0;
        }
        return calls;
    }

    static Purchase signed(String orderId, String token) throws Exception {
        // Every test purchase is for COINS, and only the order id and token vary; toString fixes
        // the exact bytes that get signed.
        String json = new JSONObject().put("orderId", orderId).put("packageName", "com.obdaren.piggytravel.android")
                .put("productId", COINS).put("purchaseTime", 1767225600000L).put("purchaseToken", token).toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KEYS.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        // Signed with SHA1withRSA over the UTF-8 bytes, the same algorithm and encoding the
        // manager verifies with.
        return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }

    static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // 2048-bit RSA; checked exceptions are rethrown unchecked so the static field
            // initialiser can call this.
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
