/*
 * Shows a screen whose web view loads the page at AdConfig.privacyUrl once the activity is
 * created.
 */
package melveren.videostatus.lovevideostatus.otherClass.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import melveren.videostatus.lovevideostatus.R;

import unnamed.AdConfig;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, or findViewById has no layout to search and returns null.
        setContentView(R.layout.activity_privacy_policy);

        // Privacy policy of the splash config
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(AdConfig.privacyUrl);
    }
}
