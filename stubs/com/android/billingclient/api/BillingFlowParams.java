// Stand-in for Play Billing 1.x (com.android.billingclient, not served here): the product a purchase flow is
// started for.
package com.android.billingclient.api;

public class BillingFlowParams {
    /**
     * Stored but never read; the real class exposes them through getSku and getSkuType.
     */
    private String sku;
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String skuType) {
            params.skuType = skuType;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
