/*
 * Robolectric tests of ad loading and revenue reporting: each test builds the activity and drains
 * the main looper so AppLovin is initialized and the open ad loaded. It then drives the open ad or
 * the revenue handler and checks the lines the stubs log and the revenue caches kept in
 * SharedPreferences.
 */
package com.game.ad;

import static com.game.fallingpuzzle.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.game.fallingpuzzle.AppActivity;
import com.google.android.gms.ads.AdValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSDKTest
{
    private SharedPreferences prefs;

    @Before
    public void start()
    {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the posted SDK initialization and the first open-ad load, so every test starts with
        // one load logged and a ready ad.
        shadowOf(Looper.getMainLooper()).idle();
        prefs = activity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
    }

    private static void assertHas(String line, String... parts)
    {
        for (String part : parts)
        {
            assertTrue(line, line.contains(part));
        }
    }

    private float pref(String key)
    {
        // -1 means the key was never written, so an absent cache cannot pass an equality check
        // against 0.
        return prefs.getFloat(key, -1);
    }

    @Test
    public void openAdShowsPaysItsRevenueAndLoadsTheNextOne()
    {
        assertTrue(AdSDK.openAd.isReady());
        AdSDK.openAd.show(0);
        assertTrue(AdSDK.openAd.isShowing);
        AdSDK.openAd.show(0);     // not ready yet: loads instead of showing
        // Two loads so far: the one from start-up and the one from the second show; the first
        // show's display callbacks are still queued.
        assertEquals(2, logs("MaxAppOpenAd", "loadAd").size());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, logs("MaxAppOpenAd", "showAd").size());
        assertEquals(1, logs("FirebaseAnalytics", "logEvent: Ad_Impression_Revenue").size());
        assertFalse(AdSDK.openAd.isShowing);
        // A third load follows the hide, and the looper has already run it, so the ad is ready
        // again.
        assertEquals(3, logs("MaxAppOpenAd", "loadAd").size());
        assertTrue(AdSDK.openAd.isReady());
    }

    @Test
    public void failedLoadIsLoadedAgainAfterTheBackOff()
    {
        AdSDK.openAd.onAdLoadFailed("unit", new MaxError("no fill"));
        // Back-off: 1999 ms of looper time still shows only the start-up load, and the retry is
        // expected at exactly 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(1, logs("===OpenAd:", "load: ").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, logs("===OpenAd:", "load: ").size());
    }

    @Test
    public void appLovinRevenueIsLoggedAndCachedUntilItReachesOneCent()
    {
        // 0.004 dollars is below one cent, so the per-impression events and Adjust fire, but the
        // sum stays in TaichiTroasCache without a Total_Ads_Revenue_001 event.
        AdSDK.onAdRevenuePaid_Applovin(new MaxAd(0.004, "Pangle", "unit-1", MaxAdFormat.APP_OPEN));
        for (String event : new String[] {"ad_impression ", "Ad_Impression_Revenue ", "Ls_Ad_Impression_Test "})
        {
            assertHas(logs("FirebaseAnalytics", "logEvent: " + event).get(0), "ad_platform=appLovin", "ad_source=Pangle",
                    "ad_format=App Open", "ad_unit_name=unit-1", "value=0.004", "currency=USD");
        }
        assertHas(logs("AppEventsLogger", "logEvent: fb_mobile_purchase 0.004 ").get(0), "fb_currency=USD");
        assertEquals(List.of("trackEvent: y8api6 0.004 USD"), logs("Adjust", ""));
        assertEquals(0.004f, pref("TaichiTroasCache"), 1e-6);
        assertTrue(logs("FirebaseAnalytics", "logEvent: Total_Ads_Revenue_001").isEmpty());

        AdSDK.onAdRevenuePaid_Applovin(new MaxAd(0.007, "Pangle", "unit-1", MaxAdFormat.APP_OPEN));
        // 0.004 + 0.007 = 0.011 reaches one cent, so the total is expected with value 0.0109999…,
        // because 0.011 held in a float prints just below it. The TROAS cache then drops to 0,
        // while the one-day cache keeps 0.011.
        assertHas(logs("FirebaseAnalytics", "logEvent: Total_Ads_Revenue_001").get(0), "value=0.0109999", "currency=USD");
        assertEquals(0f, pref("TaichiTroasCache"), 0);
        assertEquals(0.011f, pref("TaichitCPAOnedayAdRevenueCache"), 1e-6);
    }

    @Test
    public void adMobRevenueIsInDollarsAndNamesItsPrecision()
    {
        String[] names = {"UNKNOWN", "ESTIMATED", "PUBLISHER_PROVIDED", "PRECISE", "Invalid"};
        for (int precision = 0; precision < names.length; precision++)
        {
            // Precision 4 is swapped for 7, a value outside the four known types, which should be
            // named Invalid; 1000 micros is 0.001 dollars.
            AdSDK.revenueProccess.onAdRevenuePaid_Admob(new AdValue(precision == 4 ? 7 : precision, 1000));
            assertHas(logs("FirebaseAnalytics", "logEvent: Ad_Impression_Revenue").get(precision),
                    "precisionType=" + names[precision], "value=0.001", "currency=USD");
        }
        assertEquals(5, logs("Adjust", "trackEvent: y8api6 0.001 USD").size());
        // Five impressions of 0.001 sum to 0.005, below one cent, so both caches still hold the
        // whole amount.
        assertEquals(0.005f, pref("TaichiTroasCache"), 1e-6);
        assertEquals(0.005f, pref("TaichitCPAOnedayAdRevenueCache"), 1e-6);
    }

    @Test
    public void oneDayRevenueCountsOnlyWithin24HoursOfInstall()
    {
        long now = System.currentTimeMillis() / 1000;
        // Install times are in seconds: this one is a minute inside the 24-hour window, the next a
        // minute outside it.
        prefs.edit().putLong("lsInstallTime", now - 24 * 60 * 60 + 60).commit();
        AdSDK.revenueProccess.onAdRevenuePaid_Admob(new AdValue(AdValue.PrecisionType.PRECISE, 2000));
        prefs.edit().putLong("lsInstallTime", now - 24 * 60 * 60 - 60).commit();
        AdSDK.revenueProccess.onAdRevenuePaid_Admob(new AdValue(AdValue.PrecisionType.PRECISE, 3000));

        // Only the 2000-micro event counts for the one-day cache, while both count for TROAS:
        // 0.002 + 0.003 = 0.005.
        assertEquals(0.002f, pref("TaichitCPAOnedayAdRevenueCache"), 1e-6);
        assertEquals(0.005f, pref("TaichiTroasCache"), 1e-6);
    }
}
