/*
 * Checks that PermissionSlideFragment's grant button asks for write and read storage with request
 * code 7. It also checks that isPermissionGranted turns true only once both permissions are held.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;

import melveren.videostatus.lovevideostatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionSlideFragmentTest {

    @Test
    public void grantButtonAsksForStorageUntilGranted() {
        // the onboarding library's host is not here: a plain FragmentActivity holds the slide
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionSlideFragment slide = new PermissionSlideFragment();
        // commitNow attaches the fragment at once, so getView() below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, slide).commitNow();
        assertFalse(slide.isPermissionGranted());

        slide.getView().findViewById(R.id.btn_grant).performClick();
        // The fragment's request goes through its host, so it is recorded on the host activity's
        // shadow.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Example: with only WRITE granted the slide still reports false; it turns true only after
        // READ is granted as well.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(slide.isPermissionGranted());
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(slide.isPermissionGranted());
    }
}
