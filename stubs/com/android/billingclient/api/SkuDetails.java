// Stand-in for Play Billing's shortened SkuDetails (not the real library).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String currency;
    private final long micros;

    SkuDetails(String sku, String price, String currency, long micros) {
        this.sku = sku;
        this.price = price;
        this.currency = currency;
        this.micros = micros;
    }

    public String d() {
        return sku;
    }

    public String c() {
        return currency;
    }

    public String a() {
        return price;
    }

    public long b() {
        return micros;
    }
}
