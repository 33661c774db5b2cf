/*
 * Manages one Play billing client for an activity and sends every purchase result, whether from a
 * purchase flow or from a query, through one signature check before the listener sees it. Each
 * public request is wrapped in a Runnable and passed to executeServiceRequest, which runs it at
 * once when the connected flag is set, or else starts a connection and runs it only after setup
 * answers OK. The constructor starts the first connection and queries owned purchases as soon as
 * that succeeds. The connected flag and the last setup code are the shared state, and destroy
 * clears the flag so that a later request reconnects.
 */
package com.obdaren.baseapp.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the Play billing client: connects at once, reconnects before a request made while
 * disconnected, and hands only purchases whose signature matches the public key to the listener.
 */
public class GoogleBillingManager implements PurchasesUpdatedListener {

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished(int resultCode);

        void onConsumeFinished(String token, @BillingResponse int result);

        void onPurchasesUpdated(List<Purchase> purchases, @BillingResponse int resultCode);
    }

    /**
     * All final fields are fixed in the constructor; the listener is called without a null check
     * from the setup, consume and purchase callbacks.
     */
    private final Activity mActivity;
    private final String mBase64PublicKey;
    private final String TAG;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final boolean mDebug;

    private final BillingClient mBillingClient;
    /**
     * True only between a setup answer of OK and a disconnect or destroy; any other setup code
     * leaves it false, so the next request tries to connect again.
     */
    private boolean mIsServiceConnected = false;
    /**
     * Last setup answer, which reads as disconnected until the first setup callback arrives; a
     * failed reconnect overwrites an earlier OK.
     */
    private int mBillingClientResponseCode = BillingResponse.SERVICE_DISCONNECTED;

    public GoogleBillingManager(Activity activity, String base64PublicKey, String logTag, BillingUpdatesListener updatesListener, boolean debug) {
        mActivity = activity;
        mBase64PublicKey = base64PublicKey;
        TAG = logTag;
        mBillingUpdatesListener = updatesListener;
        mDebug = debug;
        // Registering this as the listener routes purchase-flow results into onPurchasesUpdated
        // below, the same place queryPurchases reports to.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();

        // The first query runs only once setup answers OK; otherwise no purchases are reported
        // until a later request reconnects.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        });
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingResponse int billingResponseCode) {
                Log.d(TAG, "Setup finished. Response code: " + billingResponseCode);
                // Stored and passed to the listener before the OK check, so the listener also
                // hears about setups that failed.
                mBillingClientResponseCode = billingResponseCode;
                mBillingUpdatesListener.onBillingClientSetupFinished(billingResponseCode);
                if (billingResponseCode == BillingResponse.OK) {
                    mIsServiceConnected = true;
                    // executeOnSuccess runs only for an OK answer; for any other code it is not
                    // run, and it is not kept for a later attempt.
                    executeOnSuccess.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared; no reconnect starts until the next request.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * When connected, the runnable runs synchronously on the caller's thread; otherwise it runs
     * later, inside the setup callback.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
                // SKU details go straight to the caller's listener and skip the signature check.
                mBillingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    /**
     * In-app purchases, then subscriptions; the listener hears once, on the calling thread.
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases = new ArrayList<Purchase>();
                // If the in-app query fails, subscriptions are not queried, and the failing code
                // is reported with an empty list.
                Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                if (result.getResponseCode() == BillingResponse.OK) {
                    purchases.addAll(result.getPurchasesList());
                    // result is reused, so the code reported is the subscription query's: one
                    // in-app purchase plus a failing subscription query reaches the listener as
                    // that one purchase with the failure code.
                    result = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (result.getResponseCode() == BillingResponse.OK) {
                        purchases.addAll(result.getPurchasesList());
                    }
                }
                // Calling the PurchasesUpdatedListener method directly sends queried purchases
                // through the same verification as purchases that were just bought.
                onPurchasesUpdated(result.getResponseCode(), purchases);
            }
        });
    }

    public void initiatePurchaseFlow(final String skuId, final String billingType, final String uid) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).setAccountId(uid).build();
                // The launch code is only logged; the purchase outcome arrives later through
                // onPurchasesUpdated.
                int code = mBillingClient.launchBillingFlow(mActivity, params);
                if (mDebug) {
                    Log.d(TAG, "Launching purchase flow for " + skuId + ": " + code);
                }
            }
        });
    }

    public void consumeAsync(final String purchaseToken) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@BillingResponse int responseCode, String token) {
                        // Token and code are passed on exactly as the client gives them, and they
                        // never go through onPurchasesUpdated.
                        mBillingUpdatesListener.onConsumeFinished(token, responseCode);
                    }
                });
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@BillingResponse int resultCode, List<Purchase> purchases) {
        // A null list stays null for the listener, while a non-null one becomes a new list that
        // may be empty; three purchases with one bad signature reach the listener as two.
        List<Purchase> verified = null;
        if (purchases != null) {
            verified = new ArrayList<Purchase>();
            for (Purchase purchase : purchases) {
                if (verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                    verified.add(purchase);
                } else {
                    Log.i(TAG, "Got a purchase: " + purchase.getOrderId() + "; but signature is bad. Skipping...");
                }
            }
        }
        if (mDebug) {
            Log.d(TAG, "onPurchasesUpdated resultCode=" + resultCode + ", verified=" + (verified == null ? 0 : verified.size()));
        }
        mBillingUpdatesListener.onPurchasesUpdated(verified, resultCode);
    }

    /**
     * True only when signature is the base64 SHA1withRSA signature of signedData under the
     * base64 X.509 public key; an empty or unreadable key verifies nothing.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        // An empty key rejects every purchase here, before anything is decoded.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mBase64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] decodedKey = Base64.decode(mBase64PublicKey, Base64.DEFAULT);
            // The key is parsed anew for each purchase; a malformed key throws here and is caught
            // below as a failed check.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The signed bytes are the UTF-8 bytes of the original JSON string exactly as
            // received, so any re-serialised JSON would not match.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase signature not verified", e);
            return false;
        }
    }

    public void destroy() {
        Log.d(TAG, "Destroying the manager.");
        // With the flag cleared after the connection ends, the next request calls startConnection
        // again instead of running at once.
        mBillingClient.endConnection();
        mIsServiceConnected = false;
    }
}
