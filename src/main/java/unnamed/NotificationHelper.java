/*
 * Context wrapper for Android O and later that registers one notification channel on construction
 * and builds notifications posted to it, with a custom RemoteViews layout, sound and tap intent.
 * The channel id string appears in both createChannel and createNotificationBuilder and must stay
 * identical in the two places.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.RemoteViews;

import melveren.videostatus.lovevideostatus.R;

public class NotificationHelper extends ContextWrapper {
    /**
     * Looked up lazily by getNotificationManager and reused after the first call.
     */
    private NotificationManager notificationManager;

    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationHelper(Context context) {
        super(context);
        createChannel();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannel() {
        String id = "com.example.admin.myapplication.ONE";
        String name = "Channel One";

        // Creating a channel whose id already exists only updates its name, so the user's settings
        // for that channel are kept across constructions.
        NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.setShowBadge(true);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getNotificationManager().createNotificationChannel(mChannel);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder createNotificationBuilder(RemoteViews remoteViews, PendingIntent pendingIntent, Uri soundUri) {
        // setAutoCancel removes the notification when it is tapped, and setContent uses the given
        // RemoteViews as the notification's collapsed view.
        return new Notification.Builder(getApplicationContext(), "com.example.admin.myapplication.ONE")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(getString(R.string.app_name))
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContent(remoteViews);
    }
}
