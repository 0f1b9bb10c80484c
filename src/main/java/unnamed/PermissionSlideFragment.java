/*
 * Onboarding slide that asks for external storage read and write permission through a grant
 * button, reports whether both permissions are held, and supplies its background color, button
 * color and a permission message through overridden methods.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import melveren.videostatus.lovevideostatus.R;

public class PermissionSlideFragment extends OnboardingSlideFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wellcome_slide1, container, false);
        Button btn = (Button) view.findViewById(R.id.btn_grant);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 7 is delivered to the hosting activity's
                // onRequestPermissionsResult, because the request is made on the activity rather
                // than on this fragment.
                ActivityCompat.requestPermissions(getActivity(), new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
            }
        });
        return view;
    }

    @Override
    public boolean isPermissionGranted() {
        // True only when both permissions are granted; a user who grants just one still counts as
        // not granted.
        return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public int getBackgroundColorRes() {
        return R.color.bg_screen1;
    }

    @Override
    public int getButtonColorRes() {
        return R.color.tut_btn;
    }

    @Override
    public String getPermissionMessage() {
        return "Allow permission to move further";
    }
}
