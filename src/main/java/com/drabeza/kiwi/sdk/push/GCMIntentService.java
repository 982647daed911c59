package com.drabeza.kiwi.sdk.push;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.drabeza.kiwi.sdk.receiver.NotificationReceiver;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * Shows a Kiwi push as a notification. Its "message" extra is the text; opening it hands all the
 * push's extras to NotificationReceiver. Apps may subclass it to filter pushes or dress the
 * notification (customizeNotification).
 */
public class GCMIntentService extends IntentService {

    public static final String MESSAGE_EXTRA = "message";

    public GCMIntentService() {
        super("KiwiGCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.getString(MESSAGE_EXTRA) == null) {
            KLog.w(this, "KIWI_SDK", "Push without a message ignored");
            return;
        }
        Intent open = new Intent(this, NotificationReceiver.class).putExtras(extras);
        int id = (int) System.currentTimeMillis();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "kiwi")
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(extras.getString(MESSAGE_EXTRA))
                .setSmallIcon(getApplicationInfo().icon)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(this, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        customizeNotification(builder, this, intent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 on drops a notification whose channel does not exist
            manager.createNotificationChannel(new NotificationChannel("kiwi",
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, builder.build());
    }

    /** Called before the notification is shown; does nothing here. */
    protected void customizeNotification(NotificationCompat.Builder builder, Context context, Intent intent) {
    }
}
