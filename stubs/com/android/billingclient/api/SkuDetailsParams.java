// Stand-in for Play Billing's SkuDetailsParams (not the real library).
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    final List<String> skus;

    private SkuDetailsParams(List<String> skus) {
        this.skus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> skus;

        public Builder setSkusList(List<String> list) {
            skus = list;
            return this;
        }

        /**
         * The sku type is ignored in this stub, unlike Play Billing, which keeps it in the built
         * params.
         */
        public Builder setType(String skuType) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus);
        }
    }
}
