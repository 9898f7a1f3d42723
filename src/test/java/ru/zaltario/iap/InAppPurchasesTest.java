/*
 * Robolectric tests for InAppPurchases against a BillingClient catalogue seeded with one product,
 * A, which the game calls a. Answers come back as Payments JavaScript calls on the bridge. js runs
 * one call, idles the main looper so posted billing callbacks run, and joins the bridge's lines.
 * update must list a product before purchase can find its details.
 */
package ru.zaltario.iap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import java.lang.reflect.Field;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchasesTest {
    private static final String A = "ru.zaltario.bonvoyagegame.a";

    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
        BillingClient.reset();
        // $0.99 is 990000 micros, one million per unit.
        BillingClient.addProduct(A, "$0.99", "USD", 990000);
        InAppPurchases.init();
    }

    private static String js(Runnable call) {
        ShadowLog.clear();
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream()
                .map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private static void noNetwork() {
        // With no active network, InAppPurchases answers Network Unreachable.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static String buy() throws Exception {
        BillingClient.setPaying(true);
        js(() -> InAppPurchases.update("a"));
        String r = js(() -> InAppPurchases.purchase("a"));
        String prefix = "Payments.purchaseJavaSuccessCallback(";
        assertEquals(prefix, r.substring(0, prefix.length()));
        // The JSON sits between the prefix and the closing parenthesis. A new purchase's answer
        // has three fields, one more than the answer for an already owned product.
        JSONObject p = new JSONObject(r.substring(prefix.length(), r.length() - 1));
        assertEquals(A, p.getString("productId"));
        assertEquals(3, p.length());
        return p.getString("token");
    }

    @Test
    public void updateListsStoreProductsOrFailsWithoutNetwork() {
        // b is not in the catalogue, so only a is listed, under its short name.
        assertEquals("Payments.refreshJavaSuccessCallback([{\"name\":\"a\",\"currency\":\"USD\","
                + "\"price\":\"$0.99\",\"price_amount_micros\":990000}])", js(() -> InAppPurchases.update("a,b")));
        noNetwork();
        assertEquals("Payments.refreshJavaFailedCallback({\"error\":\"Network Unreachable\"})",
                js(() -> InAppPurchases.update("a")));
    }

    @Test
    public void purchaseFailsCancelsSucceedsAndFindsOwned() throws Exception {
        // b was never listed, so purchase finds no details for it.
        assertEquals("Payments.purchaseJavaFailedCallback({\"error\":\"SkuDetails aren't found\"})",
                js(() -> InAppPurchases.purchase("b")));
        js(() -> InAppPurchases.update("a"));
        // Without setPaying the billing flow ends cancelled.
        assertEquals("Payments.purchaseJavaCancelledCallback()", js(() -> InAppPurchases.purchase("a")));
        String token = buy();
        // Buying an owned product again answers success with the earlier purchase's token.
        assertEquals("Payments.purchaseJavaSuccessCallback({\"productId\":\"" + A + "\",\"token\":\"" + token + "\"})",
                js(() -> InAppPurchases.purchase("a")));
    }

    @Test
    public void consumeOfOwnedSucceedsOfUnknownFails() throws Exception {
        String token = buy();
        assertEquals("Payments.consumeJavaSuccessCallback({\"token\":\"" + token + "\"})",
                js(() -> InAppPurchases.consume(token)));
        // The first call consumed the token, so the second gets response code 8 and its debug
        // message.
        assertEquals("Payments.consumeJavaFailedCallback({\"error\":\"consumeAsync response code: 8. "
                + "debug message: Item not owned\"})", js(() -> InAppPurchases.consume(token)));
    }

    @Test
    public void consumeAsFirstCallReportsItsFailure() throws Exception {
        // With queryType null and no network, consume's own failed query must come back as a
        // consume failure.
        Field type = InAppPurchases.class.getDeclaredField("queryType");
        type.setAccessible(true);
        type.set(null, null); // as at start: no call made yet
        noNetwork();
        assertEquals("Payments.consumeJavaFailedCallback({\"error\":\"Network Unreachable\"})",
                js(() -> InAppPurchases.consume("t")));
    }
}
