/*
 * Holds the WelcomeActivity it was built with and calls its refreshContent on every broadcast
 * received, whatever the intent.
 */
package melveren.videostatus.lovevideostatus.otherClass.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import melveren.videostatus.lovevideostatus.otherClass.activities.WelcomeActivity;

// Refreshes the welcome screen whenever the network state changes
public class NetworkReceiver extends BroadcastReceiver {
    private WelcomeActivity activity;

    public NetworkReceiver(Context context) {
        // Throws ClassCastException if the context is not a WelcomeActivity.
        activity = (WelcomeActivity) context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshContent();
    }
}
