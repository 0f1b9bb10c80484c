package unnamed;

/**
 * Stand-in for the ad SDK's ad listener: the ad SDK can't be had here.
 * Each event is empty; callers override the ones they need.
 */
public abstract class AdEventListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad() {
    }
}
