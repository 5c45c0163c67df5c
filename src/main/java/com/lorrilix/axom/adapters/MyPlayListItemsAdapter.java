package com.lorrilix.axom.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.models.LiveTvContentModel;
import com.lorrilix.axom.models.ShowModel;
import com.lorrilix.axom.utils.MyImageLoader;

/**
 * Rows of one playlist (FragmentPlayList): picture, name, channel and synopsis of each asset.
 */
public class MyPlayListItemsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final LiveTvContentModel model;

    /**
     * playlistId names the playlist shown; the rows need only the model.
     */
    public MyPlayListItemsAdapter(Activity activity, LiveTvContentModel model, String playlistId) {
        this.inflater = LayoutInflater.from(activity);
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.getResult().size();
    }

    @Override
    public ShowModel getItem(int position) {
        return model.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_playlist_item, parent, false);
        }
        ShowModel show = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_playlist_item_name)).setText(show.name);
        setText((TextView) convertView.findViewById(R.id.tv_playlist_item_channel), show.channel_name);
        setText((TextView) convertView.findViewById(R.id.tv_playlist_item_synopsis), show.synopsis);
        ImageView thumbnail = convertView.findViewById(R.id.thumbnail);
        if (show.image != null && show.image.trim().length() > 0) {
            new MyImageLoader(show.image, thumbnail, R.drawable.bigplaceholder, null);
        } else {
            thumbnail.setImageResource(R.drawable.bigplaceholder);
        }
        return convertView;
    }

    private void setText(TextView textView, String text) {
        textView.setVisibility(text == null || text.trim().length() == 0 ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }
}
