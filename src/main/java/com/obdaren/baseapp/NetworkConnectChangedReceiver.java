package com.obdaren.baseapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Registered by PiggyTravelBaseActivity for connectivity and wifi state changes. Back online with a
 * billing manager, purchases are refreshed so that billing requests parked while offline replay.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PiggyTravelBaseActivity activity = PiggyTravelBaseActivity.currentActivity;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        Log.i(activity.TAG, intent.getAction() + ": " + (online ? "online over " + network.getTypeName() : "offline"));
        if (online && activity.mGoogleBillingManager != null) {
            activity.queryPurchases();
        }
    }
}
