// Stand-in for Play Billing's PurchaseHistoryRecord (not the real library).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class PurchaseHistoryRecord {
    private final String sku;
    private final String token;

    PurchaseHistoryRecord(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    /**
     * Always one SKU; the library's record may list several.
     */
    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public String getPurchaseToken() {
        return token;
    }
}
