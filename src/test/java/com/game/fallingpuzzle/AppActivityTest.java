/*
 * Checks activity start-up and holds the log helper the other tests share. Owned subscriptions are
 * seeded into the billing stub before the activity is built, then the looper is drained. The test
 * expects the instance set, billing connected, only the purchased subscription restored to the
 * game and the open ad ready.
 */
package com.game.fallingpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.game.ad.AdSDK;
import com.game.billing.BillingSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
    // the log lines under tag that start with prefix
    public static List<String> logs(String tag, String prefix)
    {
        List<String> lines = new ArrayList<String>();
        // ShadowLog holds every line logged during the current test, start-up included; an empty
        // prefix matches them all.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            if (item.msg.startsWith(prefix))
            {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    public void startConnectsBillingRestoresSubscriptionsAndLoadsTheOpenAd()
    {
        BillingClient.owned.add(new Purchase("vip", BillingClient.ProductType.SUBS, Purchase.PurchaseState.PURCHASED));
        // Pending, so it is expected not to reach onPurchaseResult.
        BillingClient.owned.add(new Purchase("vip2", BillingClient.ProductType.SUBS, Purchase.PurchaseState.PENDING));

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, AppActivity.instance);
        assertTrue(BillingSDK.isConnected());
        assertEquals(List.of("onPurchaseResult: true vip"), logs("===AppActivity:", ""));
        assertTrue(AdSDK.openAd.isReady());
    }
}
