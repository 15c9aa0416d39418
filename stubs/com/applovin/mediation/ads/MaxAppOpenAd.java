// Stand-in for AppLovin MAX's MaxAppOpenAd: loads on the main looper (fails for an empty ad unit id); showAd
// displays the loaded ad, pays its revenue and hides it.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxAppOpenAd
{
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    public MaxAppOpenAd(String adUnitId, Context context)
    {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener)
    {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener)
    {
        this.revenueListener = revenueListener;
    }

    public void loadAd()
    {
        Log.d(TAG, "loadAd: " + adUnitId);
        handler.post(() ->
        {
            if (adUnitId.isEmpty())
            {
                listener.onAdLoadFailed(adUnitId, new MaxError("invalid ad unit id"));
                return;
            }
            // Every load fills, with fixed revenue 0.004 from network AppLovin, unlike real
            // mediation.
            loadedAd = new MaxAd(0.004, "AppLovin", adUnitId, MaxAdFormat.APP_OPEN);
            listener.onAdLoaded(loadedAd);
        });
    }

    public boolean isReady()
    {
        return loadedAd != null;
    }

    public void showAd(String placement)
    {
        Log.d(TAG, "showAd: " + placement);
        MaxAd ad = loadedAd;
        loadedAd = null;
        handler.post(() ->
        {
            listener.onAdDisplayed(ad);
            revenueListener.onAdRevenuePaid(ad);
            listener.onAdHidden(ad);
        });
    }

    private final String TAG = "MaxAppOpenAd";
}
