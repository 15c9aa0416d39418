/*
 * Wraps an AppLovin MAX app-open ad unit, with this object as its load and show listener and a
 * revenue callback. show runs the base class step, then displays the ad if one is ready or starts
 * a load if not. Every hide or display failure reloads, so the next show has an ad. Load failures
 * retry after an exponential delay.
 */
package com.game.ad;

import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.game.fallingpuzzle.AppActivity;
import com.game.fallingpuzzle.R;

import java.util.concurrent.TimeUnit;

public class OpenAd extends AdBase implements LifecycleObserver, MaxAdListener
{
    private final MaxAppOpenAd appOpenAd;

    private AppActivity context;

    public OpenAd(AppActivity actIn)
    {
        // Adds this object as an observer of the whole process's lifecycle, not of the single
        // activity passed in.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        appActivity = actIn;
        context = actIn;
        adType = 4;
        name = "OpenAD";

        appOpenAd = new MaxAppOpenAd(actIn.getString(R.string.applovin_openad_mediation), actIn);
        appOpenAd.setListener(this);
        // Records the paid impression in the inherited currencyCode and revenue fields, always as
        // USD, then forwards the ad to AdSDK.
        appOpenAd.setRevenueListener(new MaxAdRevenueListener()
        {
            @Override
            public void onAdRevenuePaid(final MaxAd ad)
            {
                currencyCode = "USD";
                revenue = ad.getRevenue();
                AdSDK.onAdRevenuePaid_Applovin(ad);
            }
        });
    }

    @Override
    public boolean isReady()
    {
        if (appOpenAd != null && AppLovinSdk.getInstance(context).isInitialized())
            return appOpenAd.isReady();

        return false;
    }

    @Override
    public void load()
    {
        Log.d(TAG, "load: ");
        appOpenAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad)
    {}

    @Override
    public void onAdDisplayed(MaxAd ad)
    {

    }

    @Override
    public void onAdHidden(MaxAd ad)
    {
        // Starts the next load right away so a later show can find an ad ready, and clears the
        // isShowing flag that showAdIfReady set.
        load();
        isShowing = false;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error)
    {
        Log.d(TAG, "onAdLoadFailed: ");
        onLoadFailed(error.getMessage());
        retryAttempt++;
        // The delay doubles with each consecutive failure and is capped at 2^6 seconds: attempt 1
        // waits 2 s, attempt 3 waits 8 s, and attempt 6 and later wait 64 s. onAdLoaded resets the
        // count.
        long delayMillis = TimeUnit.SECONDS.toMillis(( long ) Math.pow(2, Math.min(6, retryAttempt)));
        // The Handler binds to the Looper of the thread running this callback, and the retry runs
        // there.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                load();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        load();
        isShowing = false;
    }

    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        Log.d(TAG, "onAdLoaded: ");
        onLoadSuccess();
        retryAttempt = 0;
    }

    int retryAttempt = 0;

    @Override
    public void show(int showType)
    {
        super.show(showType);
        showAdIfReady();
    }

    private void showAdIfReady()
    {
        if ( appOpenAd == null || !AppLovinSdk.getInstance(context).isInitialized() ) {
            return;
        }

        // When no ad is ready the call shows nothing and only starts a load, so the caller must
        // call show again later.
        if ( appOpenAd.isReady() )
        {
            appOpenAd.showAd("YOUR_TEST_PLACEMENT_HERE");
            isShowing = true;
        }
        else
        {
            appOpenAd.loadAd();
        }
    }

    private final String TAG = "===OpenAd:";
}
