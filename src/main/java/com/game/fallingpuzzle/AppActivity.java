/*
 * Hosts the game: onCreate publishes the activity in the static instance, creates the Firebase and
 * Facebook loggers, then starts ads and billing with this activity. A purchase result reaches the
 * game through onPurchaseResult, which logs it and hands it to native code.
 */
package com.game.fallingpuzzle;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.game.ad.AdSDK;
import com.game.billing.BillingSDK;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AppActivity extends Activity
{
    public static AppActivity instance;

    public FirebaseAnalytics mFirebaseAnalytics;
    public AppEventsLogger facebookLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        facebookLogger = AppEventsLogger.newLogger(this);

        AdSDK.init(this);
        BillingSDK.init(this);
    }

    public void onPurchaseResult(boolean bSuccess, String sku)
    {
        Log.d(TAG, "onPurchaseResult: " + bSuccess + " " + sku);
        nativePurchaseResult(bSuccess, sku);
    }

    /**
     * Implemented in native code, so its library must be loaded before a purchase result arrives.
     */
    private static native void nativePurchaseResult(boolean bSuccess, String sku);

    private final String TAG = "===AppActivity:";
}
