package unnamed;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the slide base of the onboarding library (material-intro-screen), which is not
 * served here. It only declares the hooks that a slide overrides.
 */
public abstract class OnboardingSlideFragment extends Fragment {

    public abstract boolean isPermissionGranted();

    public abstract int getBackgroundColorRes();

    public abstract int getButtonColorRes();

    public abstract String getPermissionMessage();
}
