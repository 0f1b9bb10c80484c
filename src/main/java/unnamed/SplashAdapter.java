/*
 * RecyclerView adapter that lists AppItems with a name and a Glide-loaded icon, and opens an
 * item's link with an ACTION_VIEW intent when its row is tapped.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import melveren.videostatus.lovevideostatus.R;

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.SplashViewHolder> {
    Context context;
    /**
     * The constructor swaps this empty list for the caller's list by plain assignment.
     */
    ArrayList<AppItem> items = new ArrayList<>();
    LayoutInflater inflater;
    View view;

    public SplashAdapter(Context context, ArrayList<AppItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SplashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view keeps only the latest inflated row; each holder keeps its own references.
        view = inflater.inflate(R.layout.splash_responce_item, parent, false);
        SplashViewHolder viewHolder = new SplashViewHolder(view);
        return viewHolder;
    }

    class SplashViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        RelativeLayout container;

        public SplashViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_appname);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_main);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time, since a recycled holder may show a different item than
                    // when the listener was attached.
                    int pos = getAdapterPosition();
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(pos).getAppLink()));
                        context.startActivity(i);
                    } catch (ActivityNotFoundException act) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(SplashViewHolder viewHolder, int position) {
        viewHolder.title.setText(items.get(position).getAppName());
        // The launcher icon is the placeholder until the URL loads, and Glide replaces any earlier
        // load into this recycled view.
        Glide.with(context).load(items.get(position).getIcon())
                .apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(viewHolder.icon);

        // setClipToOutline exists only from API 21, so older devices show the icon unclipped; the
        // clip follows the view's outline, such as a rounded background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.icon.setClipToOutline(true);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
