package unnamed;

/** Stand-in for the ad SDK's ad sizes: the ad SDK can't be had here. Sizes are in dp. */
public class AdSizes {
    public static final AdSizes BANNER = new AdSizes(320, 50);

    final int width;
    final int height;

    private AdSizes(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
