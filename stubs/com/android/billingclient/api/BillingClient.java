// Stand-in for Google Play's billing library (1.x API) and the store behind it, which do not run here. It plays an
// unpaid store: products come from catalogue.json beside this file, nothing is owned at first, a purchase flow is
// cancelled by the user (or finds no such product), and the store is reachable only while the device is online.
// Only a test's own call to setNextPurchase makes the next flow pay. Answers to async calls come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class BillingClient {
    /**
     * Only some of the library's response codes are defined here, with the library's values, so
     * codes such as BILLING_UNAVAILABLE or ITEM_ALREADY_OWNED never come back from this stub.
     */
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<SkuDetails> CATALOGUE = readCatalogue();
    private static Purchase nextPurchase;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Owned purchases live in this client object only, so a newly built client starts with none,
     * unlike the real store, which keeps them for the account across connections.
     */
    private final List<Purchase> owned = new ArrayList<>();
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    /** For tests only: the next purchase flow pays and returns this purchase, which is then owned until consumed. */
    public static void setNextPurchase(Purchase purchase) {
        nextPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * onBillingServiceDisconnected is never called here, even if the network drops after setup,
     * unlike the library, which calls it when its service connection is lost.
     */
    public void startConnection(final BillingClientStateListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        ready = network != null && network.isConnected();
        final int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_UNAVAILABLE;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(code);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : CATALOGUE) {
            if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        final int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(code, code == BillingResponse.OK ? found : null);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> ofType = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (skuType.equals(typeOf(purchase.getSku()))) {
                ofType.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, ofType);
    }

    /**
     * The activity argument is ignored and no purchase screen opens, whereas the library shows
     * Google Play's purchase UI over that activity.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase bought = ready ? nextPurchase : null;
        nextPurchase = null;
        final int code;
        if (!ready) {
            code = BillingResponse.SERVICE_DISCONNECTED;
        } else if (bought != null) {
            owned.add(bought);
            code = BillingResponse.OK;
        } else {
            code = typeOf(params.getSku()) == null ? BillingResponse.ITEM_UNAVAILABLE : BillingResponse.USER_CANCELED;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(code, bought == null ? null : Collections.singletonList(bought));
            }
        });
        return code == BillingResponse.USER_CANCELED ? BillingResponse.OK : code;
    }

    /** The store answers, and forgets the purchase, once the main looper runs the answer. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int code = ready ? BillingResponse.ITEM_NOT_OWNED : BillingResponse.SERVICE_DISCONNECTED;
                for (Purchase purchase : owned) {
                    if (ready && purchase.getPurchaseToken().equals(purchaseToken)) {
                        owned.remove(purchase);
                        code = BillingResponse.OK;
                        break;
                    }
                }
                listener.onConsumeResponse(code, purchaseToken);
            }
        });
    }

    private static String typeOf(String sku) {
        for (SkuDetails details : CATALOGUE) {
            if (details.getSku().equals(sku)) {
                return details.getType();
            }
        }
        return null;
    }

    private static List<SkuDetails> readCatalogue() {
        List<SkuDetails> products = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.json")) {
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                products.add(new SkuDetails(array.getJSONObject(i).toString()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("catalogue.json unreadable", e);
        }
        return products;
    }
}
