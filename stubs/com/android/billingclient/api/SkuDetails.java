// Stand-in for Play Billing's SkuDetails (not the real library).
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

    public String getSku() {
        return sku;
    }

    public String getPriceCurrencyCode() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return micros;
    }
}
