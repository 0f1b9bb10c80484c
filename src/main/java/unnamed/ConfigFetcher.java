package unnamed;

import android.content.Context;

import com.u.securekeys.SecureEnvironment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigFetcher {

    ResultCallback listener;

    //parse apps from json response
    public ArrayList<AppItem> parseApps(JSONArray jsonArray) {
        ArrayList<AppItem> appItems = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                AppItem appItem = new AppItem();
                appItem.setAppName(jsonArray.getJSONObject(i).getString(SecureEnvironment.a("appname")));
                appItem.setAppLink(jsonArray.getJSONObject(i).getString(SecureEnvironment.a("applink")));
                appItem.setIcon(jsonArray.getJSONObject(i).getString(SecureEnvironment.a("icon")));
                appItem.setBanner(jsonArray.getJSONObject(i).getString(SecureEnvironment.a("banner")));
                appItem.setPackageName(jsonArray.getJSONObject(i).getString(SecureEnvironment.a("package")));
                appItems.add(appItem);
            }
        } catch (Exception e) {
            return null;
        }
        return appItems;
    }

    //fetch the splash or exit config
    public void fetchConfig(final Context context, final boolean isExit) {
        try {
            RequestQueue queue = RequestQueues.getInstance(context);
            String strUrl = "";
            if (isExit)
                strUrl = SecureEnvironment.a("api_exit") + "/" + SecureEnvironment.a("app_id");
            else
                strUrl = SecureEnvironment.a("api_splash") + "/" + SecureEnvironment.a("app_id");

            ApiJsonRequest jsonRequest = new ApiJsonRequest(0, strUrl,
                    new JSONObject(), new ApiResponseListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response != null) {
                            if (isExit)
                                AdConfig.saveValue(context, "exit_json", response.toString());
                            else
                                AdConfig.saveValue(context, "splash_json", response.toString());

                            //try for ads
                            if (!isExit) {
                                JSONObject appData = response.getJSONObject("app_data");
                                if (appData != null) {
                                    AdConfig.privacyUrl = appData.getString(SecureEnvironment.a("privacy"));
                                    AdConfig.accountUrl = appData.getString(SecureEnvironment.a("account"));
                                    if (appData.getString(SecureEnvironment.a("approve")) != null
                                            && !appData.getString(SecureEnvironment.a("approve")).equals("")
                                            && appData.getString(SecureEnvironment.a("approve")).equals("1"))
                                        AdConfig.adsApproved = true;
                                    else
                                        AdConfig.adsApproved = false;
                                    AdConfig.saveValue(context, SecureEnvironment.a("fb_banner"), appData.getString(SecureEnvironment.a("fb_banner")));
                                    AdConfig.saveValue(context, SecureEnvironment.a("fb_inter"), appData.getString(SecureEnvironment.a("fb_inter")));
                                    AdConfig.saveValue(context, SecureEnvironment.a("fb_native"), appData.getString(SecureEnvironment.a("fb_native")));
                                    AdConfig.saveValue(context, SecureEnvironment.a("admob_inter"), appData.getString(SecureEnvironment.a("admob_inter")));
                                    AdConfig.saveValue(context, SecureEnvironment.a("admob_native"), appData.getString(SecureEnvironment.a("admob_native")));
                                    AdConfig.saveValue(context, SecureEnvironment.a("admob_banner"), appData.getString(SecureEnvironment.a("admob_banner")));
                                    AdConfig.saveValue(context, SecureEnvironment.a("admob_video"), appData.getString(SecureEnvironment.a("admob_video")));
                                }
                            }

                            //for splash apps
                            JSONArray jsonArray = response.getJSONArray("app_list");
                            if (jsonArray != null) {
                                listener = (ResultCallback) context;
                                listener.onResult(parseApps(jsonArray), isExit);
                            }
                        } else {
                            //no data received
                            listener = (ResultCallback) context;
                            listener.onResult(null, isExit);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        //error
                        listener = (ResultCallback) context;
                        listener.onResult(null, isExit);
                    }
                }
            }, new ApiErrorListener() {
                @Override
                public void onErrorResponse(ApiError error) {
                    listener = (ResultCallback) context;
                    listener.onResult(null, isExit);
                }
            });
            queue.add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
            listener = (ResultCallback) context;
            listener.onResult(null, isExit);
        }
    }

    public interface ResultCallback {
        void onResult(ArrayList<AppItem> appItems, boolean isExit);
    }
}
