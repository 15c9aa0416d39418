/*
 * Starts the ad layer: init creates the shared revenue handler and open ad, then initializes
 * AppLovin and loads the open ad only inside its initialization callback. onAdRevenuePaid_Applovin
 * forwards AppLovin revenue to revenueProccess, so init must have set both statics before any
 * revenue arrives.
 */
package com.game.ad;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.game.fallingpuzzle.AppActivity;

public class AdSDK
{
    public static RevenueProccess revenueProccess;
    public static OpenAd openAd;

    static public void init(AppActivity appActivity)
    {
        revenueProccess = new RevenueProccess(appActivity);
        openAd = new OpenAd(appActivity);

        AppLovinSdk.getInstance(appActivity).initializeSdk(new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized()
            {
                Log.d(TAG, "onSdkInitialized: ");
                openAd.load();
            }
        });
    }

    static public void onAdRevenuePaid_Applovin(MaxAd ad)
    {
        revenueProccess.onAdRevenuePaid_Applovin(ad);
    }

    private static final String TAG = "===AdSDK:";
}
