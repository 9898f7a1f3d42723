// Stand-in for Play Billing's BillingClient (not the real library): a local store with test hooks.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final Map<String, SkuDetails> CATALOGUE = new LinkedHashMap<>();
    private static final Map<String, String> OWNED = new LinkedHashMap<>(); // token -> sku
    private static boolean paying;
    private static int next;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void addProduct(String sku, String price, String currency, long priceAmountMicros) {
        CATALOGUE.put(sku, new SkuDetails(sku, price, currency, priceAmountMicros));
    }

    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public static void reset() {
        CATALOGUE.clear();
        OWNED.clear();
        paying = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The real client binds to the Play Store service asynchronously; this one is ready at once
     * and always reports setup code 0.
     */
    public void startConnection(BillingClientStateListener l) {
        ready = true;
        post(() -> l.onBillingSetupFinished(new BillingResult(0, "")));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Returns nothing and decides from the catalogue and the paying flag without any screen,
     * whereas the real method returns a BillingResult and opens the purchase UI.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.sku.getSku();
        BillingResult r;
        List<Purchase> bought = null;
        if (!CATALOGUE.containsKey(sku)) {
            r = new BillingResult(4, "Item unavailable");
        } else if (OWNED.containsValue(sku)) {
            r = new BillingResult(7, "Item already owned");
        } else if (!paying) {
            r = new BillingResult(1, "User canceled");
        } else {
            int n = ++next;
            String token = "token-" + n;
            OWNED.put(token, sku);
            bought = new ArrayList<>();
            bought.add(new Purchase(sku, "order-" + n, token));
            r = new BillingResult(0, "");
        }
        List<Purchase> p = bought;
        post(() -> listener.onPurchasesUpdated(r, p));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails d = CATALOGUE.get(sku);
            if (d != null) found.add(d);
        }
        post(() -> l.onSkuDetailsResponse(new BillingResult(0, ""), found));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Map.Entry<String, String> e : OWNED.entrySet()) {
            records.add(new PurchaseHistoryRecord(e.getValue(), e.getKey()));
        }
        post(() -> l.onPurchaseHistoryResponse(new BillingResult(0, ""), records));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        String token = params.getPurchaseToken();
        BillingResult r = OWNED.remove(token) != null ? new BillingResult(0, "") : new BillingResult(8, "Item not owned");
        post(() -> l.onConsumeResponse(r, token));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here, while the real builder's build throws unless pending purchases were
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener l) {
            listener = l;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
