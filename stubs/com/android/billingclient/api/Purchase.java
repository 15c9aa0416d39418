// Stand-in for Google Play Billing's Purchase: one product, its type, state and a purchase token of its own.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Purchase
{
    public interface PurchaseState
    {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    final String productType;
    private final List<String> products;
    private final int purchaseState;
    /**
     * Here each instance gets a random UUID, whereas the library reads the token from the purchase
     * JSON.
     */
    private final String purchaseToken = UUID.randomUUID().toString();
    boolean acknowledged = false;

    /**
     * The library's constructor takes purchase JSON and a signature instead of these fields.
     */
    public Purchase(String product, String productType, int purchaseState)
    {
        this.products = Collections.singletonList(product);
        this.productType = productType;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts()
    {
        return products;
    }

    public int getPurchaseState()
    {
        return purchaseState;
    }

    public String getPurchaseToken()
    {
        return purchaseToken;
    }

    public boolean isAcknowledged()
    {
        return acknowledged;
    }
}
