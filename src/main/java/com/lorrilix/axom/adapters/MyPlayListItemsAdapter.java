/*
 * Fills a playlist row from a show: the name, the channel and synopsis lines (hidden when empty),
 * and the picture or a placeholder. Counting and recycling of rows come from ShowRowsAdapter.
 */
package com.lorrilix.axom.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.models.LiveTvContentModel;
import com.lorrilix.axom.models.ShowModel;
import com.lorrilix.axom.utils.MyImageLoader;

/**
 * Rows of one playlist (FragmentPlayList): picture, name, channel and synopsis of each asset.
 */
public class MyPlayListItemsAdapter extends ShowRowsAdapter {

    /**
     * playlistId names the playlist shown; the rows need only the model.
     */
    public MyPlayListItemsAdapter(Activity activity, LiveTvContentModel model, String playlistId) {
        // Unlike the live TV rows, this layout has no progress bar.
        super(activity, model, R.layout.row_playlist_item);
    }

    @Override
    void bindRow(View row, ShowModel show) {
        ((TextView) row.findViewById(R.id.tv_playlist_item_name)).setText(show.name);
        setText((TextView) row.findViewById(R.id.tv_playlist_item_channel), show.channel_name);
        setText((TextView) row.findViewById(R.id.tv_playlist_item_synopsis), show.synopsis);
        ImageView thumbnail = row.findViewById(R.id.thumbnail);
        if (show.image != null && show.image.trim().length() > 0) {
            // The loader gets null for its progress bar.
            new MyImageLoader(show.image, thumbnail, R.drawable.bigplaceholder, null);
        } else {
            // Rows with no image are reset to the placeholder, so a recycled row never keeps a
            // stale picture.
            thumbnail.setImageResource(R.drawable.bigplaceholder);
        }
    }

    private void setText(TextView textView, String text) {
        // Null, empty or whitespace-only text hides the line; a recycled row shows it again when
        // the next show has text.
        textView.setVisibility(text == null || text.trim().length() == 0 ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }
}
