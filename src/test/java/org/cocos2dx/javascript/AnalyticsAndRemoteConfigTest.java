/*
 * Robolectric tests for the Firebase, AppMetrica, Facebook and RemoteConfig bridges. They are
 * checked through the lines logged under FirebaseAnalytics, FacebookAppEvents and the bridge tag.
 * start builds AppActivity, whose onCreate runs the Firebase and Facebook inits, then clears the
 * log so only the test's own calls are compared. errors counts lines under BonVoyage, the tag
 * App.logException writes under, so a dropped call shows up as one error.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndRemoteConfigTest {

    @Before
    public void reset() {
        // Clearing the static logger lets facebookLogsEventsOnceInitCalledBack prove that the init
        // callback sets it again.
        FirebaseRemoteConfig.reset();
        Facebook.sLogger = null;
    }

    private static Activity start() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        ShadowLog.clear();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static int errors() {
        return ShadowLog.getLogsForTag("BonVoyage").size();
    }

    @Test
    public void firebaseEventsReachAnalytics() {
        start();
        Firebase.logEvent("map", Map.<String, Object>of("k", "v"));
        // The JSON string gives the same key=value bundle form as a map, numbers included.
        Firebase.logEvent("json", "{\"n\":1,\"s\":\"x\"}");
        Firebase.logImpression("ironsource", "src", "unit", "banner", 0.5);
        Firebase.setUserID("u1");
        Firebase.setUserProperty("p", "q");
        // One impression is logged twice, under ad_impression and ad_iron_source_new, with the
        // same fields and value 0.5 USD.
        String ad = " {ad_format=banner, ad_platform=ironsource, ad_source=src, ad_unit_name=unit, currency=USD, value=0.5}";
        assertEquals(List.of("logEvent map {k=v}", "logEvent json {n=1, s=x}", "logEvent ad_impression" + ad,
                "logEvent ad_iron_source_new" + ad, "setUserId u1", "setUserProperty p=q"), logs("FirebaseAnalytics"));
        assertEquals(0, errors());
    }

    @Test
    public void firebaseLogsNothingBeforeInitAndDropsBadEvents() {
        Firebase.init(null); // a failed init leaves Firebase as before init
        ShadowLog.clear();
        Firebase.logEvent("map", Map.<String, Object>of("k", "v"));
        Firebase.logEvent("json", "{}");
        Firebase.logImpression("a", "b", "c", "d", 1);
        Firebase.setUserID("u1");
        Firebase.setUserProperty("p", "q");
        // No call reaches analytics before a successful init.
        assertEquals(List.of(), logs("FirebaseAnalytics"));

        start();
        // After init, the map event carrying a number and the malformed JSON are both dropped,
        // each adding one error.
        Firebase.logEvent("map", Map.<String, Object>of("k", "v", "n", 1));
        Firebase.logEvent("json", "{bad");
        assertEquals(List.of(), logs("FirebaseAnalytics"));
        assertEquals(2, errors());
    }

    @Test
    public void appMetricaReportsAndRejectsUnknownCurrency() {
        start();
        AppMetrica.reportEvent("json", "{\"a\":1}");
        AppMetrica.reportEvent("map", Map.<String, Object>of("a", 1));
        AppMetrica.reportPurchase("sku", 0.99f, "USD");
        AppMetrica.setUserProperty("k", "v");
        // Known currency codes report without errors.
        assertEquals(0, errors());

        AppMetrica.reportPurchase("sku", 0.99f, "QQQ");
        assertEquals(1, errors());
        // Currency.getInstance throws while the revenue is being built, before it is reported.
        assertTrue(ShadowLog.getLogsForTag("BonVoyage").get(0).throwable instanceof IllegalArgumentException);
    }

    @Test
    public void facebookLogsEventsOnceInitCalledBack() {
        start(); // Facebook.sLogger was cleared in reset()
        assertNotNull(Facebook.sLogger);

        Facebook.logEvent("level", "{\"Value\":5.7,\"Hard_Value\":\"3\",\"k\":5.7}");
        Facebook.logEvent("bad", "{\"Value\":\"x\",\"k\":\"v\"}");
        Facebook.logPurchase("sku", 2.5f, "USD");
        // Value 5.7 is logged as 5, while k keeps 5.7 and Hard_Value stays the text 3. The event
        // whose Value is not a number is dropped with one error.
        assertEquals(List.of("logEvent level {Hard_Value=3, Value=5, k=5.7}",
                "logPurchase 2.5 USD {fb_content_id=sku, fb_content_type=product, fb_num_items=1}"),
                logs("FacebookAppEvents"));
        assertEquals(1, errors());
    }

    @Test
    public void remoteConfigGivesBuildInfoAndTypedValuesAfterUpdate() {
        Activity activity = start();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.lastUpdateTime = 2;
        info.firstInstallTime = 1;
        // The test sets both package times, so the expected lastUpdateTime and firstInstallTime
        // are 2 and 1.
        assertEquals("{\"debug\":false,\"versionCode\":176,\"versionName\":\"1.7.26\",\"projectName\":\"android-main\","
                + "\"lastUpdateTime\":2,\"firstInstallTime\":1}", RemoteConfig.getBuildInfo());

        List<Runnable> activations = new ArrayList<>();
        // Activation runnables are collected, not run, which holds back update's answer until the
        // test runs them.
        FirebaseRemoteConfig.activationExecutor = activations::add;
        FirebaseRemoteConfig.setServerValues(Map.of("s", "\"a\"b\"", "n", "1.5", "o", "{\"x\":1}", "b", "true", "other", "1"));
        RemoteConfig.update();
        idle();
        assertEquals(List.of(), logs(Cocos2dxJavascriptJavaBridge.TAG)); // JS is answered once values are active
        activations.forEach(Runnable::run);
        idle();
        assertEquals(List.of("ConfigManager.updateJavaCallback(true);"), logs(Cocos2dxJavascriptJavaBridge.TAG));
        // fetch takes name-to-type pairs and returns only names that have values, so missing is
        // left out and other, never asked for, is absent. The server text "a"b" comes back as the
        // string a"b, without its outer quotes.
        assertEquals("{\"s\":\"a\\\"b\",\"n\":1.5,\"o\":{\"x\":1},\"b\":true}",
                RemoteConfig.fetch("{\"s\":\"string\",\"n\":\"number\",\"o\":\"object\",\"b\":\"boolean\",\"missing\":\"string\"}"));
    }

    @Test
    public void remoteConfigAnswersFalseOnFailedFetchAndNothingWhenFinishing() {
        Activity activity = start();
        // With no server values set, update answers false.
        RemoteConfig.update();
        idle();
        assertEquals(List.of("ConfigManager.updateJavaCallback(false);"), logs(Cocos2dxJavascriptJavaBridge.TAG));

        ShadowLog.clear();
        // Once the activity is finishing, update sends no answer at all.
        activity.finish();
        RemoteConfig.update();
        idle();
        assertEquals(List.of(), logs(Cocos2dxJavascriptJavaBridge.TAG));
    }
}
