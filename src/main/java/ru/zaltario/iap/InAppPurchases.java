/*
 * Connects the game's JavaScript "Payments" object to Google Play Billing for one-time in-app
 * products. The public entry points update, purchase and consume each record the current operation
 * in queryType, then run their work through startServiceConnectionIfNeeded once the client is
 * connected. Results, whether synchronous or from billing callbacks, go through querySuccess or
 * queryFailed, which pick the matching JS callback and evaluate it on the GL thread with a JSON
 * argument. init must run first, and update must have cached a product's details before purchase
 * of it can succeed; sSkuId links a purchase to the "already owned" history lookup.
 */
package ru.zaltario.iap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zaltario.BonVoyage.App;

public class InAppPurchases {
    /**
     * Keyed by the full product id including PACKAGE_PREFIX. Entries from each update are added
     * and never removed, so the map keeps every product seen so far.
     */
    private static final Map<String, SkuDetails> sSkuDetailsMap = new HashMap<>();
    /**
     * JS passes short ids, and the prefix is added before Play sees them; for example "gold"
     * becomes "ru.zaltario.bonvoyagegame.gold".
     */
    private static final String PACKAGE_PREFIX = "ru.zaltario.bonvoyagegame.";
    private static BillingClient sBillingClient;

    private enum QueryType {
        REFRESH,
        PURCHASE,
        CONSUME
    }

    /**
     * Set by the last public call, so connection and network errors are reported to that
     * operation's callback. A new call made before an earlier one finishes overwrites it.
     */
    private static QueryType queryType;
    /**
     * Full id of the product in the last purchase call, used to find the matching record in
     * checkAlreadyOwned.
     */
    private static String sSkuId;

