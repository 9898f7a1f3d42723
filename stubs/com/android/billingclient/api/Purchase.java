// Stand-in for Play Billing's Purchase (not the real library).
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

    /**
     * Always one SKU; the library's Purchase may list several.
     */
    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return token;
    }
}
