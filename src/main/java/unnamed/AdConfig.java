/*
 * Holds process-wide static state (the splash and exit app lists, two URLs and the ads-approval
 * flag), plus helpers that check for a connected network and read or write strings in the default
 * shared preferences.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class AdConfig {
    //apps of the splash config and of the exit config
    public static ArrayList<AppItem> appList = new ArrayList<>();
    public static ArrayList<AppItem> exitAppList = new ArrayList<>();

    //app info of the splash config
    public static String privacyUrl;
    public static String accountUrl;
    public static boolean adsApproved;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getPreference(Context context, String key) {
        // A key that was never set returns the empty default rather than null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
