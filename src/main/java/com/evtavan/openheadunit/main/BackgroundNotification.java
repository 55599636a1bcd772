/*
 * The notification that keeps the Android Auto service in the foreground while it runs: one
 * low-importance channel, the session status as text, and a tap that opens the app. show puts the
 * service in the foreground (or updates the text when it already is).
 */
package com.evtavan.openheadunit.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import com.welt.openheadunit.R;
import unnamed.ServiceContainer;

public final class BackgroundNotification {
    public static final String CHANNEL_ID = "aa_service";
    public static final int ID = 1;
    public final Service service;
    public boolean foreground;

    public BackgroundNotification(Service service) {
        this.service = service;
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public Notification build(String status) {
        PendingIntent open = PendingIntent.getActivity(this.service, 0, ServiceContainer.createLaunchIntent(this.service),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(this.service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launch_white)
                .setContentTitle(this.service.getString(R.string.app_name))
                .setContentText(status)
                .setContentIntent(open)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    /** Puts the service in the foreground with the given status, or updates the shown text. */
    public void show(String status) {
        Notification notification = build(status);
        if (!this.foreground) {
            if (Build.VERSION.SDK_INT >= 29) {
                this.service.startForeground(ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
            } else {
                this.service.startForeground(ID, notification);
            }
            this.foreground = true;
        } else {
            NotificationManager manager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(ID, notification);
        }
    }
}
