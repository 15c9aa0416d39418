/*
 * Robolectric tests of buying through BillingSDK against the billing stub: each test starts the
 * activity so billing connects, buys a product and drains the main looper. It then checks the
 * lines logged by BillingSDK, the stub and AppActivity. The stub's paid flag and owned list are
 * static, so unpay resets them after every test.
 */
package com.game.billing;

import static com.game.fallingpuzzle.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.game.fallingpuzzle.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingSDKTest
{
    @Before
    public void start()
    {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void unpay()
    {
        BillingClient.paid = false;
        BillingClient.owned.clear();
    }

    private static void buy(String sku, String skuType)
    {
        BillingSDK.buyPruduct(sku, skuType);
        // Runs the queued details reply, purchase update and consume or acknowledge reply in one
        // pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inAppProductUnpaidFailsThenPaidIsConsumedAndReachesTheGame()
    {
        buy("gems", BillingClient.ProductType.INAPP);
        // An unpaid flow is expected to end in purchaseOver with no call to onPurchaseResult.
        assertEquals(List.of("purchaseOver: 0 null"), logs("BillingSDK:", "purchaseOver"));
        assertEquals(List.of(), logs("===AppActivity:", ""));

        BillingClient.paid = true;
        buy("gems", BillingClient.ProductType.INAPP);
        assertEquals(1, logs("BillingSDK:", "onConsumeResponse: success").size());
        assertTrue(BillingClient.owned.isEmpty());
        assertEquals(List.of("onPurchaseResult: true gems"), logs("===AppActivity:", ""));
    }

    @Test
    public void paidSubscriptionWithItsOfferIsAcknowledgedAndReachesTheGame()
    {
        BillingClient.paid = true;
        buy("vip", BillingClient.ProductType.SUBS);
        // A subscription must carry the offer token from its product details, which the stub
        // builds as offer- plus the id.
        assertEquals(List.of("launchBillingFlow: vip offerToken=offer-vip"), logs("BillingClient", ""));
        assertTrue(BillingClient.owned.get(0).isAcknowledged());
        assertEquals(List.of("onPurchaseResult: true vip"), logs("===AppActivity:", ""));
    }

    @Test
    public void emptyProductIdHasNoDetailsAndNothingReachesTheGame()
    {
        BillingClient.paid = true;
        // The stub returns no details for an empty id, and the test expects the same ending as an
        // unpaid buy.
        buy("", BillingClient.ProductType.INAPP);
        assertEquals(List.of("purchaseOver: 0 null"), logs("BillingSDK:", "purchaseOver"));
        assertEquals(List.of(), logs("===AppActivity:", ""));
    }
}
