package unnamed;

/** Stand-in for the ad SDK's ad request: the ad SDK can't be had here. It carries nothing. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
