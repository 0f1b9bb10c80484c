/*
 * Adapter that turns a list of SongItem into rows: each row shows the song's title and loads its
 * image through Glide, with the launcher icon until it arrives.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import melveren.videostatus.lovevideostatus.R;

public class SongAdapter extends BaseAdapter {
    ArrayList<SongItem> songs;
    Context context;

    public SongAdapter(ArrayList<SongItem> songs, Context context) {
        this.songs = songs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; song_item is inflated only when none is given, not attached,
        // since the parent adds it.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.song_item, parent, false);

        ImageView image = (ImageView) convertView.findViewById(R.id.song_image);
        TextView title = (TextView) convertView.findViewById(R.id.song_title);
        title.setText(songs.get(position).getTitle());
        // Glide cancels an earlier load into a recycled ImageView, so a reused row won't later
        // show another song's image.
        Glide.with(context).load(songs.get(position).getImage())
                .apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(image);
        return convertView;
    }
}
