// Stand-in for Google Play Billing's BillingClient, its own builder; callbacks come on the main looper. It answers
// unpaid (USER_CANCELED); only a test sets paid, and then a billing flow buys the product and keeps it owned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient
{
    public static boolean paid = false;
    public static final List<Purchase> owned = new ArrayList<Purchase>();

    public interface BillingResponseCode
    {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface ProductType
    {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BillingResult ok = new BillingResult(BillingResponseCode.OK, "");
    private PurchasesUpdatedListener listener;

    public static BillingClient newBuilder(Context context)
    {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener)
    {
        this.listener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases()
    {
        return this;
    }

    public BillingClient build()
    {
        // Builds without a listener or enablePendingPurchases, which Play Billing's build
        // requires.
        return this;
    }

    private Purchase ownedPurchase(String purchaseToken)
    {
        for (Purchase purchase : owned)
        {
            if (purchase.getPurchaseToken().equals(purchaseToken))
            {
                return purchase;
            }
        }
        return null;
    }

    public void startConnection(BillingClientStateListener stateListener)
    {
        // Always answers OK and never calls onBillingServiceDisconnected, unlike a real Play
        // connection.
        handler.post(() -> stateListener.onBillingSetupFinished(ok));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener)
    {
        List<ProductDetails> productDetailsList = new ArrayList<ProductDetails>();
        for (QueryProductDetailsParams.Product product : params.productList)
        {
            if (!product.productId.isEmpty())
            {
                productDetailsList.add(new ProductDetails(product.productId, product.productType));
            }
        }
        handler.post(() -> responseListener.onProductDetailsResponse(ok, productDetailsList));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        BillingFlowParams.ProductDetailsParams productDetailsParams = params.productDetailsParamsList.get(0);
        ProductDetails productDetails = productDetailsParams.productDetails;
        Log.d(TAG, "launchBillingFlow: " + productDetails.productId + " offerToken=" + productDetailsParams.offerToken);
        if (!paid)
        {
            handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, ""), null));
            return ok;
        }
        Purchase purchase = new Purchase(productDetails.productId, productDetails.productType, Purchase.PurchaseState.PURCHASED);
        owned.add(purchase);
        handler.post(() -> listener.onPurchasesUpdated(ok, Collections.singletonList(purchase)));
        return ok;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener)
    {
        // Answers OK even for an unknown token, where Play Billing reports an error.
        owned.remove(ownedPurchase(params.purchaseToken));
        handler.post(() -> responseListener.onConsumeResponse(ok, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener)
    {
        // An unknown token throws NullPointerException here instead of Play Billing's error
        // result.
        ownedPurchase(params.purchaseToken).acknowledged = true;
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(ok));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener)
    {
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (Purchase purchase : owned)
        {
            if (purchase.productType.equals(params.productType))
            {
                purchases.add(purchase);
            }
        }
        handler.post(() -> responseListener.onQueryPurchasesResponse(ok, purchases));
    }

    private static final String TAG = "BillingClient";
}
