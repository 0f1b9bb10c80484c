/*
 * RecyclerView adapter that shows each AppItem as a tile with its name and a Glide-loaded icon,
 * and opens the item's link with an ACTION_VIEW intent when the top layer is tapped. The
 * background and title drawables alternate in a pattern that repeats every four positions, chosen
 * in onBindViewHolder from the position alone.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import melveren.videostatus.lovevideostatus.R;

public class FinishAdapter extends RecyclerView.Adapter<FinishAdapter.FinishViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty list with the caller's list by plain assignment, so
     * later changes to that list show up once the adapter is notified.
     */
    ArrayList<AppItem> items = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * Holds only the most recently inflated row; each holder keeps its own references.
     */
    View view;

    public FinishAdapter(Context context, ArrayList<AppItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public FinishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = inflater.inflate(R.layout.finish_response_item, parent, false);
        FinishViewHolder viewHolder = new FinishViewHolder(view);
        return viewHolder;
    }

    class FinishViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        FrameLayout topLayer;
        LinearLayout backgroundLayer;

        public FinishViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_appname);
            // Selection is what starts marquee scrolling of long names when the layout sets
            // ellipsize to marquee.
            title.setSelected(true);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            topLayer = (FrameLayout) itemView.findViewById(R.id.toplayer);
            backgroundLayer = (LinearLayout) itemView.findViewById(R.id.back1);

            //launch app
            topLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because a recycled holder gets rebound to
                    // different items.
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
    public void onBindViewHolder(FinishViewHolder viewHolder, int position) {
        viewHolder.title.setText(items.get(position).getAppName());
        // Glide shows the launcher icon as a placeholder while the icon URL loads, and replaces
        // any earlier load into this recycled ImageView.
        Glide.with(context).load(items.get(position).getIcon())
                .apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(viewHolder.icon);

        // (position / 2) % 2 flips every two items and position % 2 flips every item, so positions
        // 0,1,2,3 get styles 1,2,2,1 and the cycle repeats; for example, position 5 gives 5/2=2,
        // which is even, and 5 is odd, so style 2. Both backgrounds are set in every branch so a
        // recycled holder never keeps an old style.
        if ((position / 2) % 2 == 0) {
            if (position % 2 == 0) {
                viewHolder.backgroundLayer.setBackgroundResource(R.drawable.a_shape_splash11);
                viewHolder.title.setBackgroundResource(R.drawable.a_shape_splash1);
            } else {
                viewHolder.backgroundLayer.setBackgroundResource(R.drawable.a_shape_splash22);
                viewHolder.title.setBackgroundResource(R.drawable.a_shape_splash2);
            }
        } else {
            if (position % 2 == 0) {
                viewHolder.backgroundLayer.setBackgroundResource(R.drawable.a_shape_splash22);
                viewHolder.title.setBackgroundResource(R.drawable.a_shape_splash2);
            } else {
                viewHolder.backgroundLayer.setBackgroundResource(R.drawable.a_shape_splash11);
                viewHolder.title.setBackgroundResource(R.drawable.a_shape_splash1);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
