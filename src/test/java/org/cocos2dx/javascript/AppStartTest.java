/*
 * Checks the startup wiring: the process's Application is App, and the launcher intent opens
 * AppActivity. Creating the activity registers it with Cocos2dxHelper, sets the Facebook logger,
 * and makes Firebase record AppVersionCode 176 as a user property. An empty BonVoyage log means no
 * init step called App.logException.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ru.zaltario.BonVoyage.App;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appAndLauncherActivityStartWithTheirInits() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        // Idling lets work posted during startup run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, Cocos2dxHelper.getActivity());
        assertNotNull(Facebook.sLogger);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("setUserProperty AppVersionCode=176")));
        assertTrue(ShadowLog.getLogsForTag("BonVoyage").isEmpty());
    }
}
