/*
 * Plays a remote video whose URL and title come from the launching intent, with a download button
 * and buttons that share the video to particular apps. Every share button checks the downloaded
 * flag. If it is not set, the button starts a download instead. Once it is set, the button sends a
 * content URI for the saved file. downloadVideo queues the file with the system DownloadManager,
 * stores the request id and sets the flag. A broadcast receiver, registered in initViews and
 * unregistered in onDestroy, reacts only to completion of that id. An interstitial ad is loaded at
 * start, reloaded after each close and shown on back press. A banner ad is loaded into a container
 * only when ads are approved.
 */
package melveren.videostatus.lovevideostatus.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.clans.fab.FloatingActionButton;
import com.u.securekeys.SecureEnvironment;

import java.io.File;

import melveren.videostatus.lovevideostatus.R;

import unnamed.AdConfig;
import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.AdSizes;
import unnamed.BannerAdView;
import unnamed.InterstitialAd;

public class VideoViewActivity extends AppCompatActivity {
    private String videoName;
    private String songTitle;
    private String videoUrl;
    /**
     * Becomes true as soon as a download is queued, not when it finishes. Later taps then share
     * the file path instead of queuing again.
     */
    boolean downloaded = false;

    private VideoView videoView;
    private ProgressBar progressBar;
    private FloatingActionButton whatsappButton;
    private FloatingActionButton facebookButton;
    private FloatingActionButton twitterButton;
    private FloatingActionButton instagramButton;
    private FloatingActionButton moreButton;
    ImageView downloadButton;

    private DownloadManager downloadManager;
    /**
     * Id of the most recently queued request. The receiver ignores completion broadcasts for any
     * other id.
     */
    private long downloadId;

