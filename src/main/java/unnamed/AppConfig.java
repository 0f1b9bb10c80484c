/*
 * Holds one lazily created AppConfig plus a static app name, and refreshes both the name and the
 * stored Context from the given Context on every getInstance call.
 */
package unnamed;

import android.content.Context;

import melveren.videostatus.lovevideostatus.R;

public class AppConfig {
    //variable that hold information for application.
    public static String appName;

    private static AppConfig instance;
    private static Context appContext;

    public static AppConfig getInstance(Context context) {
        // Overwritten on each call, so the Context from the most recent caller is the one kept.
        appContext = context;
        appName = context.getString(R.string.app_name);
        //create instance of AppConfig
        if (instance == null)
            instance = new AppConfig();

        return instance;
    }
}