    public static void init() {
        sBillingClient = BillingClient.newBuilder(Cocos2dxHelper.getActivity().getApplicationContext())
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {
                        int responseCode = result.getResponseCode();
                        // 0 = OK, 7 = item already owned, 1 = user canceled
                        if (responseCode == 0 && purchases != null) {
                            // Only the first purchase and its first SKU are reported, together
                            // with the order id and the token JS needs for consume.
                            Purchase p = purchases.get(0);
                            reportPurchase(p.getSkus().get(0), p.getOrderId(), p.getPurchaseToken());
                        } else if (responseCode == 7) {
                            checkAlreadyOwned();
                        } else if (responseCode == 1) {
                            purchaseCancelled();
                        } else {
                            queryFailed(QueryType.PURCHASE, "onPurchasesUpdated response code: " + responseCode + ". debug message: " + result.getDebugMessage());
                        }
                    }
                }).build();
    }

    /**
     * The client field stays non-null after endConnection.
     */
    public static void destroy() {
        if (sBillingClient != null) {
            sBillingClient.endConnection();
        }
    }

    /**
     * Any exception, for example when no activity is available, counts as unreachable.
     */
    private static boolean networkReachable() {
        boolean ret;
        try {
            ConnectivityManager mgr = (ConnectivityManager) Cocos2dxHelper.getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mgr.getActiveNetworkInfo();
            ret = ((info != null) && (info.isAvailable()));
        } catch (Exception e) {
            return false;
        }
        return ret;
    }

    /**
     * The checks run in order: network, then client existence, then readiness. A ready client runs
     * the action at once; otherwise the action runs inside onBillingSetupFinished only when setup
     * returns 0. A disconnect needs no handling here, because isReady is false on the next call
     * and the connection is started again.
     */
    private static void startServiceConnectionIfNeeded(final Runnable action) {
        if (!networkReachable()) {
            queryFailed(queryType, "Network Unreachable");
            return;
        }

        if (sBillingClient == null) {
            queryFailed(queryType, "Billing client isn't initialized");
            return;
        }

        if (sBillingClient.isReady()) {
            if (action != null) action.run();
        } else {
            sBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {
                        if (action != null) action.run();
                    } else {
                        queryFailed(queryType, "onBillingSetupFinished() error code: " + responseCode);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * The JS callback receives an object literal, because the JSON text is pasted straight into
     * the call; "Network Unreachable" during a purchase becomes
     * Payments.purchaseJavaFailedCallback({"error":"Network Unreachable"}).
     */
    private static void queryFailed(QueryType type, String comment) {
        JSONObject errorResponse = new JSONObject();
        try {
            errorResponse.put("error", comment);
        } catch (JSONException e) {
            App.logException(e);
        }
        switch (type) {
            case REFRESH:
                refreshError(errorResponse.toString());
                break;
            case PURCHASE:
                purchaseError(errorResponse.toString());
                break;
            case CONSUME:
                consumeError(errorResponse.toString());
                break;
        }
    }

    private static void querySuccess(QueryType type, String payload) {
        switch (type) {
            case REFRESH:
                refreshSuccess(payload);
                break;
            case PURCHASE:
                purchaseSuccess(payload);
                break;
            case CONSUME:
                consumeSuccess(payload);
                break;
        }
    }

    public static void update(String skuList) {
        queryType = QueryType.REFRESH;
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                // The list is split on commas with no trimming, so "gold,silver" yields two full
                // ids, while a space after a comma stays part of the next id.
                String[] rawIds = skuList.split(",");
                ArrayList<String> skus = new ArrayList<>();

                for (String s : rawIds) {
                    skus.add(PACKAGE_PREFIX + s);
                }
                querySkuDetails(skus);
            }
        });
    }

    public static void purchase(String sku) {
        queryType = QueryType.PURCHASE;
        sSkuId = PACKAGE_PREFIX + sku;
        // The lookup happens before connecting, so a product that update has not returned fails at
        // once without touching the billing client.
        final SkuDetails details = sSkuDetailsMap.get(sSkuId);
        if (details == null) {
            queryFailed(queryType, "SkuDetails aren't found");
            return;
        }

        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(details)
                        .build();
                sBillingClient.launchBillingFlow(Cocos2dxHelper.getActivity(), purchaseParams);
            }
        });
    }

    private static void querySkuDetails(List<String> skuList) {
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        // On success the new details are merged into the cache, and reportSkuDetails then sends
        // the whole cache, including products from earlier updates.
        sBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == 0) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        sSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    }
                    reportSkuDetails();
                } else {
                    queryFailed(QueryType.REFRESH, "responseCode: " + responseCode + ". debug message: " + billingResult.getDebugMessage());
                }
            }
        });
    }

    private static void checkAlreadyOwned() {
        sBillingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchases) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == 0 && purchases != null) {
                    PurchaseHistoryRecord requiredPurchase = null;
                    for (PurchaseHistoryRecord purchase : purchases) {
                        // Matches only the first SKU of each history record against the id from
                        // the last purchase call.
                        if (purchase.getSkus().get(0).equals(sSkuId)) {
                            requiredPurchase = purchase;
                            break;
                        }
                    }

                    if (requiredPurchase != null) {
                        // No order id is available here; org.json's put drops a key whose value is
                        // null, so this payload has only productId and token.
                        reportPurchase(sSkuId, null, requiredPurchase.getPurchaseToken());
                    } else {
                        queryFailed(QueryType.PURCHASE, "Item can't be found in purchased list, but already owned");
                    }
                } else {
                    queryFailed(QueryType.PURCHASE, "queryPurchases response code: " + responseCode + ".");
                }
            }
        });
    }

    /**
     * The token is the one sent to JS in a purchase payload; consuming it lets the same product be
     * bought again.
     */
    public static void consume(final String purchaseToken) {
        queryType = QueryType.CONSUME;
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                ConsumeParams params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

                sBillingClient.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == 0) {
                            reportConsume(outToken);
                        } else {
                            queryFailed(QueryType.CONSUME, "consumeAsync response code: " + responseCode + ". debug message: " + billingResult.getDebugMessage());
                        }
                    }
                });
            }
        });
    }

    private static void reportSkuDetails() {
        JSONArray skuDetailsList = new JSONArray();
        Iterator<SkuDetails> itr = sSkuDetailsMap.values().iterator();
        while (itr.hasNext()) {
            SkuDetails details = itr.next();
            JSONObject jsonDetails = new JSONObject();
            try {
                // Removing the prefix gives back the short id JS used in update.
                jsonDetails.putOpt("name", details.getSku().replaceAll(PACKAGE_PREFIX, ""));
                jsonDetails.putOpt("currency", details.getPriceCurrencyCode());
                jsonDetails.putOpt("price", details.getPrice());
                // Micros are millionths of the currency unit, so a price of 0.99 arrives as
                // 990000.
                jsonDetails.putOpt("price_amount_micros", details.getPriceAmountMicros());
            } catch (JSONException e) {
                queryFailed(QueryType.REFRESH, "returnSkuDetails parsing failed: " + e.getMessage());
                e.printStackTrace();
            }
            skuDetailsList.put(jsonDetails);
        }
        querySuccess(QueryType.REFRESH, skuDetailsList.toString());
    }

    private static void reportPurchase(String productId, String orderId, String token) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("productId", productId);
            payload.put("orderId", orderId);
            payload.put("token", token);
            querySuccess(QueryType.PURCHASE, payload.toString());
        } catch (JSONException e) {
            queryFailed(QueryType.PURCHASE, e.getMessage());
        }
    }

    private static void reportConsume(String outToken) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("token", outToken);
            querySuccess(QueryType.CONSUME, payload.toString());
        } catch (JSONException e) {
            queryFailed(QueryType.CONSUME, e.getMessage());
        }
    }

    private static void refreshError(final String error) {
        runJS("Payments.refreshJavaFailedCallback(%s)", error);
    }

    private static void refreshSuccess(final String result) {
        runJS("Payments.refreshJavaSuccessCallback(%s)", result);
    }

    private static void purchaseSuccess(final String result) {
        runJS("Payments.purchaseJavaSuccessCallback(%s)", result);
    }

    private static void purchaseCancelled() {
        runJS("Payments.purchaseJavaCancelledCallback()");
    }

    private static void purchaseError(final String error) {
        runJS("Payments.purchaseJavaFailedCallback(%s)", error);
    }

    private static void consumeSuccess(final String result) {
        runJS("Payments.consumeJavaSuccessCallback(%s)", result);
    }

    private static void consumeError(final String error) {
        runJS("Payments.consumeJavaFailedCallback(%s)", error);
    }

    /**
     * The arguments are inserted with String.format, so JSON text becomes a literal in the
     * generated call. Evaluation is posted to the GL thread, which means billing callbacks from
     * other threads never touch the script engine directly.
     */
    private static void runJS(final String fmt, final Object... args) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                final String jscode = String.format(fmt, args);
                Cocos2dxJavascriptJavaBridge.evalString(jscode);
            }
        });
    }
}
