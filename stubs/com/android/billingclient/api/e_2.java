// Stand-in for Play Billing's shortened SkuDetailsParams (not the real library).
package com.android.billingclient.api;

import java.util.List;

public class e_2 {
    final List<String> skus;

    private e_2(List<String> skus) {
        this.skus = skus;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static final class a_2 {
        private List<String> skus;

        public a_2 b(List<String> list) {
            skus = list;
            return this;
        }

        public a_2 c(String skuType) {
            return this;
        }

        public e_2 a() {
            return new e_2(skus);
        }
    }
}
