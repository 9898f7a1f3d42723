// Stand-in for Play Billing's shortened Purchase (not the real library).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final String token;

    Purchase(String sku, String orderId, String token) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
    }

    public List<String> c() {
        return Collections.singletonList(sku);
    }

    public String a() {
        return orderId;
    }

    public String d() {
        return token;
    }
}
