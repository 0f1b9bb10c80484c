/*
 * Robolectric tests of the video player screen, which is opened each time through a real tap on
 * the Latest tab so it gets the same extras MainActivity sends. They check the shown title and
 * video path, and a delayed download into the public MelveRenStatus folder. They also check that
 * share buttons download first and then send a content URI to a given package, that missing apps
 * and finished downloads produce toasts, and that back shows an interstitial only when ads are
 * approved.
 */
package melveren.videostatus.lovevideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;
import com.u.securekeys.SecureEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import melveren.videostatus.lovevideostatus.activity.MainActivity;
import melveren.videostatus.lovevideostatus.activity.VideoViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;
import unnamed.AdConfig;
import unnamed.InterstitialAd;
import unnamed.LatestFragment;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    private HttpServer server;
    private VideoViewActivity activity;
    private String url;
    private String title;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
        server = StubServer.start();
        // an app that targets 28 may write any public folder on Android 10 and later; Robolectric's
        // download manager takes only the standard ones, so the app's folder is made one
        String[] standard = Environment.STANDARD_DIRECTORIES;
        // Guarded so the folder is added only once, since the patched static array may carry into
        // later tests.
        if (!Arrays.asList(standard).contains("/MelveRenStatus/")) {
            String[] folders = Arrays.copyOf(standard, standard.length + 1);
            folders[standard.length] = "/MelveRenStatus/";
            ReflectionHelpers.setStaticField(Environment.class, "STANDARD_DIRECTORIES", folders);
        }
        // Stores an interstitial unit id under the key from the secure settings before any player
        // opens.
        AdConfig.setPreference(RuntimeEnvironment.getApplication(), SecureEnvironment.getString("admob_inter"), "inter-unit");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Opens the player from a tap on the Latest tab. */
    private void open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = MainActivityTest.filledGrid(main, LatestFragment.class);
        // Clicks position 0, so url and title belong to the first song of the Latest list.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        url = intent.getStringExtra("song_url");
        title = intent.getStringExtra("song_title");
        activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        // Idles once so that work posted during setup has run before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Returns the next started intent, or null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheTitleAndPlaysTheUrl() throws Exception {
        open();
        // The shown title drops the first three and the last four characters of the extra. For
        // example, 21 Sweet Promise.mp4 would show as Sweet Promise.
        assertEquals(title.substring(3, title.length() - 4), ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(url, shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void downloadEnqueuesTheVideoIntoThePublicFolder() throws Exception {
        open();
        activity.findViewById(R.id.iv_download).performClick();
        // There is no request right after the click, because the download is enqueued only after a
        // delay.
        assertEquals(0, downloads().getRequestCount());

        // Advancing the looper clock by three seconds releases the delayed enqueue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        // The destination is the public folder plus the title and .mp4, which is the folder setUp
        // added to the standard ones.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/MelveRenStatus/" + title + ".mp4"));
    }

    @Test
    public void sharesDownloadTheVideoFirstThenSendIt() throws Exception {
        open();
        // The first share tap starts nothing and only enqueues the download, with no delay, unlike
        // the download button.
        assertEquals(null, click(R.id.iv_whatsapp));
        assertEquals(1, downloads().getRequestCount());

        // A second tap now sends, and from then on each share button sends directly, as the loop
        // below shows.
        Intent whatsapp = click(R.id.iv_whatsapp);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("com.facebook.katana", click(R.id.iv_facebook).getPackage());

        for (int id : new int[]{R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_twitter, R.id.iv_insta}) {
            Intent share = click(id);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // Each share carries a FileProvider content URI under the app's provider authority,
            // not a file URI.
            Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(ContentResolver.SCHEME_CONTENT, stream.getScheme());
            assertEquals("melveren.videostatus.lovevideostatus.provider", stream.getAuthority());
            assertTrue(stream.getPath().endsWith("/MelveRenStatus/" + title + ".mp4"));
        }
        assertEquals("com.twitter.android", click(R.id.iv_twitter).getPackage());

        // The more button wraps a send intent in a chooser instead of targeting one package.
        Intent chooser = click(R.id.iv_more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void shareToAnAppThatIsNotInstalledSaysSo() throws Exception {
        open();
        // With activity checks on, starting an app that has no matching activity fails, and the
        // screen reports that failure as a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The first tap downloads and the second tries to send.
        click(R.id.iv_whatsapp);
        click(R.id.iv_whatsapp);
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_facebook);
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadCompleteShowsItsToast() throws Exception {
        open();
        activity.findViewById(R.id.iv_download).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Uses the id Robolectric gave the enqueued request, so the broadcast matches that
        // download.
        long id = shadowOf(downloads().getRequest(0)).getId();
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title + " Download Complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheInterstitialOnlyWhenApproved() throws Exception {
        open();
        InterstitialAd interstitial = interstitialOf(activity);
        assertTrue(interstitial.isLoaded());
        // Without approval, back finishes the screen and leaves the interstitial loaded, so it was
        // not shown.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(interstitial.isLoaded());

        AdConfig.adsApproved = true;
        // A second open replaces activity with a new player that starts with approval set.
        open();
        interstitial = interstitialOf(activity);
        activity.onBackPressed();
        assertFalse(interstitial.isLoaded());
    }

    private static InterstitialAd interstitialOf(VideoViewActivity activity) throws Exception {
        Field field = VideoViewActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }
}
