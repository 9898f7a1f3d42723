/*
 * Checks that the manifest registers SilentPushReceiver, and only it, for the package's silent
 * push action. Also checks that sending that broadcast with a JSON payload extra gets recorded.
 */
package ru.zaltario.BonVoyage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SilentPushReceiverTest {

    @Test
    public void manifestReceiverGetsTheSilentPushBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("ru.zaltario.BonVoyage.action.ymp.SILENT_PUSH_RECEIVE")
                .setPackage(app.getPackageName())
                .putExtra(".extra.payload", "{\"a\":1}");

        // Receivers are matched on action and package, so a wrong action in the manifest gives
        // zero.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(push);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof SilentPushReceiver);

        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBroadcastIntents().contains(push));
    }
}
