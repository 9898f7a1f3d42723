/*
 * Robolectric tests for notifications scheduled through WorkManager. NotificationScheduler
 * enqueues work under a tag, and NotifyWorker later posts the notification and logs a
 * notification_show event to Firebase. Before each test, the manifest's initializer provider is
 * installed, then the activity is built. After each test, WorkManager's static instances are
 * cleared so the next provider can initialise it afresh. run moves the main looper's clock by the
 * delay and idles until all work under the tag has finished.
 */
package ru.zaltario.BonVoyage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulerTest {
    /**
     * Must match the provider authority in the manifest, which
     * manifestProviderInitialisesWorkManager checks resolves to MyWorkManagerInitializer.
     */
    private static final String AUTHORITY = "ru.zaltario.BonVoyage.workmanager-init";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        Robolectric.setupContentProvider(MyWorkManagerInitializer.class, AUTHORITY);
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void resetWorkManager() throws Exception {
        // WorkManager throws on a second initialisation while these statics hold an instance, and
        // each test's provider initialises it again.
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field f = WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    // Runs the tag's work when due, returns what was posted.
    private List<Notification> run(String tag, int delayMs) throws Exception {
        WorkManager wm = WorkManager.getInstance(app);
        wm.getWorkInfosByTag(tag).get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(delayMs));
        // Up to 5000 idles give the worker's background steps time to finish. The loop stops once
        // every piece of work under the tag is finished, and with no work at all allMatch is true
        // at once.
        for (int i = 0; i < 5000 && !wm.getWorkInfosByTag(tag).get().stream()
                .allMatch(w -> w.getState().isFinished()); i++) {
            shadowOf(getMainLooper()).idle();
        }
        // Returns every notification posted so far, not only the tag's.
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private List<String> shows() {
        // Only notification_show events count, so other Firebase events from startup don't affect
        // the checks.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("logEvent notification_show")).collect(Collectors.toList());
    }

    @Test
    public void manifestProviderInitialisesWorkManager() {
        assertEquals(MyWorkManagerInitializer.class.getName(),
                app.getPackageManager().resolveContentProvider(AUTHORITY, 0).name);
        assertNotNull(WorkManager.getInstance(app));
    }

    @Test
    public void scheduledNotificationIsPostedAfterTheDelay() throws Exception {
        // The work is scheduled 60000 ms ahead, and run moves the clock by the same 60000 ms, so
        // it is due.
        NotificationScheduler.schedule("daily", "Title", "Text", 60000);
        List<Notification> posted = run("daily", 60000);

        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        // Channel, title, text, big text, auto-cancel and icon are all checked. Tapping must open
        // AppActivity with the tag in its notification extra.
        assertEquals("bonvoyage", n.getChannelId());
        assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Text", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Text", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(R.drawable.ic_notification, n.getSmallIcon().getResId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("daily", tap.getStringExtra("notification"));
        assertEquals(List.of("logEvent notification_show {tag=daily}"), shows());
    }

    @Test
    public void secondScheduleUnderTheTagReplacesTheFirst() throws Exception {
        // Both schedules share the tag, so only the second text is posted and only one show event
        // is logged.
        NotificationScheduler.schedule("daily", "Title", "first", 60000);
        NotificationScheduler.schedule("daily", "Title", "second", 60000);
        List<Notification> posted = run("daily", 60000);

        assertEquals(1, posted.size());
        assertEquals("second", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, shows().size());
    }

    @Test
    public void unscheduledNotificationIsNotPosted() throws Exception {
        NotificationScheduler.schedule("daily", "Title", "Text", 60000);
        // Unscheduling right after scheduling leaves nothing to post.
        NotificationScheduler.unschedule("daily");
        assertTrue(run("daily", 60000).isEmpty());
    }

    @Test
    public void workRunOverHalfAnHourLatePostsNothing() throws Exception {
        // NotifyWorker reads the JDK clock, which Robolectric doesn't move: the date is made old instead.
        Data data = new Data.Builder().putString("title", "Title").putString("text", "Text")
                .putString("tag", "late").putLong("date", Instant.now().minusSeconds(31 * 60).toEpochMilli()).build();
        // The date is 31 × 60 = 1860 s old, past the half hour NotifyWorker accepts, so neither a
        // notification nor a show event appears.
        WorkManager.getInstance(app).enqueue(
                new OneTimeWorkRequest.Builder(NotifyWorker.class).setInputData(data).addTag("late").build());
        assertTrue(run("late", 0).isEmpty());
        assertTrue(shows().isEmpty());
    }
}
