/*
 * Downloads a splash or exit configuration JSON with Volley and caches the raw response in
 * preferences; on the splash path it also copies ad settings from the app_data object into
 * AdConfig. The app_list array is turned into AppItem objects by parseApps and handed back through
 * ResultCallback, which the passed Context must implement because it is cast at delivery time.
 * Every failure path (network error, thrown exception, null response) reports null to that same
 * callback, so callers must treat null as no data. The isExit flag picks the URL, the preference
 * key, and whether ad settings are read.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.u.securekeys.SecureEnvironment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigFetcher {

    /**
     * Assigned from the Context just before each callback, so a Context that does not implement
     * ResultCallback fails with ClassCastException at that moment rather than earlier.
     */
    ResultCallback listener;

    //parse apps from json response
    public ArrayList<AppItem> parseApps(JSONArray jsonArray) {
        // Builds one AppItem per array element, using JSON key names read from SecureEnvironment;
        // an empty array yields an empty list.
        ArrayList<AppItem> appItems = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                AppItem appItem = new AppItem();
                appItem.setAppName(jsonArray.getJSONObject(i).getString(SecureEnvironment.getString("appname")));
                appItem.setAppLink(jsonArray.getJSONObject(i).getString(SecureEnvironment.getString("applink")));
                appItem.setIcon(jsonArray.getJSONObject(i).getString(SecureEnvironment.getString("icon")));
                appItem.setBanner(jsonArray.getJSONObject(i).getString(SecureEnvironment.getString("banner")));
                appItem.setPackageName(jsonArray.getJSONObject(i).getString(SecureEnvironment.getString("package")));
                appItems.add(appItem);
            }
        } catch (Exception e) {
            // Any missing key or non-object element aborts the whole parse, so callers get null
            // instead of the items read so far.
            return null;
        }
        return appItems;
    }

    //fetch the splash or exit config
    public void fetchConfig(final Context context, final boolean isExit) {
        try {
            // The shared queue from RequestQueues, which the song fragments also use.
            RequestQueue queue = RequestQueues.getInstance(context);
            String strUrl = "";
            // isExit picks the exit or the splash endpoint base; both then get a slash and the app
            // id appended as the last path segment.
            if (isExit)
                strUrl = SecureEnvironment.getString("api_exit") + "/" + SecureEnvironment.getString("app_id");
            else
                strUrl = SecureEnvironment.getString("api_splash") + "/" + SecureEnvironment.getString("app_id");

            // A GET carrying an empty JSONObject body; Volley calls exactly one of the two
            // listeners below.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, strUrl,
                    new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The raw text is saved under exit_json or splash_json before any parsing,
                        // so a later parse failure still leaves the cached response.
                        if (response != null) {
                            if (isExit)
                                AdConfig.setPreference(context, "exit_json", response.toString());
                            else
                                AdConfig.setPreference(context, "splash_json", response.toString());

                            //try for ads
                            if (!isExit) {
                                // A missing app_data key throws JSONException, which the catch
                                // below turns into a null result.
                                JSONObject appData = response.getJSONObject("app_data");
                                if (appData != null) {
                                    AdConfig.privacyUrl = appData.getString(SecureEnvironment.getString("privacy"));
                                    AdConfig.accountUrl = appData.getString(SecureEnvironment.getString("account"));
                                    // Ads are approved only when the approve field reads exactly
                                    // "1"; any other value, including an empty string, sets
                                    // adsApproved to false, and a missing field throws.
                                    if (appData.getString(SecureEnvironment.getString("approve")) != null
                                            && !appData.getString(SecureEnvironment.getString("approve")).equals("")
                                            && appData.getString(SecureEnvironment.getString("approve")).equals("1"))
                                        AdConfig.adsApproved = true;
                                    else
                                        AdConfig.adsApproved = false;
                                    // Each ad unit id is stored under the same key name it has in
                                    // app_data, so the fragments can read it back with
                                    // AdConfig.getPreference using that key.
                                    AdConfig.setPreference(context, SecureEnvironment.getString("fb_banner"), appData.getString(SecureEnvironment.getString("fb_banner")));
                                    AdConfig.setPreference(context, SecureEnvironment.getString("fb_inter"), appData.getString(SecureEnvironment.getString("fb_inter")));
                                    AdConfig.setPreference(context, SecureEnvironment.getString("fb_native"), appData.getString(SecureEnvironment.getString("fb_native")));
                                    AdConfig.setPreference(context, SecureEnvironment.getString("admob_inter"), appData.getString(SecureEnvironment.getString("admob_inter")));
                                    AdConfig.setPreference(context, SecureEnvironment.getString("admob_native"), appData.getString(SecureEnvironment.getString("admob_native")));
                                    AdConfig.setPreference(context, SecureEnvironment.getString("admob_banner"), appData.getString(SecureEnvironment.getString("admob_banner")));
                                    AdConfig.setPreference(context, SecureEnvironment.getString("admob_video"), appData.getString(SecureEnvironment.getString("admob_video")));
                                }
                            }

                            //for splash apps
                            JSONArray jsonArray = response.getJSONArray("app_list");
                            // app_list is read on both the splash and exit paths; if it is
                            // missing, getJSONArray throws and the catch reports null.
                            if (jsonArray != null) {
                                // parseApps may itself return null, and that null is passed on
                                // unchanged together with the isExit flag.
                                listener = (ResultCallback) context;
                                listener.onResult(parseApps(jsonArray), isExit);
                            }
                        } else {
                            //no data received
                            listener = (ResultCallback) context;
                            listener.onResult(null, isExit);
                        }


                    } catch (Exception e) {
                        // Any exception while reading the response, such as a missing key, ends
                        // here and reports null.
                        e.printStackTrace();
                        //error
                        listener = (ResultCallback) context;
                        listener.onResult(null, isExit);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors from Volley are reported as null, the same as a
                    // parse failure.
                    listener = (ResultCallback) context;
                    listener.onResult(null, isExit);
                }
            });
            queue.add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached if building the URL or queuing the request throws; the callback then runs
            // synchronously inside fetchConfig instead of later from Volley.
            listener = (ResultCallback) context;
            listener.onResult(null, isExit);
        }
    }

    /**
     * Implemented by the Context passed to fetchConfig; appItems is null on any failure, and
     * isExit echoes the flag of the request.
     */
    public interface ResultCallback {
        void onResult(ArrayList<AppItem> appItems, boolean isExit);
    }
}
