/*
 * Schedules and cancels one-shot local notifications through WorkManager, with NotifyWorker as the
 * job that posts them. schedule uses the same tag as the unique work name and as a work tag, so
 * unschedule can cancel it by tag.
 */
package ru.zaltario.BonVoyage;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class NotificationScheduler {

    /**
     * The absolute due time "date" is stored alongside the delay so NotifyWorker can tell how late
     * it runs; for example, a delay of 60000 gives date = now + 60000 epoch ms. Because delayInMs
     * is an int, the longest delay is about 24.8 days.
     */
    public static void schedule(String tag, String title, String text, int delayInMs) {
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            long nowMs = cal.getTimeInMillis();
            long dateMs = nowMs + delayInMs;
            Data data = new Data.Builder()
                    .putString("title", title)
                    .putString("text", text)
                    .putString("tag", tag)
                    .putLong("date", dateMs)
                    .build();

            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotifyWorker.class)
                    .setInputData(data)
                    .setInitialDelay(delayInMs, TimeUnit.MILLISECONDS)
                    .addTag(tag)
                    .build();
            // REPLACE means scheduling a tag that is still pending discards the old request, so
            // each tag has at most one pending notification.
            WorkManager.getInstance(Cocos2dxHelper.getActivity())
                    .enqueueUniqueWork(tag, ExistingWorkPolicy.REPLACE, request);
        } catch (Exception e) {
            // Failures are only logged and never reach the caller.
            App.logException(e);
        }
    }

    public static void unschedule(String tag) {
        try {
            WorkManager.getInstance(Cocos2dxActivity.getContext()).cancelAllWorkByTag(tag);
        } catch (Exception e) {
            App.logException(e);
        }
    }
}
