// Stand-in for Google Play Billing's BillingFlowParams and its ProductDetailsParams, each its own builder.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams
{
    List<ProductDetailsParams> productDetailsParamsList;

    public static BillingFlowParams newBuilder()
    {
        return new BillingFlowParams();
    }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList)
    {
        this.productDetailsParamsList = productDetailsParamsList;
        return this;
    }

    public BillingFlowParams build()
    {
        return this;
    }

    public static class ProductDetailsParams
    {
        ProductDetails productDetails;
        String offerToken;

        public static ProductDetailsParams newBuilder()
        {
            return new ProductDetailsParams();
        }

        public ProductDetailsParams setProductDetails(ProductDetails productDetails)
        {
            this.productDetails = productDetails;
            return this;
        }

        public ProductDetailsParams setOfferToken(String offerToken)
        {
            this.offerToken = offerToken;
            return this;
        }

        public ProductDetailsParams build()
        {
            // No checks here; Play Billing's build throws without product details, or without an
            // offer token for a subscription.
            return this;
        }
    }
}
