/*
 * Runs as the WorkManager job queued by NotificationScheduler and posts a notification from its
 * input data: title, text, tag and the due time "date". It first drops runs that start too long
 * after the due time, then makes sure the notification channel exists, builds a notification that
 * opens AppActivity with the tag as an extra, and logs a Firebase "notification_show" event
 * carrying the tag.
 */
package ru.zaltario.BonVoyage;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Firebase;

public class NotifyWorker extends Worker {
    /**
     * Lateness limit of 30 minutes, that is 1,800,000 ms, after the scheduled time.
     */
    private int EXPIRE_DELTA = 1000 * 60 * 30;

    public NotifyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long nowMs = calendar.getTimeInMillis();

        // A missing "date" defaults to 0, which makes deltaMs the whole epoch time, so such a run
        // is always skipped. With date = 10:00 and the job starting at 10:45, deltaMs is 2,700,000
        // and nothing is shown.
        long deltaMs = nowMs - getInputData().getLong("date", 0L);
        if (deltaMs > EXPIRE_DELTA) {
            // Returning success rather than failure or retry keeps WorkManager from running the
            // stale job again.
            return Result.success();
        }

        String title = getInputData().getString("title");
        String text = getInputData().getString("text");
        String tag = getInputData().getString("tag");

        NotificationManager noteMan = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel id must match the "bonvoyage" id passed to the builder below, or nothing
            // shows on API 26 and up. Creating it on every run keeps it present even if it was
            // never created before.
            NotificationChannel nChannel = new NotificationChannel("bonvoyage", "Bon Voyage", importance);
            nChannel.enableLights(true);
            nChannel.setLightColor(Color.GREEN);
            nChannel.enableVibration(false);
            noteMan.createNotificationChannel(nChannel);
        }

        Intent intent = new Intent(getApplicationContext(), AppActivity.class);
        intent.putExtra("notification", tag);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and its "notification" extra is overwritten with the newest tag.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder noteBuilder = new NotificationCompat.Builder(getApplicationContext(), "bonvoyage");
        noteBuilder.setStyle(new NotificationCompat.BigTextStyle(noteBuilder).bigText(text));
        noteBuilder.setContentTitle(title);
        noteBuilder.setContentText(text);
        noteBuilder.setAutoCancel(true);
        noteBuilder.setContentIntent(pendingIntent);
        noteBuilder.setSmallIcon(R.drawable.ic_notification);
        // Id 0 is fixed, so a new notification replaces the one still showing instead of stacking.
        noteMan.notify(0, noteBuilder.build());

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tag", tag);
        // Firebase is initialised here because the worker can run while the app's activity is not
        // alive.
        Firebase.init(getApplicationContext());
        Firebase.logEvent("notification_show", params);

        return Result.success();
    }
}
