/*
 * Binds the result list of a MoviesContentModel to rows of recommended items, each with an image,
 * title, optional duration, colour-coded type label and a menu icon. Tapping the menu icon passes
 * the row's position to the owning RecommendFragment's openOptionDialog, so the fragment given to
 * the constructor must be a RecommendFragment. The adapter never changes the list; it reads the
 * model's result list on every call.
 */
package com.lorrilix.axom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.lorrilix.axom.R;
import com.lorrilix.axom.application.NexgTvApplication;
import com.lorrilix.axom.fragments.RecommendFragment;
import com.lorrilix.axom.models.MoviesContentModel;
import com.lorrilix.axom.models.MoviesModel;
import com.lorrilix.axom.utils.MyImageLoader;

/**
 * Adapter for the list of recommended items
 */
public class RecommendListAdapter extends BaseAdapter {

    private Context mActivity;
    private Fragment fragment;
    private MoviesContentModel moviesContentModel;
    private ImageLoader imageLoader;
    private LayoutInflater inflate;

    /**
     * The inflater comes from the context's system service; the fragment is kept only to route
     * menu taps.
     */
    public RecommendListAdapter(Fragment fragment, final Context mActivity, MoviesContentModel moviesContentModel) {

        this.mActivity = mActivity;
        this.fragment = fragment;
        this.moviesContentModel = moviesContentModel;

        imageLoader = NexgTvApplication.getInstance().getImageLoader();
        inflate = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The model's result list must be non-null.
     */
    public int getCount() {
        return moviesContentModel.result.size();
    }

    public Object getItem(int position) {
        return moviesContentModel.result.get(position);
    }

    /**
     * Binding runs inside a try that catches both Exception and OutOfMemoryError and only logs
     * them. If inflation itself fails, null is returned.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {

            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the parent's layout parameters are not
                // applied to the row's root.
                convertView = inflate.inflate(R.layout.row_recommend_items, null);

                holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_item);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.iv_menu = (ImageView) convertView.findViewById(R.id.iv_menu);
                holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
                holder.shows_episode = (TextView) convertView.findViewById(R.id.shows_episode);
                holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                holder.line = convertView.findViewById(R.id.line);
                holder.channel_name = (TextView) convertView.findViewById(R.id.channel_name);
                holder.content_type = (TextView) convertView.findViewById(R.id.content_type);
                holder.lin_count = (LinearLayout) convertView.findViewById(R.id.lin_count);
                holder.lin_dialog = (LinearLayout) convertView.findViewById(R.id.lin_option_dialog);
                holder.tvAddPlaylist = (TextView) convertView.findViewById(R.id.tv_add_playlist);
                holder.rel_menu = convertView.findViewById(R.id.rel_background);
                holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The tag holds the current position, so a recycled row reports its new position when
            // its menu icon is tapped.
            holder.iv_menu.setTag(position);
            MoviesModel moviesModel = moviesContentModel.getResult().get(position);

            if (moviesModel.title != null) {
                holder.tv_title.setText(moviesModel.title);
            } else {
                holder.tv_title.setText(moviesModel.name);
            }

            // The duration is hidden only when duration is null and hours or min is null.
            // Otherwise a blank getDuration shows sec alone as "N sec". A sec of null or the
            // literal "null" shows the duration with a trailing space, and any other sec is
            // appended, e.g. "12 min" and "5" give "12 min 5 secs".
            if ((moviesModel.hours == null || moviesModel.min == null) && moviesModel.duration == null) {
                holder.line.setVisibility(View.GONE);
                holder.tv_duration.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.tv_duration.setVisibility(View.VISIBLE);
                if (moviesModel.getDuration().trim().equalsIgnoreCase("")) {
                    holder.tv_duration.setText(moviesModel.sec + " sec");
                } else {
                    if (moviesModel.sec == null || moviesModel.sec.equalsIgnoreCase("null")) {
                        holder.tv_duration.setText(moviesModel.getDuration() + " ");
                    } else {
                        holder.tv_duration.setText(moviesModel.getDuration() + " " + moviesModel.sec + " secs");
                    }
                }
            }

            // The image is used when it is non-blank; otherwise the channel logo is used, and when
            // that is blank too the placeholder is set directly. No progress bar is passed to the
            // loader.
            String imageUrl = "";
            if (moviesModel.image != null && moviesModel.image.trim().length() > 0) {
                imageUrl = moviesModel.image;
            } else {
                imageUrl = moviesModel.channel_logo;
            }
            if (imageUrl != null && imageUrl.trim().length() > 0) {
                new MyImageLoader(imageUrl,
                        holder.iv_logo, R.drawable.bigplaceholder, null);
            } else {
                holder.iv_logo.setImageResource(R.drawable.bigplaceholder);
            }

            // The raw type is shown first and replaced for known types. Each branch sets the label
            // colour and which of count, channel name and episode are visible; only tv shows and
            // episodes show the channel name and episode number. A null type throws and is caught
            // below.
            holder.type.setText(moviesModel.type);
            String content_type = moviesModel.type;

            if (content_type.equalsIgnoreCase("movie")) {
                holder.type.setText("Movie");
                holder.lin_count.setVisibility(View.GONE);
                holder.channel_name.setVisibility(View.INVISIBLE);
                holder.shows_episode.setVisibility(View.INVISIBLE);
                holder.type.setTextColor(mActivity.getResources().getColor(R.color.colorAccent));
            } else if (content_type.equalsIgnoreCase("vod")) {
                holder.type.setText("VoD");
                holder.lin_count.setVisibility(View.GONE);
                holder.tv_count.setText(moviesModel.noOfView);
                holder.channel_name.setVisibility(View.INVISIBLE);
                holder.shows_episode.setVisibility(View.INVISIBLE);
                holder.type.setTextColor(mActivity.getResources().getColor(R.color.blue));
            } else if (content_type.equalsIgnoreCase("tvshow") || content_type.equalsIgnoreCase("episode")) {
                holder.type.setText("Tv Show");
                holder.lin_count.setVisibility(View.GONE);
                holder.channel_name.setVisibility(View.VISIBLE);
                holder.shows_episode.setVisibility(View.VISIBLE);
                holder.shows_episode.setText(moviesModel.no);
                holder.channel_name.setText(moviesModel.channel_name);
                holder.type.setTextColor(mActivity.getResources().getColor(R.color.tab_tv_show));
            } else if (content_type.equalsIgnoreCase("livetv")) {
                holder.type.setText("Live Tv");
                holder.lin_count.setVisibility(View.GONE);
                holder.channel_name.setVisibility(View.INVISIBLE);
                holder.shows_episode.setVisibility(View.INVISIBLE);
                holder.type.setTextColor(mActivity.getResources().getColor(R.color.tab_live_tv));
            } else if (content_type.equalsIgnoreCase("mobisode")) {
                holder.type.setText("Mobisode");
                holder.channel_name.setVisibility(View.INVISIBLE);
                holder.shows_episode.setVisibility(View.INVISIBLE);
                holder.type.setTextColor(mActivity.getResources().getColor(R.color.tab_home));
            } else if (content_type.equalsIgnoreCase("spotlight")) {
                holder.type.setText("Spotlight");
                holder.lin_count.setVisibility(View.GONE);
                holder.channel_name.setVisibility(View.INVISIBLE);
                holder.shows_episode.setVisibility(View.INVISIBLE);
                holder.type.setTextColor(mActivity.getResources().getColor(R.color.tab_home));
            } else {
                holder.lin_count.setVisibility(View.GONE);
                holder.channel_name.setVisibility(View.INVISIBLE);
                holder.shows_episode.setVisibility(View.INVISIBLE);
                holder.type.setTextColor(mActivity.getResources().getColor(R.color.tab_live_tv));
            }
            // Every row is labelled "FREE" in the same colour, whatever the item.
            holder.content_type.setTextColor(mActivity.getResources().getColor(R.color.tab_live_tv));
            holder.content_type.setText("FREE");
            holder.iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    ((RecommendFragment) fragment).openOptionDialog(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * The position doubles as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView iv_logo, iv_menu;
        TextView tv_title, content_type, channel_name, shows_episode, type, tv_count, tv_duration, tv_share;
        public LinearLayout lin_dialog, lin_count;
        private View line, rel_menu;
        TextView tvAddPlaylist;
    }
}
