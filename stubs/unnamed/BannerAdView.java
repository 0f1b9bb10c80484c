package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view: the ad SDK can't be had here. It shows nothing but takes
 * the banner's height. loadAd answers later on the main thread: loaded with an ad unit id,
 * failed without one.
 */
public class BannerAdView extends View {
    private String adUnitId;
    private AdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSizes adSize) {
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId))
                    listener.onAdFailedToLoad();
                else
                    listener.onAdLoaded();
            }
        });
    }
}
