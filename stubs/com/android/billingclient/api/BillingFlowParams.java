// Stand-in for Play Billing's BillingFlowParams (not the real library).
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails sku;

    private BillingFlowParams(SkuDetails sku) {
        this.sku = sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails sku;

        public Builder setSkuDetails(SkuDetails details) {
            sku = details;
            return this;
        }

        public BillingFlowParams build() {
            // Accepts missing SkuDetails; Play Billing's build throws instead.
            return new BillingFlowParams(sku);
        }
    }
}
