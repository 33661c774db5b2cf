/*
 * Fills PiggyTravelBaseActivity's four configuration getters with fixed strings, including a log
 * tag and an empty Google Play public key.
 */
package com.obdaren.piggytravel.android;

import com.obdaren.baseapp.PiggyTravelBaseActivity;

public class MainActivity extends PiggyTravelBaseActivity {
    @Override
    public String getBuglyAppId(){
        return "YOUR_BUGLY_APP_ID";
    }

    @Override
    public String getMessengerPageId(){
        return "YOUR_MESSENGER_PAGE_ID";
    }

    @Override
    public String getLogTag() {
        return "[PiggyTravel-All]";
    }

    @Override
    public String getGooglePlayPublicKey(){ return "";}
}
