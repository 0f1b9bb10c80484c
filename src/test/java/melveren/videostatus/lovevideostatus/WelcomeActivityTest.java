/*
 * Drives WelcomeActivity under Robolectric against a local HTTP server that setUp starts after
 * resetting app state through TestSupport, and that tearDown stops. The tests check the
 * promoted-app list, the saved-config fallback when offline, the intents behind each button, ad
 * gating, permission refusal and the exit screen. Tests that need fetched data call launchOnline,
 * which sends a connectivity broadcast and polls until the list and AdConfig.exitAppList are
 * filled. Offline cases clear the active network on the ConnectivityManager shadow instead.
 * Expected URLs are built from HOST, so they follow whatever address the api_splash setting names.
 */
package melveren.videostatus.lovevideostatus;

import static melveren.videostatus.lovevideostatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.sun.net.httpserver.HttpServer;
import com.u.securekeys.SecureEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import melveren.videostatus.lovevideostatus.activity.MainActivity;
import melveren.videostatus.lovevideostatus.otherClass.activities.FinishActivity;
import melveren.videostatus.lovevideostatus.otherClass.activities.PrivacyPolicyActivity;
import melveren.videostatus.lovevideostatus.otherClass.activities.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import unnamed.AdConfig;
import unnamed.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * Authority (host and port) of the api_splash setting: the same address StubServer binds to
     * and writes in place of {host} in the files it serves.
     */
    private static final String HOST = URI.create(SecureEnvironment.getString("api_splash")).getAuthority();
    /**
     * A new server is made for each test; stop(0) in tearDown closes its socket at once so the
     * next setUp can bind the same port again.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private WelcomeActivity launch() {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first permission request has been made before a test touches it.
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private WelcomeActivity launchOnline() throws Exception {
        WelcomeActivity activity = launch();
        // Launching alone fetches nothing here; the broadcast starts the fetch, and waitFor polls
        // until its results have landed.
        connectivityChanged();
        final RecyclerView apps = activity.findViewById(R.id.rvApplist);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The 2 rows and 3 exit entries are what the served files yield, so changing the
                // files under stubs/server/files means changing these counts too.
                return apps.getChildCount() == 2 && AdConfig.exitAppList.size() == 3;
            }
        });
        return activity;
    }

    private static void connectivityChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void goOffline() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the app's connectivity checks see no connection, both at launch
        // and on later clicks.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static String appName(RecyclerView list, int position) {
        // Reads from attached child views, so the position has to be a row that is already laid
        // out; this is why callers wait on the child count first.
        return ((TextView) list.getChildAt(position).findViewById(R.id.txt_appname)).getText().toString();
    }

    @Test
    public void connectivityChangeFetchesPromotedApps() throws Exception {
        WelcomeActivity activity = launchOnline();

        final RecyclerView apps = activity.findViewById(R.id.rvApplist);
        assertEquals("Love Photo Frames", appName(apps, 0));
        assertEquals("Love Quotes", appName(apps, 1));
        // Each icon view's tag holds its Glide Request; waiting for isComplete makes sure the
        // second row's image download from the server has finished.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((Request) apps.getChildAt(1).findViewById(R.id.app_icon).getTag()).isComplete();
            }
        });
        // The fetched JSON is kept under "splash_json", the same key that
        // offlineShowsTheSavedConfig fills by hand.
        assertTrue(AdConfig.getPreference(activity, "splash_json").contains("Love Quotes"));
        assertTrue(AdConfig.adsApproved);

        // Clicking the second row opens that app's Play Store page, with the package id taken from
        // the served config.
        apps.getChildAt(1).findViewById(R.id.rl_main).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=example.lovequotes", view.getDataString());
    }

    @Test
    public void offlineShowsTheSavedConfig() throws Exception {
        // The file is read straight from disk and not through the server, so its {host}
        // placeholder is never replaced.
        String saved = new String(Files.readAllBytes(Paths.get("stubs/server/files/splash/lovevideostatus")), "UTF-8");
        AdConfig.setPreference(RuntimeEnvironment.getApplication(), "splash_json", saved);
        // The network is cleared before launch so that the activity's first check already finds it
        // offline.
        goOffline();
        WelcomeActivity activity = launch();
        connectivityChanged();
        // Runs the queued main-thread work so that the list is built from the saved JSON before
        // the assertions.
        shadowOf(activity.getMainLooper()).idle();

        RecyclerView apps = activity.findViewById(R.id.rvApplist);
        assertEquals(2, apps.getChildCount());
        assertEquals("Love Photo Frames", appName(apps, 0));
        // Example: the saved string was never served, so the account URL keeps the literal
        // "{host}" instead of HOST.
        assertEquals("http://{host}/account.html", AdConfig.accountUrl);
        assertTrue(AdConfig.adsApproved);
    }

    @Test
    public void buttonsOpenMainScreenStoreAndShare() {
        WelcomeActivity activity = launch();

        // None of these three buttons needs the network. Each getNextStartedActivity call pops one
        // intent, so each assertion sees only the intent of the click just before it.
        activity.findViewById(R.id.ll_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.ll_creation).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=melveren.videostatus.lovevideostatus",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Share writes image.png into the external cache dir and hands it on through the app's
        // content provider, so the permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("melveren.videostatus.lovevideostatus.provider", stream.getAuthority());
        // A non-empty file shows the image was written before the chooser started.
        assertTrue(new File(activity.getExternalCacheDir(), "image.png").length() > 0);
    }

    @Test
    public void moreAppsOpensAccountOrSaysOffline() throws Exception {
        WelcomeActivity activity = launchOnline();

        activity.findViewById(R.id.ll_more).performClick();
        // Online, More opens account.html on the served host, where {host} was replaced by HOST.
        assertEquals("http://" + HOST + "/account.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // Clearing the queue means the null check below can only pass if the offline click starts
        // nothing.
        shadowOf(activity).clearNextStartedActivities();
        goOffline();
        activity.findViewById(R.id.ll_more).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void privacyPolicyShowsThePrivacyUrl() throws Exception {
        WelcomeActivity activity = launchOnline();

        activity.findViewById(R.id.iv_privacypolicy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so that whatever extras WelcomeActivity put in it reach
        // the privacy screen; the WebView shadow records the URL it last loaded.
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        WebView webView = privacy.findViewById(R.id.webView);
        assertEquals("http://" + HOST + "/privacy.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void adButtonShowsInterstitialOnlyWhenApproved() throws Exception {
        WelcomeActivity activity = launchOnline();
        // the ad unit ids of the fetched config serve from the next refresh on
        connectivityChanged();
        // Lets the posted loadAd callback run; loaded becomes true only when an ad unit id was
        // set.
        shadowOf(activity.getMainLooper()).idle();
        InterstitialAd interstitial = interstitialOf(activity);
        assertTrue(interstitial.isLoaded());

        // While ads are not approved, the click must not call show(), so the ad stays loaded. Once
        // they are approved, show() consumes the ad and isLoaded turns false.
        AdConfig.adsApproved = false;
        activity.findViewById(R.id.iv_ad).performClick();
        assertTrue(interstitial.isLoaded());

        AdConfig.adsApproved = true;
        activity.findViewById(R.id.iv_ad).performClick();
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void refusedStoragePermissionFinishes() {
        WelcomeActivity activity = launch();
        // Launch asks for storage permissions with request code 124; the same code is passed back
        // below with both permissions denied.
        assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(124,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Uses startsWith because the toast text goes on past this sentence.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOpensExitScreenAndConfirmingCloses() throws Exception {
        WelcomeActivity activity = launchOnline();

        // Back does not finish the activity; it starts FinishActivity for a result with request
        // code 101.
        activity.onBackPressed();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, forResult.requestCode);
        Intent intent = forResult.intent;
        assertEquals(FinishActivity.class.getName(), intent.getComponent().getClassName());

        // The exit list shows the 3 entries of AdConfig.exitAppList, which launchOnline waited
        // for.
        FinishActivity exit = Robolectric.buildActivity(FinishActivity.class, intent).setup().get();
        final RecyclerView exitApps = exit.findViewById(R.id.rvExitList);
        assertEquals(3, exitApps.getAdapter().getItemCount());
        assertEquals("Romantic Ringtones", appName(exitApps, 0));

        exit.findViewById(R.id.btn_no).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());

        // A fresh instance is needed because the first one is already finishing after No.
        exit = Robolectric.buildActivity(FinishActivity.class, intent).setup().get();
        exit.findViewById(R.id.btn_yes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        // Passing RESULT_OK back for the same intent makes the welcome screen finish.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    private static InterstitialAd interstitialOf(WelcomeActivity activity) throws Exception {
        // The name must match the private field in WelcomeActivity; renaming that field makes this
        // throw NoSuchFieldException.
        Field field = WelcomeActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }
}
