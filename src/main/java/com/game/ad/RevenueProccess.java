/*
 * Sends each paid ad impression, from AdMob or AppLovin, to Firebase Analytics, Facebook and
 * Adjust, and keeps two running totals in private SharedPreferences. One total collects small
 * amounts until they reach one cent and then sends them to Firebase as a single event. The other
 * sums the revenue earned in the first 24 hours after this class first ran. Each public entry
 * point converts to US dollars, logs its own Firebase events, then runs taichi and onRevenue.
 */
package com.game.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.game.fallingpuzzle.AppActivity;
import com.google.android.gms.ads.AdValue;

public class RevenueProccess
{
    private AppActivity appActivity;
    private SharedPreferences taichiPref;
    private SharedPreferences.Editor taichiSharedPreferencesEditor;

    public RevenueProccess(AppActivity appActivity)
    {
        this.appActivity = appActivity;
        taichiPref = appActivity.getApplicationContext(). getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
        // One editor is kept and reused, and every write below is followed by commit, which writes
        // synchronously.
        taichiSharedPreferencesEditor = taichiPref.edit();

        // Called only so the install time is stored on first run; the result is discarded.
        isIn24Hours();
    }

    /**
     * Compares epoch seconds. A missing or non-positive stored time is replaced by now, so the
     * first call always returns true. Example: install at 1000 s and now 87400 s gives 86400
     * elapsed, still true; one second later it is false.
     */
    private boolean isIn24Hours()
    {
        long installTime = taichiPref.getLong("lsInstallTime", 0);
        long currentTime = System.currentTimeMillis() / 1000;	// epoch time in seconds
        if (installTime <= 0) {
            // If the install time doesn't exist, set install time on the current time
            taichiSharedPreferencesEditor.putLong("lsInstallTime", currentTime);
            taichiSharedPreferencesEditor.commit();
            installTime = currentTime;
        }

        Log.d(TAG, "isIn24Hours: installTime=" + installTime + " currentTime=" + currentTime + " result=" + ((currentTime-installTime)<=24 * 60 * 60));
        return (currentTime-installTime)<=24 * 60 * 60;
    }

    private void logRevenueToAdjust(double revenue)
    {
        Log.d(TAG, "logRevenueToAdjust: " + revenue);
        AdjustEvent adjustEvent = new AdjustEvent("y8api6");
        adjustEvent.setRevenue(revenue, "USD");
        Adjust.trackEvent(adjustEvent);
    }

    private void logRevenueToFacebook(double revenue)
    {
        Bundle params = new Bundle();
        params.putString("fb_currency", "USD");		// all revenue logged to the same
        params.putString("fb_content_type", "product");
        params.putString("fb_content_id", "id-ad-revenue");
        // Sent as the fb_mobile_purchase event, with the revenue as its value, through the
        // activity's facebookLogger.
        appActivity.facebookLogger.logEvent("fb_mobile_purchase", revenue, params);
    }

    private void onRevenue(double revenue)
    {
        logRevenueToFacebook(revenue);
        logRevenueToAdjust(revenue);

        if (isIn24Hours()) {
            // 累计24小时广告利润
            float taichitCPAOnedayAdRevenueCache = taichiPref.getFloat("TaichitCPAOnedayAdRevenueCache", 0.f);
            // The compound assignment narrows the double sum back to float, so small amounts lose
            // precision as the total grows.
            taichitCPAOnedayAdRevenueCache += revenue;
            taichiSharedPreferencesEditor.putFloat("TaichitCPAOnedayAdRevenueCache", taichitCPAOnedayAdRevenueCache);
            taichiSharedPreferencesEditor.commit();
        }
    }

    private void taichi(double priceOfImpressionInUSDollars)
    {
        float taichiTroasCache = taichiPref.getFloat("TaichiTroasCache", 0.f);
        taichiTroasCache += priceOfImpressionInUSDollars;
        // Amounts below one cent carry over between calls. 0.004 + 0.004 = 0.008 is stored; the
        // next 0.004 makes 0.012, which is sent as value, and the cache resets to 0.
        if (taichiTroasCache >= 0.01) {
            Bundle bundle = new Bundle();
            bundle.putDouble("value", taichiTroasCache);
            bundle.putString("currency", "USD");
            appActivity.mFirebaseAnalytics.logEvent("Total_Ads_Revenue_001", bundle);
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", 0);
        } else {
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", taichiTroasCache);
        }
        taichiSharedPreferencesEditor.commit();
    }

    public void onAdRevenuePaid_Admob(AdValue adValue)
    {
        /*
        值的单位是百万分micros，而不是分cents
        为了计算以“市场单位”为单位的价格（例如以“美元”为单位的美元），我们必须使用“转换微”。该值除以1,000,000。
        */
        String networkName = "admob";

        Log.d(TAG, "onAdRevenuePaid_Admob: networkName=" + networkName + ", value=" + (float)(adValue.getValueMicros() / 1000000.0));

        Bundle params = new Bundle();
        params.putDouble("value", adValue.getValueMicros() / 1000000.0);
        params.putString("currency", "USD");
        // Maps the SDK's precision constant to its name; any value outside the four known
        // constants is sent as Invalid.
        switch (adValue.getPrecisionType()) {
            case AdValue.PrecisionType.UNKNOWN:
                params.putString("precisionType", "UNKNOWN");
                break;
            case AdValue.PrecisionType.ESTIMATED:
                params.putString("precisionType", "ESTIMATED");
                break;
            case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                params.putString("precisionType", "PUBLISHER_PROVIDED");
                break;
            case AdValue.PrecisionType.PRECISE:
                params.putString("precisionType", "PRECISE");
                break;
            default:
                params.putString("precisionType", "Invalid");
                break;
        }
        appActivity.mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", params);
        
        // The same dollar amount feeds the one-cent batch first, then the Facebook and Adjust
        // logging and the 24-hour total.
        taichi(adValue.getValueMicros() / 1000000.0);
        onRevenue(adValue.getValueMicros() / 1000000.0);
    }

    public void onAdRevenuePaid_Applovin(MaxAd ad)
    {
        double revenue = ad.getRevenue();
        Bundle params = new Bundle();

        // Ad revenue
        params.putString("ad_platform", "appLovin");
        params.putString("ad_source", ad.getNetworkName());
        params.putString("ad_format", ad.getFormat().getDisplayName());
        params.putString("ad_unit_name", ad.getAdUnitId());
        params.putDouble("value", revenue);
        params.putString("currency", "USD"); // All AppLovin revenue is sent in USD

        Log.d(TAG, "onAdRevenuePaid_Applovin: " + ad.getNetworkName());

        Log.d(TAG, "onAdRevenuePaid_Applovin: log AD_IMPRESSION");
        appActivity.mFirebaseAnalytics.logEvent("ad_impression", params);
        // The same bundle is sent under three event names, so each impression produces three
        // Firebase events with identical parameters.
        appActivity.mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", params);
        appActivity.mFirebaseAnalytics.logEvent("Ls_Ad_Impression_Test", params);

        taichi(revenue);
        onRevenue(revenue);
    }

    private final String TAG = "===:RevenueProccess";
}