    private InterstitialAd interstitialAd;
    private FrameLayout adContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_video);
        // The ad must be created before loadInterstitialAd runs, because that method calls
        // straight into the field.
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
        // The container is looked up before loadBannerAd, whose load callback adds the banner into
        // it.
        adContainer = (FrameLayout) findViewById(R.id.adMobView);
        loadBannerAd();
        // Both extras are required. If either is missing, getStringExtra returns null and the
        // toString call throws.
        videoUrl = getIntent().getStringExtra("song_url").toString();
        songTitle = getIntent().getStringExtra("song_title").toString();
        // Drops the first 3 and last 4 characters, so the title needs at least 7 characters. For
        // example, "01 Love Song.mp4" becomes "Love Song.mp4", then "Love Song".
        videoName = songTitle.substring(3);
        videoName = videoName.substring(0, videoName.length() - 4);
        initViews();
    }


    private void initViews() {

        progressBar = (ProgressBar) findViewById(R.id.progress);
        videoView = (VideoView) findViewById(R.id.videoView);
        // Only sets the source here. Playback begins in the prepared callback below, once the
        // player has buffered enough.
        videoView.setVideoPath(videoUrl);
        videoView.setMediaController(new MediaController(this));
        videoView.requestFocus();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar and play the video
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });


        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView videoNameText = (TextView) findViewById(R.id.txt_title);

        // Loads the font from the app's assets by file name. The font file must exist there or
        // this call fails.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "txt_font.otf");
        videoNameText.setTypeface(typeface);
        txt_name.setTypeface(typeface);

        videoNameText.setText(videoName);

        downloadButton = (ImageView) findViewById(R.id.iv_download);
        // initViews is only called from onCreate, while the flag still has its initial false, so
        // the button always starts out visible.
        if (downloaded == true) {
            downloadButton.setVisibility(View.GONE);

        } else {
            downloadButton.setVisibility(View.VISIBLE);

        }

        whatsappButton = (FloatingActionButton) findViewById(R.id.iv_whatsapp);
        facebookButton = (FloatingActionButton) findViewById(R.id.iv_facebook);
        twitterButton = (FloatingActionButton) findViewById(R.id.iv_twitter);
        instagramButton = (FloatingActionButton) findViewById(R.id.iv_insta);
        moreButton = (FloatingActionButton) findViewById(R.id.iv_more);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog stays up for a fixed 3000 ms delay, then the download is queued and
                // the dialog closed. It does not wait for the download itself, which runs on in
                // the background.
                final ProgressDialog pd = ProgressDialog.show(VideoViewActivity.this, "", "Downloading...", true);
                pd.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadVideo(Uri.parse(videoUrl));
                        pd.dismiss();

                    }
                }, 3000);


            }
        });


        // setPackage limits the send to that one app. If the app is not installed, starting the
        // activity throws and the catch shows a toast instead.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloaded == true) {

                    Uri imageUri = downloadedVideoUri();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    try {
                        shareIntent.setPackage("com.whatsapp");
                        startActivityForResult(shareIntent, 1);
                    } catch (Exception e) {
                        Toast.makeText(VideoViewActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    downloadVideo(Uri.parse(videoUrl));
                }
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            public Uri shareUri;

            @Override
            public void onClick(View v) {
                if (downloaded == true) {

                    Intent instaIntent = new Intent(Intent.ACTION_SEND);
                    instaIntent.setType("audio/mp3");
                    instaIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Created By : https://play.google.com/store/apps/details?id=" + getPackageName());
                    // On API 23 and later the file is shared through FileProvider. On older
                    // versions videoUrl is wrapped directly as a file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        shareUri = downloadedVideoUri();
                    } else {
                        shareUri = Uri.fromFile(new File(videoUrl));
                    }
                    instaIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    try {
                        instaIntent.setPackage("com.instagram.android");
                        startActivity(instaIntent);
                    } catch (Exception e) {
                        Toast.makeText(VideoViewActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    downloadVideo(Uri.parse(videoUrl));
                }
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            public Uri shareUri;

            @Override
            public void onClick(View v) {

                if (downloaded == true) {

                    Intent twitterIntent = new Intent(Intent.ACTION_SEND);
                    twitterIntent.setType("audio/mp3");
                    twitterIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Created By : https://play.google.com/store/apps/details?id=" + getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        shareUri = downloadedVideoUri();
                    } else {
                        shareUri = Uri.fromFile(new File(videoUrl));
                    }
                    twitterIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    try {
                        twitterIntent.setPackage("com.twitter.android");
                        startActivity(twitterIntent);
                    } catch (Exception e) {
                        Toast.makeText(VideoViewActivity.this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    downloadVideo(Uri.parse(videoUrl));
                }
            }
        });


        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (downloaded == true) {

                    Uri imageUri = downloadedVideoUri();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    try {
                        shareIntent.setPackage("com.facebook.katana");
                        startActivityForResult(shareIntent, 1);
                    } catch (Exception e) {
                        Toast.makeText(VideoViewActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    downloadVideo(Uri.parse(videoUrl));
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (downloaded == true) {

                    Uri imageUri = downloadedVideoUri();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    // A chooser lets the user pick any app that accepts the send, so there is no
                    // missing-app case here.
                    startActivityForResult(Intent.createChooser(shareIntent, "Share Image using"), 1);
                } else {
                    downloadVideo(Uri.parse(videoUrl));
                }
            }
        });

        // Registered once per onCreate and paired with the unregister in onDestroy. Removing
        // either side leaves a receiver registered or makes the unregister call throw.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast without the extra yields -1, which is then compared like any other id.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (referenceId != downloadId) return;
            // downloadVideo sets downloaded right after queuing, so a matching completion normally
            // finds it already true. In that case only the toast below shows.
            if (!downloaded) {

                Uri fileUri = downloadedVideoUri();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(shareIntent, "Share Sound File"));
            }


            Toast.makeText(context, songTitle + " Download Complete", Toast.LENGTH_LONG).show();

        }
    };


    // the downloaded video as a content URI that the app shared to may read
    private Uri downloadedVideoUri() {
        // The authority string must match a FileProvider declared for this app, and that provider
        // must expose this folder. The file name is the full songTitle plus ".mp4", the same name
        // downloadVideo writes. For example, "01 Love Song.mp4" becomes "01 Love Song.mp4.mp4".
        return FileProvider.getUriForFile(this, "melveren.videostatus.lovevideostatus.provider",
                new File(Environment.getExternalStorageDirectory().getPath() + "/MelveRenStatus/" + songTitle + ".mp4"));
    }

    /**
     * Creates the folder if needed, queues the request and returns its id at once. The transfer
     * itself runs later in the system service.
     */
    private long downloadVideo(Uri uriPath) {
        String root = String.valueOf(Environment.getExternalStorageDirectory());
        File myDir = new File(root + "/MelveRenStatus/");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uriPath);
        // Allows Wi-Fi or mobile data but not roaming. The system notification shows while the
        // download runs and stays after it completes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(songTitle)
                .setDescription(songTitle)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir("/MelveRenStatus/", songTitle + ".mp4");
        downloadId = downloadManager.enqueue(request);
        // Shown when the request is queued, before any data has arrived.
        Toast.makeText(this, "Download Video Complete...", Toast.LENGTH_SHORT).show();
        downloaded = true;
        return downloadId;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first, then the interstitial, if loaded, opens on top of whatever
        // screen follows.
        super.onBackPressed();
        showInterstitialAd();
    }

    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitial = new InterstitialAd(this);
        // The ad unit id is whatever AdConfig.getPreference returns for the value
        // SecureEnvironment holds under "admob_inter".
        interstitial.setAdUnitId(AdConfig.getPreference(this, SecureEnvironment.getString("admob_inter")));
        interstitial.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Loads a fresh ad after each close, so a later show call has one ready.
                loadInterstitialAd();
            }
        });
        return interstitial;
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void showInterstitialAd() {
        // The interstitial is always created and loaded, but it is only shown when ads are
        // approved.
        if (!AdConfig.adsApproved) return;

        // If the ad has not finished loading, back press simply closes the screen with no ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadBannerAd() {
        if (!AdConfig.adsApproved) return;

        final BannerAdView banner = new BannerAdView(this);
        banner.setAdSize(AdSizes.BANNER);
        banner.setAdUnitId(AdConfig.getPreference(this, SecureEnvironment.getString("admob_banner")));
        banner.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Clears the container so it holds only this banner before the banner is added.
                if (adContainer != null) adContainer.removeAllViews();
                adContainer.addView(banner);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        banner.loadAd(adRequest);

        // Runs right after the request is sent, emptying the container while the banner loads. The
        // load callback fills it later.
        if (adContainer != null) adContainer.removeAllViews();
    }
}
