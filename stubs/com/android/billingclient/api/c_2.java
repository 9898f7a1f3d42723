// Stand-in for Play Billing's shortened BillingFlowParams (not the real library).
package com.android.billingclient.api;

public class c_2 {
    final SkuDetails sku;

    private c_2(SkuDetails sku) {
        this.sku = sku;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static final class a_2 {
        private SkuDetails sku;

        public a_2 b(SkuDetails details) {
            sku = details;
            return this;
        }

        public c_2 a() {
            return new c_2(sku);
        }
    }
}
