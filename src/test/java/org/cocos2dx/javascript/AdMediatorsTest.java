/*
 * Robolectric tests for the AppLovin and ironSource mediators, which answer the game's JavaScript
 * through the Cocos2d-x bridge. Each test calls the mediator's static methods and idles the main
 * looper so posted answers run. It then compares the bridge's log lines to the JavaScript calls
 * built by exp. js reads and then clears that log, so each comparison covers only what was sent
 * since the previous one. Static flags on AppLovinSdk and IronSource (failLoads, skipNextReward,
 * failInterstitialLoads) steer loads and rewards.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.ironsource.mediationsdk.IronSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// AppLovin and ironSource: answers are read from the bridge's log, with ' for ".
@RunWith(RobolectricTestRunner.class)
public class AdMediatorsTest {
    /**
     * AL and IS prefix every expected call. SI and SR name the show answers, OK and NO are show
     * results, and CI, CR and CRF are load checks.
     */
    private static final String AL = "AdvertisingApplovinIntegration.", IS = "AdvertisingIronsourceIntegration.",
            OK = "({'result':true})", NO = "({'result':false,'error':'Ad is not ready'})",
            CI = "javaCheckCallback({'result':true,'type':'interstitial'})",
            CR = "javaCheckCallback({'result':true,'type':'rewarded'})",
            CRF = "javaCheckCallback({'result':false,'type':'rewarded'})",
            SI = "javaShowInterstitialCallback", SR = "javaShowRewardedCallback";

    @Before
    public void start() {
        // SDK and mediator state is static, so it is reset before the activity is built. The log
        // is cleared only after idling, so startup messages are never compared.
        AppLovinSdk.reset();
        IronSource.reset();
        AppLovinMediator.destroy();
        IronsourceMediator.destroy();
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> r = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) r.add(i.msg.replace('"', '\''));
        return r;
    }

    private static List<String> js() {
        idle();
        List<String> r = logs("Cocos2dxJavascriptJavaBridge");
        ShadowLog.clear();
        return r;
    }

    /**
     * exp(AL, CI) gives
     * AdvertisingApplovinIntegration.javaCheckCallback({'result':true,'type':'interstitial'}); and
     * exp(AL) gives an empty list, meaning nothing was sent. The varargs array is rewritten in
     * place.
     */
    private static List<String> exp(String to, String... calls) {
        for (int i = 0; i < calls.length; i++) calls[i] = to + calls[i] + ";";
        return Arrays.asList(calls);
    }

    @Test
    public void appLovinLoadsAndShowsAfterJsInit() {
        AppLovinMediator.init();
        AppLovinMediator.jsInit();
        // jsInit alone reports both ad types loaded, interstitial first.
        assertEquals(exp(AL, CI, CR), js());
        AppLovinMediator.showInterstitial();
        AppLovinMediator.showRewarded();
        // Each successful show answers OK and then reloads its ad. The reload checks arrive after
        // both show answers.
        assertEquals(exp(AL, SI + OK, SR + OK, CI, CR), js());
    }

    @Test
    public void appLovinAnswersFalseWhenNotReadyOrNotRewarded() {
        AppLovinMediator.init();
        AppLovinMediator.jsInit();
        js();
        AppLovinMediator.showRewarded(); // rewarded; the next must start unrewarded
        js();
        // With skipNextReward set, the rewarded show that goes ahead answers result false with no
        // error. The expected list puts both not-ready answers ahead of the answers of the shows
        // that went ahead and of the reload check.
        AppLovinSdk.skipNextReward = true;
        AppLovinMediator.showRewarded();
        AppLovinMediator.showRewarded();
        AppLovinMediator.showInterstitial();
        AppLovinMediator.showInterstitial();
        assertEquals(exp(AL, SR + NO, SI + NO, SR + "({'result':false})", SI + OK, CR, CI), js());
    }

    @Test
    public void appLovinReportsFailedLoadsAndRetriesAfter10s() {
        AppLovinSdk.failLoads = true;
        AppLovinMediator.init();
        AppLovinMediator.jsInit();
        assertEquals(exp(AL, "javaCheckCallback({'result':false,'type':'interstitial','error':'error code 204'})",
                "javaCheckCallback({'result':false,'type':'rewarded','error':'error code 204'})"), js());
        AppLovinSdk.failLoads = false;
        // After 9999 ms nothing has been retried. The extra 1 ms reaches 10000 ms, and both ads
        // load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertEquals(exp(AL), js());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(exp(AL, CI, CR), js());
    }

    @Test
    public void appLovinSendsNothingBeforeJsInitOrAfterDestroy() {
        // Before jsInit even show calls send nothing. After destroy nothing is sent either, though
        // jsInit was called.
        AppLovinMediator.init();
        idle();
        AppLovinMediator.showRewarded();
        AppLovinMediator.showInterstitial();
        assertEquals(exp(AL), js());
        AppLovinMediator.jsInit();
        AppLovinMediator.destroy();
        AppLovinMediator.showRewarded();
        AppLovinMediator.showInterstitial();
        AppLovinMediator.showInterstitial();
        assertEquals(exp(AL), js());
    }

    private static String imp(String event, String unit) {
        // Expected Firebase log line for one ironSource impression worth 0.01 USD.
        return "logEvent " + event + " {ad_format=Default, ad_platform=ironSource, ad_source=ironSource, ad_unit_name="
                + unit + ", currency=USD, value=0.01}";
    }

    @Test
    public void ironSourceLoadsShowsAndLogsImpressions() {
        IronsourceMediator.jsInit();
        IronsourceMediator.loadInterstitial();
        // jsInit alone checks the rewarded ad. The interstitial is checked only after
        // loadInterstitial.
        assertEquals(exp(IS, CR, CI), js());
        IronsourceMediator.showInterstitial();
        IronsourceMediator.showRewarded();
        idle();
        // Each show logs two Firebase events with the same fields, ad_impression then
        // ad_iron_source_new.
        assertEquals(Arrays.asList(imp("ad_impression", "interstitial"), imp("ad_iron_source_new", "interstitial"),
                imp("ad_impression", "rewarded_video"), imp("ad_iron_source_new", "rewarded_video")),
                logs("FirebaseAnalytics"));
        // After the rewarded show its check first reports false. Then the interstitial and
        // rewarded ads report loaded again.
        assertEquals(exp(IS, SI + OK, SR + OK, CRF, CI, CR), js());
    }

    @Test
    public void ironSourceAnswersFalseWhenNotReadyOrNotRewarded() {
        IronsourceMediator.jsInit();
        IronsourceMediator.showInterstitial();
        IronsourceMediator.showRewarded();
        // Nothing is loaded yet, so both shows answer NO, and the rewarded check arrives after
        // them.
        assertEquals(exp(IS, SI + NO, SR + NO, CR), js());
        IronsourceMediator.showRewarded();
        js();
        IronSource.skipNextReward = true;
        IronsourceMediator.showRewarded();
        assertEquals(exp(IS, SR + "({'result':false})", CRF, CR), js());
    }

    @Test
    public void ironSourceRetriesFailedInterstitialLoadsWithBackoff() throws Exception {
        IronsourceMediator.jsInit();
        IronsourceMediator.loadInterstitial();
        idle();
        IronsourceMediator.showInterstitial(); // a close starts the backoff anew
        js();
        // The retry runs on the listener's Timer: record what it gets, not wait 20..60 s.
        Field f = IronSource.class.getDeclaredField("interstitialListener");
        f.setAccessible(true);
        Object listener = f.get(null);
        f = listener.getClass().getDeclaredField("retryTimer");
        f.setAccessible(true);
        ((Timer) f.get(listener)).cancel();
        List<Long> delays = new ArrayList<>();
        TimerTask[] retry = new TimerTask[1];
        f.set(listener, new Timer(true) {
            @Override
            public void schedule(TimerTask task, long delay) {
                delays.add(delay);
                retry[0] = task;
            }
        });
        String failed = "javaCheckCallback({'result':false,'type':'interstitial','error':'No fill'})";
        IronSource.failInterstitialLoads = true;
        IronsourceMediator.loadInterstitial();
        // The first load and five retries fail, six reports in all. Idling before each retry lets
        // the previous failure be handled first.
        for (int i = 0; i < 5; i++) {
            idle();
            retry[0].run();
        }
        assertEquals(exp(IS, failed, failed, failed, failed, failed, failed), js());
        IronSource.failInterstitialLoads = false;
        retry[0].run();
        assertEquals(exp(IS, CI), js());
        IronsourceMediator.showInterstitial();
        idle();
        IronSource.failInterstitialLoads = true;
        IronsourceMediator.loadInterstitial();
        idle();
        // Delays grow by 10 s from 20 s and stop at 60 s, so the sixth failure gets 60000, not
        // 70000. The failed load after the close starts again at 20000.
        assertEquals(Arrays.asList(20000L, 30000L, 40000L, 50000L, 60000L, 60000L, 20000L), delays);
    }

    @Test
    public void ironSourceSendsNothingBeforeJsInitNorAfterDestroyEvenIfQueued() {
        IronsourceMediator.init();
        IronsourceMediator.showInterstitial();
        idle();
        IronsourceMediator.showRewarded();
        assertEquals(exp(IS), js());
        IronsourceMediator.jsInit();
        IronsourceMediator.showInterstitial(); // never loaded: its answer is queued at once
        // Destroying before the looper idles drops the queued answer. loadInterstitial after
        // destroy sends nothing either.
        IronsourceMediator.destroy();
        IronsourceMediator.loadInterstitial();
        assertEquals(exp(IS), js());
    }
}
