/*
 * Builds a grid page that fetches a JSON list from the trending URL through a shared Volley queue,
 * turns each entry of its final array into a SongItem and shows the result with a SongAdapter.
 * Parse and network failures appear as short toasts. Tapping a cell opens VideoViewActivity with
 * that song's URL and title. Destroying the view cancels the request tagged with this fragment.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import melveren.videostatus.lovevideostatus.R;
import melveren.videostatus.lovevideostatus.activity.VideoViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//third tab: the trending videos, in the grid of its two siblings
public class ThirdTabFragment extends Fragment {
    /**
     * Filled by the response callback. The click listener indexes it by grid position, which lines
     * up because the adapter is built from this same list.
     */
    private ArrayList<SongItem> songs;
    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        // A new list is made each time the view is created, so a recreated view does not append to
        // earlier results.
        songs = new ArrayList<>();
        gridView = (GridView) view.findViewById(R.id.gridLatest);
        ((TextView) view.findViewById(R.id.txt_name))
                .setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "txt_font.otf"));

        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiUrls.TRENDING_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects an object whose final key holds the array. A missing key or
                            // a wrong type throws JSONException, leaving the list partly filled
                            // and no adapter set.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("final");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject songObject = jsonArray.getJSONObject(i);
                                songs.add(new SongItem(songObject.getString("song_title"),
                                        songObject.getString("song_url"),
                                        songObject.getString("song_image")));
                            }
                            // The adapter is set only after the whole array has parsed, so a grid
                            // that has an adapter holds a complete list.
                            gridView.setAdapter(new SongAdapter(songs, getActivity()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Tagging with the fragment lets onDestroyView cancel exactly this fragment's requests on
        // the shared queue.
        stringRequest.setTag(this);
        RequestQueues.getInstance(getActivity()).add(stringRequest);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VideoViewActivity.class);
                intent.putExtra("song_url", songs.get(position).getUrl());
                intent.putExtra("song_title", songs.get(position).getTitle());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //a request of a view that is gone is not delivered
        RequestQueues.getInstance(getActivity()).cancelAll(this);
    }
}
