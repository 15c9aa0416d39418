// Stand-in for Google Play Billing's ProductDetails: a subscription has one offer, an in-app product none.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails
{
    final String productId;
    final String productType;

    ProductDetails(String productId, String productType)
    {
        this.productId = productId;
        this.productType = productType;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails()
    {
        // The offer token is fixed as offer- plus the id, not one issued by Google Play.
        return BillingClient.ProductType.SUBS.equals(productType) ?
                Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId)) : null;
    }

    public static class SubscriptionOfferDetails
    {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken)
        {
            this.offerToken = offerToken;
        }

        public String getOfferToken()
        {
            return offerToken;
        }
    }
}
