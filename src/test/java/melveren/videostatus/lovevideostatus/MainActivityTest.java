/*
 * Robolectric tests of the main screen against a stub content server. They check that three
 * bottom-navigation tabs each fill a grid, that the navigation and the ViewPager stay in step, and
 * that a tapped cell starts the player with its URL and title. They also check that failed lists
 * become toasts, that responses arriving after destroy show nothing, and that banner and
 * interstitial ads appear only when AdConfig.adsApproved is set.
 */
package melveren.videostatus.lovevideostatus;

import static melveren.videostatus.lovevideostatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.u.securekeys.SecureEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import melveren.videostatus.lovevideostatus.activity.MainActivity;
import melveren.videostatus.lovevideostatus.activity.VideoViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import unnamed.AdConfig;
import unnamed.BannerAdView;
import unnamed.InterstitialAd;
import unnamed.LatestFragment;
import unnamed.PopularFragment;
import unnamed.RequestQueues;
import unnamed.SongItem;
import unnamed.ThirdTabFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Otherwise statics such as adsApproved would carry over from a previous test.
        TestSupport.resetAppState();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Returns the first attached fragment of the given class, or null if the pager has not created
     * it yet.
     */
    private static Fragment page(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return fragment;
        return null;
    }

    /**
     * Package-visible so VideoViewActivityTest can reuse it. It treats a set adapter as a loaded
     * list, because the fragments, as ThirdTabFragment shows, set the adapter only after parsing a
     * response.
     */
    static GridView filledGrid(MainActivity activity, final Class<? extends Fragment> type) throws Exception {
        final MainActivity main = activity;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment fragment = page(main, type);
                return fragment != null && fragment.getView() != null
                        && ((GridView) fragment.getView().findViewById(R.id.gridLatest)).getAdapter() != null;
            }
        });
        // Looked up again after the wait, because the fragment may not have existed before the
        // condition passed.
        return page(main, type).getView().findViewById(R.id.gridLatest);
    }

    @Test
    public void tabsFillFromTheContentServerAndFollowTheNavigation() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals(3, navigation.getMenu().size());
        assertEquals("Trending", navigation.getMenu().getItem(2).getTitle());

        // The expected counts of three and two come from the stub server's latest and popular
        // lists.
        assertEquals(3, filledGrid(activity, LatestFragment.class).getAdapter().getCount());
        assertEquals(2, filledGrid(activity, PopularFragment.class).getAdapter().getCount());

        // Selecting the menu item moves the pager to page 2, and that is what creates the third
        // fragment and starts its load.
        navigation.setSelectedItemId(R.id.navigation_trending);
        assertEquals(2, pager.getCurrentItem());
        GridView trending = filledGrid(activity, ThirdTabFragment.class);
        assertEquals("21 Sweet Promise.mp4", ((SongItem) trending.getAdapter().getItem(0)).getTitle());

        // Moving the pager must in turn check the matching menu item, so the link works in both
        // directions.
        pager.setCurrentItem(1);
        assertTrue(navigation.getMenu().getItem(1).isChecked());
        assertFalse(navigation.getMenu().getItem(2).isChecked());
    }

    @Test
    public void tappingAVideoOpensThePlayer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = filledGrid(activity, LatestFragment.class);
        SongItem song = (SongItem) grid.getAdapter().getItem(1);

        // Position 1 picks the second song, so the test also checks that the index is carried
        // through.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(song.getUrl(), intent.getStringExtra("song_url"));
        assertEquals(song.getTitle(), intent.getStringExtra("song_title"));
    }

    @Test
    public void listThatCannotBeServedShowsTheErrorToast() throws Exception {
        // Restarted on a directory with no files, so every list request fails.
        server.stop(0);
        server = StubServer.start(new File("target/no-files"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Two toasts, because at start only page 0 and its neighbour exist and load.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == 2;
            }
        });
        // the app goes on: the third tab opens, and its list fails the same way
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_trending);
        // Opening the third tab creates its fragment and sends its request, which gives the third
        // toast.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == 3;
            }
        });
        // The failures must leave the activity running on the selected page.
        assertFalse(activity.isFinishing());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void listsThatArriveAfterTheScreenIsGoneAreDropped() throws Exception {
        // a server that answers only once the screen is gone
        server.stop(0);
        // Released only after destroy, so every request is still waiting when the views go away.
        final CountDownLatch gone = new CountDownLatch(1);
        URI address = URI.create(SecureEnvironment.getString("api_splash"));
        // Bound to the host and port of the api_splash setting, in place of the stub server.
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    gone.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                // A 404 with no body makes each request end in an error, which would show a toast
                // if it reached a live fragment.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        final AtomicInteger finished = new AtomicInteger();
        // Counts every request the queue finishes, whether cancelled or not, so the test knows
        // when all of them are done.
        RequestQueue.RequestFinishedListener<Object> listener = new RequestQueue.RequestFinishedListener<Object>() {
            public void onRequestFinished(Request<Object> request) {
                finished.incrementAndGet();
            }
        };
        RequestQueue queue = RequestQueues.getInstance(RuntimeEnvironment.getApplication());
        queue.addRequestFinishedListener(listener);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_trending);
            // Tearing down the activity runs each fragment's onDestroyView, which, as in
            // ThirdTabFragment, cancels its tagged request.
            controller.pause().stop().destroy();
            gone.countDown();
            // Waits for three requests: the two start pages and the trending page opened before
            // teardown.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return finished.get() == 3;
                }
            });
            // No toast shows that the errors were never delivered to the gone fragments.
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            // The queue is shared across tests, so the listener must be removed even if the test
            // fails.
            queue.removeRequestFinishedListener(listener);
        }
    }

    @Test
    public void adsShowOnlyWhenApproved() throws Exception {
        // Stores banner and interstitial unit ids under keys read from the secure settings.
        AdConfig.setPreference(RuntimeEnvironment.getApplication(), SecureEnvironment.getString("admob_banner"), "banner-unit");
        AdConfig.setPreference(RuntimeEnvironment.getApplication(), SecureEnvironment.getString("admob_inter"), "inter-unit");

        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = filledGrid(plain, LatestFragment.class);
        ViewGroup banner = page(plain, LatestFragment.class).getView().findViewById(R.id.adMobView);
        // Without approval the banner container stays empty.
        assertEquals(0, banner.getChildCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Without approval a tap leaves the interstitial loaded, which shows it was not displayed.
        assertTrue(interstitialOf(page(plain, LatestFragment.class)).isLoaded());

        AdConfig.adsApproved = true;
        MainActivity withAds = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = filledGrid(withAds, LatestFragment.class);
        banner = page(withAds, LatestFragment.class).getView().findViewById(R.id.adMobView);
        assertTrue(banner.getChildAt(0) instanceof BannerAdView);
        InterstitialAd interstitial = interstitialOf(page(withAds, LatestFragment.class));
        assertTrue(interstitial.isLoaded());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // With approval the tap shows the interstitial, which then no longer reports itself
        // loaded.
        assertFalse(interstitial.isLoaded());
    }

    private static InterstitialAd interstitialOf(Fragment fragment) throws Exception {
        // Reads the field named interstitialAd reflectively. setAccessible lets it read a field
        // that is not public.
        Field field = fragment.getClass().getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd interstitial = (InterstitialAd) field.get(fragment);
        assertNotNull(interstitial);
        return interstitial;
    }
}
