/*
 * Robolectric tests that build a OneSignal-style work intent, call the extender's onHandleWork
 * directly and watch the shadow NotificationManager. A push whose custom payload carries app data
 * must post a notification with the app name, the message and a view intent for the store link, on
 * a fixed channel and with consecutive ids. A push with no additional data must post nothing.
 */
package com.onesignal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.u.securekeys.SecureEnvironment;

import java.net.URI;
import java.util.concurrent.Callable;

import melveren.videostatus.lovevideostatus.R;
import melveren.videostatus.lovevideostatus.TestSupport;
import melveren.videostatus.lovevideostatus.otherClass.service.CustomNotificationExtender;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import server.StubServer;

/** Hands pushes to the extender as OneSignal does: its work entry with a json_payload. */
@RunWith(RobolectricTestRunner.class)
public class CustomNotificationExtenderTest {
    private HttpServer server;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The shadow manager records each posted notification, so its size and getNotification let
        // the assertions work without a real status bar.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void push(JSONObject additionalData) throws Exception {
        // Gives each push its own i value, so no two pushes in one test share an id.
        JSONObject custom = new JSONObject().put("i", "push-" + System.nanoTime());
        if (additionalData != null)
            custom.put("a", additionalData);
        // The custom object is nested as a JSON string, not as an object, and the timestamp is in
        // seconds.
        Intent intent = new Intent()
                .putExtra("json_payload", new JSONObject().put("alert", "New app").put("custom", custom.toString()).toString())
                .putExtra("timestamp", System.currentTimeMillis() / 1000);
        Robolectric.setupService(CustomNotificationExtender.class).onHandleWork(intent);
    }

    private static JSONObject appPush(String message) throws Exception {
        // The icon URL uses only the authority of the api_splash setting, so it follows wherever
        // that setting points.
        String host = URI.create(SecureEnvironment.getString("api_splash")).getAuthority();
        return new JSONObject().put("play_link", "https://play.google.com/store/apps/details?id=example.lovequotes")
                .put("app_name", "Love Quotes").put("icon_title", "Love Quotes")
                .put("icon", "http://" + host + "/images/app.png").put("message", message);
    }

    private static String text(Notification notification, int viewId) {
        // Inflates the notification's RemoteViews so the custom layout's TextViews can be read
        // back.
        View content = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        return ((TextView) content.findViewById(viewId)).getText().toString();
    }

    @Test
    public void pushWithAppDataPostsTheCustomNotification() throws Exception {
        // Read before the push: the first notification is expected under the current id and the
        // second under the next one.
        int id = CustomNotificationExtender.notificationId;
        push(appPush("Try our new app"));
        // Polls with the main looper idled in between, since the notification appears only after
        // queued work runs.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notifications.size() == 1;
            }
        });

        Notification notification = notifications.getNotification(id);
        assertEquals("com.example.admin.myapplication.ONE", notification.getChannelId());
        assertEquals("Love Quotes", text(notification, R.id.title));
        assertEquals("Try our new app", text(notification, R.id.text));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=example.lovequotes", open.getDataString());

        push(appPush("Another one"));
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notifications.size() == 2;
            }
        });
        assertEquals("Another one", text(notifications.getNotification(id + 1), R.id.text));
    }

    @Test
    public void pushWithoutAdditionalDataPostsNothing() throws Exception {
        push(null);
        // With no condition to wait for, a fixed sleep followed by a looper idle gives any late
        // posting a chance to appear before the count is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }
}
