package com.lorrilix.axom.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.fragments.LiveTvFragment;
import com.lorrilix.axom.models.LiveTvContentModel;
import com.lorrilix.axom.models.ShowModel;
import com.lorrilix.axom.utils.MyImageLoader;

/**
 * Rows of a live TV tab: the channel's picture, name and synopsis. It reads the fragment's
 * model, so rows follow the pages the fragment appends or clears.
 */
public class LiveTvOptionItemsAdapter extends ShowRowsAdapter {

    /**
     * type is the tab's type argument; every type shows the same row.
     */
    public LiveTvOptionItemsAdapter(Activity activity, LiveTvContentModel liveTvContentModel, LiveTvFragment fragment, String type) {
        this(activity, liveTvContentModel);
    }

    /**
     * The same rows for another screen (AudioChannelOptionsItemsAdapter).
     */
    LiveTvOptionItemsAdapter(Activity activity, LiveTvContentModel liveTvContentModel) {
        super(activity, liveTvContentModel, R.layout.row_live_tv_channel);
    }

    @Override
    void bindRow(View row, ShowModel show) {
        ((TextView) row.findViewById(R.id.tv_show_title)).setText(show.name);
        ((TextView) row.findViewById(R.id.tv_synopsis)).setText(show.synopsis);
        ImageView thumbnail = row.findViewById(R.id.thumbnail);
        ProgressBar progressBar = row.findViewById(R.id.pb_thumbnail);
        if (show.image != null && show.image.length() > 0) {
            new MyImageLoader(show.image, thumbnail, R.drawable.bigplaceholder, progressBar);
        } else {
            thumbnail.setImageResource(R.drawable.bigplaceholder);
            progressBar.setVisibility(View.GONE);
        }
    }
}
