/*
 * Shows the launch screen with start, creation, share, more-apps, privacy and ad buttons, and asks
 * for storage permissions on Android M and later. refreshContent, when the network is up, builds
 * and loads an interstitial ad, shows any app list already held in AdConfig and asks ConfigFetcher
 * for the config, whose result arrives in onResult and fills the horizontal RecyclerView. Offline,
 * it rebuilds the list and the ad settings from the cached "splash_json" preference instead.
 * Interstitials appear only when AdConfig.adsApproved is true and an ad has finished loading. Back
 * press opens FinishActivity, and this screen closes only if that returns RESULT_OK.
 */
package melveren.videostatus.lovevideostatus.otherClass.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.u.securekeys.SecureEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melveren.videostatus.lovevideostatus.R;
import melveren.videostatus.lovevideostatus.activity.MainActivity;
import melveren.videostatus.lovevideostatus.otherClass.util.NetworkReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.AppConfig;
import unnamed.AppItem;
import unnamed.ConfigFetcher;
import unnamed.InterstitialAd;
import unnamed.SplashAdapter;

/**
 * Implements ConfigFetcher.ResultCallback so that fetches started through configFetcher report
 * back to onResult with the list and the isExit flag they were requested with.
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener, ConfigFetcher.ResultCallback {

    // UI Widget
    private TextView appNameText;
    private LinearLayout startLayout,creationLayout,shareLayout,moreLayout;
    private ImageView privacyImage, adImage;
    // AppAdapter of Application list
    private SplashAdapter appAdapter;
    // Recycler view of Application list
    private RecyclerView appList;
    /**
     * Rewritten on every share, always at the same path, image.png in the external cache
     * directory.
     */
    private File shareImageFile;
    // Fetches app info and app list
    private ConfigFetcher configFetcher;
    // Network Receiver to check network state
    private NetworkReceiver networkReceiver;
    // Interstitial Ad
    private InterstitialAd interstitialAd;
    private AppConfig configManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full Screen Mode
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // requestWindowFeature above must run before setContentView, because the platform rejects
        // window features once content has been added.
        setContentView(R.layout.activity_welcome);
        configFetcher = new ConfigFetcher();
        configManager = AppConfig.getInstance(this);
        bindViews();
        setupRecyclerView();
        // Runtime permission requests exist only from Android M, so older versions skip the
        // request entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }
    }

    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedOnes = new ArrayList<String>();
            List<String> permissionsToRequest = new ArrayList<String>();

            // addPermissionIfMissing queues a missing permission for the request below; its false
            // result, collected into deniedOnes, only marks a missing permission for which no
            // rationale is due.
            if (!addPermissionIfMissing(permissionsToRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                deniedOnes.add("Write Storage");
            }

            if (!addPermissionIfMissing(permissionsToRequest, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                deniedOnes.add("Read Storage");
            }

            // Request code 124 is routed back to the first branch of onRequestPermissionsResult;
            // nothing is requested when both permissions are already granted.
            if (permissionsToRequest.size() > 0) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 124);
            }
        }
    }

    /**
     * Returns true when the permission is granted, when running below M, or when it is missing but
     * a rationale should be shown; it returns false only for a missing permission with no
     * rationale due, such as on the first ask.
     */
    private boolean addPermissionIfMissing(List<String> permList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Map<String, Integer> perms = new HashMap<String, Integer>();

        switch (requestCode) {
            case 124:
                // Both entries start as granted so that a permission absent from the result arrays
                // counts as granted; the loop then overwrites them with the real results. Example:
                // if only READ was requested and denied, WRITE stays granted, READ is denied, and
                // the activity shows the toast and finishes.
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(),"My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings",Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
            // Code 3 comes from the share button; an empty result array, as when the dialog is
            // cancelled, leads to no share.
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    // Bind xml views to JAVA
    private void bindViews() {
        appNameText = (TextView) findViewById(R.id.txt_appname);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Bboken_heart.ttf");
        appNameText.setTypeface(typeface);
        appList = findViewById(R.id.rvApplist);
        startLayout = (LinearLayout) findViewById(R.id.ll_start);
        startLayout.setOnClickListener(this);
        creationLayout = (LinearLayout) findViewById(R.id.ll_creation);
        creationLayout.setOnClickListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(this);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        moreLayout.setOnClickListener(this);
        privacyImage = (ImageView) findViewById(R.id.iv_privacypolicy);
        privacyImage.setOnClickListener(this);
        adImage = (ImageView) findViewById(R.id.iv_ad);
        adImage.setOnClickListener(this);
    }

    public void openPlayStore() {
        // Links to this app's own store page, built from the running package name.
        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // ActivityNotFoundException is raised when no installed app can handle the view intent;
        // the toast replaces a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    // Button Click Listener
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_start:
                // The ad is attempted after MainActivity is launched; showInterstitialAd returns
                // quietly if ads are not approved or none has loaded.
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                showInterstitialAd();
                break;
            case R.id.ll_creation:
                openPlayStore();
                break;
            case R.id.ll_share:
                // Below M no runtime check is needed. From M on, only READ_EXTERNAL_STORAGE is
                // checked, and if it is missing sharing waits for the code 3 result in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    shareImage();
                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        shareImage();
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                    }

                }

                break;
            case R.id.ll_more:
                // Both a missing connection and a null account URL lead to the same toast, so the
                // user cannot tell the two apart.
                if (AdConfig.isNetworkAvailable(this)) {
                    if(AdConfig.accountUrl != null){
                        openMoreApps();
                    }else{
                        Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_privacypolicy:
                startActivity(new Intent(WelcomeActivity.this, PrivacyPolicyActivity.class));
                break;
            case R.id.iv_ad:
                showInterstitialAd();
                break;
        }
    }

    /**
     * Decodes the launcher icon, writes it as a PNG at quality 100 over the shared cache file, and
     * rethrows any write failure as a RuntimeException. It then sends it with the store link
     * through a content URI from FileProvider, whose authority string must match the provider
     * declared in the manifest or getUriForFile throws.
     */
    private void shareImage() {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        shareImageFile = new File(getExternalCacheDir() + "/image.png");
        try {
            FileOutputStream outputStream = new FileOutputStream(shareImageFile);
            largeIcon.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "melveren.videostatus.lovevideostatus.provider", shareImageFile));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }


    // Open More Apps
    private void openMoreApps() {

        // accountUrl is filled from the fetched or cached config; onClick only calls this method
        // after checking it is not null.
        String url = AdConfig.accountUrl;


        Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    // Setup Recycler view
    private void setupRecyclerView() {
        // Tells the RecyclerView its size does not depend on the adapter contents, so item changes
        // skip a full relayout.
        appList.setHasFixedSize(true);
        // A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
        GridLayoutManager lLayout = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        appList.setLayoutManager(lLayout);
    }

    // Try refreshing app info
    public void refreshContent() {

        if (AdConfig.isNetworkAvailable(this)) {

            // A new InterstitialAd replaces the previous one on every refresh and starts loading
            // at once.
            interstitialAd = createInterstitial();
            loadInterstitialAd();

            // A list kept from an earlier fetch is shown immediately, before the new fetch
            // returns.
            if (AdConfig.appList.size() > 0) {
                showAppList(AdConfig.appList);
            }
            // The splash config is always requested; the exit config is also requested when
            // AdConfig.appList is still empty at the moment of the check.
            loadConfig(false);
            if (AdConfig.appList.size() <= 0) {
                loadConfig(true);
            }
        } else {
            loadSplashFromCache();
        }
    }

    // Show App List
    private void showAppList(ArrayList<AppItem> appList) {

        // Each call builds a new SplashAdapter, so the list shown always matches the argument
        // rather than being merged with old items.
        this.appList.setVisibility(View.VISIBLE);
        appAdapter = new SplashAdapter(WelcomeActivity.this, appList);
        this.appList.setAdapter(appAdapter);
    }


    // Load the splash or exit config from the server
    private void loadConfig(boolean isExit) {
        configFetcher.fetchConfig(WelcomeActivity.this, isExit);
    }

    // Load cached info
    private void loadSplashFromCache() {

        // Nothing happens when no cache exists; a missing app_data, app_list or key throws
        // JSONException, which is caught and printed, leaving values set before the failing key in
        // place.
        String jsonString = AdConfig.getPreference(this, "splash_json");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);

                JSONObject app_info = jsonObj.getJSONObject("app_data");
                if (app_info != null) {
                    AdConfig.privacyUrl = app_info.getString(SecureEnvironment.getString("privacy"));
                    AdConfig.accountUrl = app_info.getString(SecureEnvironment.getString("account"));

                    // adsApproved becomes true only when the approve value is exactly "1"; any
                    // other value, including an empty string, turns ads off.
                    if( app_info.getString(SecureEnvironment.getString("approve")) != null
                            && !app_info.getString(SecureEnvironment.getString("approve")).equals("") &&
                            app_info.getString(SecureEnvironment.getString("approve")).equals("1")){
                        AdConfig.adsApproved = true;
                    }else{
                        AdConfig.adsApproved = false;
                    }

                    // Each ad unit value is stored in preferences under the same SecureEnvironment
                    // key it was read with, which is how createInterstitial later reads the
                    // interstitial unit id back.
                    AdConfig.setPreference(this,SecureEnvironment.getString("fb_banner"),app_info.getString(SecureEnvironment.getString("fb_banner")));
                    AdConfig.setPreference(this,SecureEnvironment.getString("fb_inter"),app_info.getString(SecureEnvironment.getString("fb_inter")));
                    AdConfig.setPreference(this,SecureEnvironment.getString("fb_native"),app_info.getString(SecureEnvironment.getString("fb_native")));

                    AdConfig.setPreference(this,SecureEnvironment.getString("admob_inter"),app_info.getString(SecureEnvironment.getString("admob_inter")));
                    AdConfig.setPreference(this,SecureEnvironment.getString("admob_native"),app_info.getString(SecureEnvironment.getString("admob_native")));
                    AdConfig.setPreference(this,SecureEnvironment.getString("admob_banner"),app_info.getString(SecureEnvironment.getString("admob_banner")));
                    AdConfig.setPreference(this,SecureEnvironment.getString("admob_video"),app_info.getString(SecureEnvironment.getString("admob_video")));
                }

                // Cached apps are parsed with the same configFetcher.parseApps used for fetched
                // data, and the list is shown only when it is non-empty.
                JSONArray apps = jsonObj.getJSONArray("app_list");
                if (apps.length() != 0) {
                    ArrayList<AppItem> items = configFetcher.parseApps(apps);
                    showAppList(items);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     *  Network State Change receiver is used to check internet state.
     */

    @Override
    protected void onResume() {
        super.onResume();

        // Set Network Receiver
        networkReceiver = new NetworkReceiver(this);
        // A fresh receiver is built and registered on every resume and unregistered in onPause, so
        // the two calls stay paired.
        this.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregister Network Receiver
        this.unregisterReceiver(networkReceiver);
    }

    @Override
    public void onBackPressed() {
        // Request code 101 lets onActivityResult recognise the FinishActivity result.
        Intent intent = new Intent(this, FinishActivity.class);
        startActivityForResult(intent, 101);
        showInterstitialAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from FinishActivity closes this screen; cancelling there returns the user
        // here.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onResult(ArrayList<AppItem> items, boolean isExit) {
        // Exit results are only stored, while splash results are also shown; a null list becomes
        // an empty one so later size() calls such as those in refreshContent do not fail.
        if (isExit) {
            if (items != null) {
                AdConfig.exitAppList = items;
            } else {
                AdConfig.exitAppList = new ArrayList<>();
            }
        } else {
            if (items != null) {
                AdConfig.appList = items;
            } else {
                AdConfig.appList = new ArrayList<>();
            }
            showAppList(AdConfig.appList);
        }
    }

    // Create an ad request for interstitial ad
    private InterstitialAd createInterstitial() {
        // Takes its unit id from the preference written by loadSplashFromCache or by the fetch
        // path, under the admob_inter key.
        InterstitialAd interstitialAd = new InterstitialAd(WelcomeActivity.this);
        interstitialAd.setAdUnitId(AdConfig.getPreference(this, SecureEnvironment.getString("admob_inter")));
        interstitialAd.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad() {

            }

            @Override
            public void onAdClosed() {
                // Reloading after each close keeps a ready ad for the next showInterstitialAd
                // call.
                loadInterstitialAd();
            }
        });
        return interstitialAd;
    }

    // Load interstitial ad
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // createInterstitial must have run first, since interstitialAd is dereferenced directly
        // here.
        interstitialAd.loadAd(adRequest);
    }

    // Show interstitial Ad
    private void showInterstitialAd() {

        // The approval flag set from the config is checked before the load state, so unapproved
        // ads are never shown even when loaded.
        if (!AdConfig.adsApproved) {
            return;
        }

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
