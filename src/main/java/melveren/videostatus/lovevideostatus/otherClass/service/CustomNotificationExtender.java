/*
 * Builds custom-layout notifications from the additional data of incoming OneSignal notifications,
 * each opening the link it carries. onNotificationProcessing reads the link, app name, ticker
 * title, icon URL and message into fields, downloads the icon if a URL is given, and starts a
 * NotificationTask, which copies those fields when it is created. The task builds the layout and a
 * builder off the main thread, through NotificationHelper on Android O and later or
 * NotificationCompat below. It then posts the notification from onPostExecute under the static
 * notificationId, which cycles from 1 to 20.
 */
package melveren.videostatus.lovevideostatus.otherClass.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import melveren.videostatus.lovevideostatus.R;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;

import unnamed.NotificationHelper;

/**
 * Builds custom notifications from the additional data of received notifications.
 */

public class CustomNotificationExtender extends NotificationExtenderService {

    /**
     * Shared by all tasks; since it wraps from 20 back to 1, a twenty-first notification replaces
     * the first.
     */
    public static int notificationId = 1;
    Bitmap iconBitmap = null;
    String playLink;
    String appName;
    String iconTitle;
    String iconUrl;
    String message;
    private NotificationHelper oreoNotifier;

    /**
     * Opens the connection, decodes the stream and closes both in the finally block; any
     * exception, such as a bad URL or network failure, yields null, and so does data BitmapFactory
     * cannot decode.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url)
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        // Without additional data, no custom notification is built and true is still returned.
        JSONObject data = notification.payload.additionalData;
        if (data != null) {
            try {
                // getString throws if any of the five keys is missing, which is caught below and
                // returns false without building a notification.
                playLink = data.getString("play_link");
                appName = data.getString("app_name");
                iconTitle = data.getString("icon_title");
                iconUrl = data.getString("icon");
                message = data.getString("message");
                // Reset first so an icon from an earlier notification is never reused when this
                // one has no icon or the download fails.
                iconBitmap = null;
                if (iconUrl != null && !iconUrl.equals("")) {
                    iconBitmap = downloadBitmap(iconUrl);
                }

                // The task copies the current field values as it is constructed here, before the
                // next notification can overwrite them.
                new NotificationTask().execute(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        return true;
    }

    /**
     * doInBackground prepares the RemoteViews, PendingIntent and builder; onPostExecute posts the
     * result on the main thread.
     */
    class NotificationTask extends AsyncTask<String, Void, Bitmap> {
        // this notification's own values, taken when it is queued
        Bitmap iconBitmap = CustomNotificationExtender.this.iconBitmap;
        String playLink = CustomNotificationExtender.this.playLink;
        String appName = CustomNotificationExtender.this.appName;
        String iconTitle = CustomNotificationExtender.this.iconTitle;
        String message = CustomNotificationExtender.this.message;
        NotificationManager notificationManager;
        NotificationCompat.Builder compatBuilder;
        Notification.Builder builder;

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                RemoteViews contentView = new RemoteViews(getPackageName(),
                        R.layout.notification_layout);
                // The launcher icon stands in when no bitmap was downloaded.
                if (iconBitmap != null)
                    contentView.setImageViewBitmap( R.id.imagenotileft, iconBitmap);
                else
                    contentView.setImageViewResource(R.id.imagenotileft,
                            R.mipmap.ic_launcher);

                contentView.setTextViewText(R.id.title, appName);
                contentView.setTextViewText(R.id.text, message);


                Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
                notificationIntent.setData(Uri.parse(playLink));
                // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from a service
                // context, not an activity.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 is shared, and matching compares the intent's action and data, so
                // notifications with the same link share one PendingIntent, updated by
                // FLAG_UPDATE_CURRENT.
                PendingIntent pendingIntent = PendingIntent.getActivity(CustomNotificationExtender.this, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Uri alarmSound = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    oreoNotifier = new NotificationHelper(getApplicationContext());
                    builder = oreoNotifier.createNotificationBuilder(contentView, pendingIntent, alarmSound);
                } else {

                    compatBuilder = new NotificationCompat.Builder(
                            CustomNotificationExtender.this)
                            .setSmallIcon(R.drawable.notification_icon)

                            .setTicker(iconTitle)

                            .setAutoCancel(true)

                            .setSound(alarmSound)

                            .setVibrate(new long[]{100, 250, 100, 250})

                            .setContentIntent( pendingIntent )

                            .setContent(contentView);

                }

                // The manager is fetched last, so an exception above leaves it null and
                // onPostExecute posts nothing.
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is always null; only the fields set above carry work to onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The same SDK check as in doInBackground picks the builder that was actually
                    // filled, builder on O and later, compatBuilder below.
                    notificationManager.notify(notificationId, builder.build());
                } else {

                    notificationManager.notify(notificationId,compatBuilder.build());
                }
                // Cycle notification ids between 1 and 20
                if (notificationId != 20)
                    notificationId++;
                else
                    notificationId = 1;
            }
        }

    }

}
