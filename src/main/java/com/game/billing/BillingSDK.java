/*
 * Drives Google Play Billing purchases through one static instance created by init, which builds a
 * BillingClient with pending purchases enabled and connects it. A purchase is a chain of async
 * callbacks. buyPruduct stores the product id and type, queryProduct fetches its details, and
 * afterQuery launches the purchase screen. The client's listener then delivers the outcome to
 * onPurchasesUpdated, handlePurchase consumes one-time products or acknowledges subscriptions, and
 * purchaseOver reports each product id to AppActivity.instance. After every successful connection,
 * querySubs reports owned subscriptions the same way. The stored product type is shared state that
 * decides how a purchase is finished, so only one purchase should be in flight at a time.
 */
package com.game.billing;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.game.fallingpuzzle.AppActivity;

import java.util.ArrayList;
import java.util.List;

public class BillingSDK
{
    /**
     * Runs once when the class is first loaded, so the MyGame native library is loaded before any
     * method here runs; if the library is missing, class loading fails.
     */
    static
    {
        System.loadLibrary("MyGame");
    }

    static public void init(Activity context)
    {
        // Later calls keep the first instance and its activity, so the setup runs only once per
        // process.
        if (instance != null)
        {
            return;
        }
        instance = new BillingSDK();
        instance.context = context;
        // Forwards the client's purchase callbacks to the instance method of the same name.
        instance.purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases)
            {
                instance.onPurchasesUpdated(billingResult, purchases);
            }
        };

        instance.billingClient = BillingClient.newBuilder(context).
                setListener(instance.purchasesUpdatedListener).
                enablePendingPurchases().
                build();
        instance.connect();
    }

    /**
     * Like buyPruduct, this dereferences instance, so init must have been called first.
     */
    static public boolean isConnected()
    {
        return instance.bConnected;
    }

    static public void buyPruduct(String sku, String skuType)
    {
        // purchasingType should be BillingClient.ProductType.INAPP or SUBS. handlePurchase uses it
        // to choose between consume and acknowledge, and for any other value it finishes nothing.
        instance.purchasingSKU = sku;
        instance.purchasingType = skuType;

        instance.queryProduct(sku, skuType);
    }

    private void connect()
    {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected()
            {
                // On disconnect the flag drops and a new connection starts at once with a fresh
                // listener. A failed setup, by contrast, is only logged and not retried.
                bConnected = false;
                connect();
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
                {
                    Log.d(TAG, "onBillingSetupFinished: ok");
                    bConnected = true;

                    // Each successful connection or reconnection replays owned subscriptions to
                    // the game.
                    querySubs();
                }else
                {
                    Log.d(TAG, "onBillingSetupFinished: not ok");
                }
            }
        });
    }

    private void handlePurchase(final Purchase purchase)
    {
        if (purchasingType.equals(BillingClient.ProductType.INAPP))
        {
            // Pending or unspecified purchases stop here without a report; only PURCHASED ones are
            // consumed.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
            {
                Log.d(TAG, "handlePurchase: purchase not completed, state=" + purchase.getPurchaseState());
                return;
            }

            // Consuming lets the same one-time product be bought again. Whether the consume
            // succeeds or fails is what the game is told.
            ConsumeParams consumeParams = ConsumeParams.newBuilder().
                    setPurchaseToken(purchase.getPurchaseToken()).
                    build();

            ConsumeResponseListener listener = new ConsumeResponseListener()
            {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken)
                {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Handle the success of the consume operation.

                        Log.d(TAG, "onConsumeResponse: success");

                        purchaseOver(true, purchase);
                    }else
                    {
                        purchaseOver(false, purchase);
                    }
                }
            };

            billingClient.consumeAsync(consumeParams, listener);
        }else if (purchasingType.equals(BillingClient.ProductType.SUBS))
        {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener()
            {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult)
                {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        Log.d(TAG, "onConsumeResponse: success");
                        purchaseOver(true, purchase);
                    }else
                    {
                        purchaseOver(false, purchase);
                    }
                }
            };

            // Only purchased subscriptions that are not yet acknowledged get acknowledged and
            // reported. An already acknowledged or pending one produces no purchaseOver call.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                }
            }
        }
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        // Both the cancel branch and the error branch pass a null purchase, and purchaseOver
        // returns early on null, so these outcomes reach the game as no callback.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null)
        {
            for (Purchase purchase : purchases)
            {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            purchaseOver( false, null);
        } else
        {
            purchaseOver(false, null);
        }
    }

    private void queryProduct(String sku, String skuType)
    {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.
                Product.newBuilder().
                setProductId(sku).
                setProductType(skuType).
                build();

        List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
        productList.add(product);

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().
                setProductList(productList).
                build();

        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList)
            {
                Log.d(TAG, "onProductDetailsResponse: "+ billingResult.toString());

                // Only the first details entry is used, since exactly one product was queried. An
                // empty list ends the flow through purchaseOver with null.
                if (productDetailsList.size() > 0)
                {
                    Log.d(TAG, "onProductDetailsResponse: afterQuery");
                    afterQuery(productDetailsList.get(0));
                }
                else
                    purchaseOver(false, null);

            }
        };

        billingClient.queryProductDetailsAsync(params, productDetailsResponseListener);
    }

    private void afterQuery(ProductDetails productDetails)
    {
        Log.d(TAG, "afterQuery: 1 ");

        if (productDetails.getSubscriptionOfferDetails() == null) {
            Log.d(TAG, "afterQuery: 2 ");
        }else
            Log.d(TAG, "afterQuery: 3 ");

        // One-time products have no subscription offers and get an empty token; subscriptions use
        // the first offer listed.
        String selectedOfferToken = productDetails.getSubscriptionOfferDetails() == null ?
                "" : productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

        Log.d(TAG, "afterQuery: selectedOfferToken=" + selectedOfferToken);

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<BillingFlowParams.ProductDetailsParams>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder().
                        setProductDetails(productDetails).
                        setOfferToken(selectedOfferToken).
                        build()
        );
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
        // An OK result only means the purchase screen opened; the purchase outcome arrives later
        // through onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(context, billingFlowParams);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            Log.d(TAG, "afterQuery: ok");
        else {
            Log.d(TAG, "afterQuery: not ok " + billingResult.getDebugMessage());

            purchaseOver( false, null);
        }
    }

    public void purchaseOver(boolean bSuccess, Purchase purchase)
    {
        Log.d(TAG, "purchaseOver: " + (bSuccess ? 1 : 0) + " " + purchase);

        // failures before a purchase exists carry no products
        if (purchase == null)
        {
            return;
        }

        // Sends one result per product id in the purchase: a purchase holding two products yields
        // two onPurchaseResult calls with the same flag.
        for (int i = 0; i < purchase.getProducts().size(); i++)
        {
            AppActivity.instance.onPurchaseResult(bSuccess, purchase.getProducts().get(i));
        }
    }

    public void querySubs()
    {
        // Queries subscriptions the account already owns. Only PURCHASED entries are reported,
        // always as success, and nothing is acknowledged here.
        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();

        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list)
            {
                if ( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null)
                {
                    Log.d(TAG, "onQueryPurchasesResponse: 1 " + billingResult.toString());
                    Log.d(TAG, "onQueryPurchasesResponse: 1 " + list.toString());

                    for (int i = 0; i < list.size(); i++)
                    {
                        if (list.get(i).getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                        {
                            continue;
                        }
                        for (int j = 0; j < list.get(i).getProducts().size(); j++)
                        {
                            AppActivity.instance.onPurchaseResult(true, list.get(i).getProducts().get(j));
                        }
                    }
                }else
                {
                    Log.d(TAG, "onQueryPurchasesResponse: 2 ");
                }
            }
        };

        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }

    private static BillingSDK instance;
    /**
     * The activity passed to init, which launchBillingFlow needs to show the purchase screen.
     */
    Activity context;

    final String TAG = "BillingSDK:";
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClient billingClient;
    /**
     * Set by the connection callbacks and read by isConnected.
     */
    private boolean bConnected = false;

    private String purchasingSKU = "";
    private String purchasingType = "";
}
