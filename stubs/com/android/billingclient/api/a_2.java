// Stand-in for Play Billing's shortened BillingClient (not the real library): a local store with test hooks.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import p3.b_2;
import p3.g_2;
import p3.i_2;
import p3.j_2;

public class a_2 {
    private static final Map<String, SkuDetails> CATALOGUE = new LinkedHashMap<>();
    private static final Map<String, String> OWNED = new LinkedHashMap<>(); // token -> sku
    private static boolean paying;
    private static int next;

    private final i_2 listener;
    private boolean ready;

    private a_2(i_2 listener) {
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

    public static a_3 e(Context context) {
        return new a_3();
    }

    public boolean c() {
        return ready;
    }

    public void h(b_2 l) {
        ready = true;
        post(() -> l.a(new d_2(0, "")));
    }

    public void b() {
        ready = false;
    }

    public void d(Activity activity, c_2 params) {
        String sku = params.sku.d();
        d_2 r;
        List<Purchase> bought = null;
        if (!CATALOGUE.containsKey(sku)) {
            r = new d_2(4, "Item unavailable");
        } else if (OWNED.containsValue(sku)) {
            r = new d_2(7, "Item already owned");
        } else if (!paying) {
            r = new d_2(1, "User canceled");
        } else {
            int n = ++next;
            String token = "token-" + n;
            OWNED.put(token, sku);
            bought = new ArrayList<>();
            bought.add(new Purchase(sku, "order-" + n, token));
            r = new d_2(0, "");
        }
        List<Purchase> p = bought;
        post(() -> listener.a(r, p));
    }

    public void g(e_2 params, j_2 l) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails d = CATALOGUE.get(sku);
            if (d != null) found.add(d);
        }
        post(() -> l.a(new d_2(0, ""), found));
    }

    public void f(String skuType, g_2 l) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Map.Entry<String, String> e : OWNED.entrySet()) {
            records.add(new PurchaseHistoryRecord(e.getValue(), e.getKey()));
        }
        post(() -> l.a(new d_2(0, ""), records));
    }

    public void a(p3.c_2 params, p3.d_2 l) {
        String token = params.a();
        d_2 r = OWNED.remove(token) != null ? new d_2(0, "") : new d_2(8, "Item not owned");
        post(() -> l.a(r, token));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static final class a_3 {
        private i_2 listener;

        public a_3 b() {
            return this;
        }

        public a_3 c(i_2 l) {
            listener = l;
            return this;
        }

        public a_2 a() {
            return new a_2(listener);
        }
    }
}
