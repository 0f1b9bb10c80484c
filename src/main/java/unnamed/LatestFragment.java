/*
 * Fragment that fetches a song list from the latest endpoint with Volley, fills a GridView through
 * SongAdapter, and opens VideoViewActivity with the chosen song's url and title. It also sets up a
 * banner and an interstitial whose ad unit ids come from preferences that ConfigFetcher stores;
 * when AdConfig.adsApproved is false, no banner is created and the interstitial is never shown.
 * The song request is tagged with the fragment so onDestroyView can cancel it if it is still
 * pending.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.u.securekeys.SecureEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import melveren.videostatus.lovevideostatus.R;
import melveren.videostatus.lovevideostatus.activity.VideoViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestFragment extends Fragment {
    /**
     * Click positions index this list directly, so its order must match what the adapter shows.
     */
    private ArrayList<SongItem> songs;
    private GridView gridView;
    private FrameLayout adContainer;
    private InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);

        // A fresh list on every view creation, so a recreated view does not append to old entries.
        songs = new ArrayList<>();
        gridView = (GridView) view.findViewById(R.id.gridLatest);

        loadSongs();

        //interstitial
        interstitialAd = createInterstitial();
        // The first ad is preloaded even when ads are not approved; only showInterstitial checks
        // approval.
        requestInterstitial();
        //banner
        adContainer = (FrameLayout) view.findViewById(R.id.adMobView);
        // adContainer must be assigned before loadBanner, because the banner's load callback adds
        // the ad to it.
        loadBanner();

        // The font is loaded from assets on every view creation; a missing txt_font.otf asset
        // throws here.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "txt_font.otf");
        TextView titleText = (TextView) view.findViewById(R.id.txt_name);
        titleText.setTypeface(typeface);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The video screen is started first, and then an interstitial is shown if one is
                // loaded and ads are approved.
                Intent intent = new Intent(getActivity(), VideoViewActivity.class);
                intent.putExtra("song_url", songs.get(position).getUrl());
                intent.putExtra("song_title", songs.get(position).getTitle());
                startActivity(intent);
                showInterstitial();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //a request of a view that is gone is not delivered
        RequestQueues.getInstance(getActivity()).cancelAll(this);
    }

    //load songs from server
    private void loadSongs() {
        // Same request flow as PopularFragment; only the endpoint and the layout differ.
        String url = ApiUrls.LATEST_URL;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects an object whose "final" array holds objects with song_title,
                            // song_url and song_image; a missing key stops the loop, keeping the
                            // songs added so far but never setting the adapter.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("final");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject songObject = jsonArray.getJSONObject(i);
                                SongItem song = new SongItem(songObject.getString("song_title"),
                                        songObject.getString("song_url"),
                                        songObject.getString("song_image"));
                                songs.add(song);
                            }

                            //shuffle the songs
                            Collections.shuffle(songs);
                            // Reversed after the shuffle, which still leaves a random order that
                            // differs on each load.
                            Collections.reverse(songs);

                            // The adapter is created only after every entry is parsed, so the grid
                            // stays empty until a fully successful response arrives.
                            SongAdapter adapter = new SongAdapter(songs, getActivity());
                            gridView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The parse error message is shown to the user as a short toast.
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only show a toast; no retry is made.
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        //add to request queue
        stringRequest.setTag(this);
        // The fragment tag set just before lets onDestroyView cancel this request.
        RequestQueues.getInstance(getActivity()).add(stringRequest);
    }

    //show banner ad
    private void loadBanner() {
        // Without approval, no banner is created and the container is left untouched.
        if (!AdConfig.adsApproved)
            return;
        final BannerAdView bannerAdView = new BannerAdView(getActivity());
        bannerAdView.setAdSize(AdSizes.BANNER);
        bannerAdView.setAdUnitId(AdConfig.getPreference(getActivity(), SecureEnvironment.getString("admob_banner")));
        // The banner is put into the container only once an ad has loaded, so a failed load never
        // replaces the container's content.
        bannerAdView.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                adContainer.addView(bannerAdView);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

        // Clears the container right after the load starts, so it shows nothing until onAdLoaded
        // adds the banner.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    //create interstitial ads
    private InterstitialAd createInterstitial() {
        InterstitialAd interstitialAd = new InterstitialAd(getActivity());
        // The unit id is read from the preference that ConfigFetcher fills under the admob_inter
        // key from the splash config.
        interstitialAd.setAdUnitId(AdConfig.getPreference(getActivity(), SecureEnvironment.getString("admob_inter")));
        interstitialAd.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad() {
            }

            @Override
            public void onAdClosed() {
                // Starts the next load as soon as an ad is dismissed, so one can be ready for the
                // next click.
                requestInterstitial();
            }
        });
        return interstitialAd;
    }

    //load request for intertitial
    private void requestInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Called once at view creation and again after each close, always on the same
        // InterstitialAd.
        interstitialAd.loadAd(adRequest);
    }

    //show interstitial ads
    private void showInterstitial() {
        if (!AdConfig.adsApproved)
            return;

        // Shows only a fully loaded ad; a click while one is still loading shows nothing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
