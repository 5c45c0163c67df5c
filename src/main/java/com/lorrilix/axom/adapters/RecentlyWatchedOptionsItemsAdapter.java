/*
 * Binds the recently watched list to rows that show a thumbnail, title, formatted duration, type
 * label and a per-row options menu for the trailer, sharing, adding to a playlist or removing the
 * entry. One shared field, assetPosition, marks the row whose menu is open. Tapping a row's menu
 * icon sets it and calls notifyDataSetChanged, so getView reopens only that row, while tapping the
 * overlay or removing the entry resets it to -1. Removing an entry drops it from the list and from
 * the local database, then calls the UpdateRecentWatch callback once the list is empty. The
 * thumbnail size is measured once, kept in shared preferences and reused to build every row's
 * image URL.
 */
package com.lorrilix.axom.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.application.NexgTvApplication;
import com.lorrilix.axom.database.DataBaseHelper;
import com.lorrilix.axom.interfaces.UpdateRecentWatch;
import com.lorrilix.axom.models.AssetModel;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;
import com.lorrilix.axom.utils.MyImageLoader;

import java.util.List;

public class RecentlyWatchedOptionsItemsAdapter extends BaseAdapter {
    /**
     * Used for resources, shared preferences and the database, and cast to MainActivity by the
     * trailer, menu and playlist actions, so those actions need a MainActivity context.
     */
    Context mContext;
    /**
     * Overwritten with each bound asset's contentType, so it holds the value of the row bound
     * last.
     */
    String type ="";
    /**
     * The caller's list is stored as is, so removals made here change the caller's list as well.
     */
    List<AssetModel> recently_wat_list ;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * Position of the row whose options menu is open, or -1 when no menu is open; getView compares
     * each row's position against it.
     */
    int assetPosition =-1;
    /**
     * Shared by all rows: filled either by the pre-draw measurement or from shared preferences,
     * then used to size the thumbnail URL.
     */
    private int finalHeight = 0;
    private int finalWidth = 0;
    Fragment fragment;
    /**
     * Called only when a removal leaves the list empty.
     */
    UpdateRecentWatch uodateRecentData;
    /**
     * The context must be a MainActivity for the trailer, menu and playlist actions, which cast
     * it.
     */
    public RecentlyWatchedOptionsItemsAdapter(Context context,List<AssetModel> listAsset, LinearLayout lin_show_title, UpdateRecentWatch uodateRecentData) {
        this.inflater = LayoutInflater.from(context);
        this.recently_wat_list = listAsset;
        this.mContext = context;

        imageLoader = NexgTvApplication.getInstance().getImageLoader();
        assetPosition=-1;
        this.uodateRecentData = uodateRecentData;
    }

    @Override
    public int getCount() {
        return recently_wat_list.size();
    }
    @Override
    public AssetModel getItem(int position) {

        // A null list gives null, which getView skips; a position outside the list throws from the
        // list itself.
        if (recently_wat_list != null) {
            return recently_wat_list.get(position);
        } else {
            return null;
        }
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift down by one for every row after a removed
        // entry.
        return position;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view; its subviews are found once
        // and kept in the holder, which is stored as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_recently_watched_content, parent, false);
            holder.thumbnailIV = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.thumbnailProgressBar = (ProgressBar) convertView.findViewById(R.id.pb_thumbnail);
            holder.paidIV = (ImageView) convertView.findViewById(R.id.iv_play_paid);
            holder.iv_menu = (ImageView) convertView.findViewById(R.id.iv_menu);
            holder.tv_trailer = (TextView) convertView.findViewById(R.id.tv_trailer);
            holder.showTitle = (TextView) convertView.findViewById(R.id.tv_show_title);
            holder.availabilityTypeTv = (TextView) convertView.findViewById(R.id.tv_premium_free);
            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.lineTime = convertView.findViewById(R.id.line_time);
            holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
            holder.tv_remove_recent_watched = (TextView) convertView.findViewById(R.id.tv_remove_recent_watched);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.tvExclusive = (TextView) convertView.findViewById(R.id.tv_exclusive);
            holder.lin_dialog = (LinearLayout) convertView.findViewById(R.id.lin_dialog);
            holder.tvAddPlaylist = (TextView) convertView.findViewById(R.id.tv_add_playlist);
            holder.rel_menu = (RelativeLayout) convertView.findViewById(R.id.rel_menu);

            // The paid icon's background must be a GradientDrawable. This cast sits outside the
            // try below, so any other background type throws out of getView.
            GradientDrawable drawable = (GradientDrawable) holder.paidIV.getBackground();
            drawable.setColor(Color.parseColor("#DD0022"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            final AssetModel assetModel = getItem(position);
            // YouTube items are not bound
            if (assetModel != null && (assetModel.ctype == null || !assetModel.ctype.equalsIgnoreCase("youtube"))) {
                try {
                        // Both views carry the row's position so the menu click can read it back
                        // from the view rather than from this bind.
                        holder.iv_menu.setTag(position);
                        holder.rel_menu.setTag(position);
                        // The menu starts hidden on every bind; the assetPosition check further
                        // down reopens it on the one row it belongs to.
                        holder.lin_dialog.setVisibility(View.GONE);
                        holder.rel_menu.setVisibility(View.GONE);
                        holder.thumbnailProgressBar.setVisibility(View.VISIBLE);
                        holder.showTitle.setText(assetModel.title);
                        holder.duration.setText(assetModel.getDuration());
                        // Shown again on every bind, since a recycled row may come hidden.
                        holder.lineTime.setVisibility(View.VISIBLE);
                        holder.duration.setVisibility(View.VISIBLE);
                        // A blank duration falls back to seconds only, e.g. sec "45" shows "45
                        // secs". When sec is null too, the duration and its divider line are
                        // hidden instead.
                        if (assetModel.getDuration().trim().equalsIgnoreCase("")) {
                            if (assetModel.sec == null) {
                                holder.lineTime.setVisibility(View.GONE);
                                holder.duration.setVisibility(View.GONE);
                            } else {
                                holder.duration.setText(assetModel.sec + " secs");
                            }
                        } else {
                            if (assetModel.min == null && assetModel.sec == null) {
                                holder.lineTime.setVisibility(View.GONE);
                                holder.duration.setVisibility(View.GONE);
                            } else {
                                // A null or "00" sec shows the duration alone. Any other value is
                                // appended, e.g. "1 hr 20 min" and "15" give "1 hr 20 min 15
                                // secs".
                                if (assetModel.sec == null || assetModel.sec.equalsIgnoreCase("00")) {
                                    holder.duration.setText(assetModel.getDuration());
                                } else {
                                    holder.duration.setText(assetModel.getDuration() + " " + assetModel.sec + " secs");
                                }
                            }
                        }
                        // The raw type is shown unless it matches a known value, e.g. "episode"
                        // becomes "Tv Show". A null type throws here, and the catch below leaves
                        // the row partly bound.
                        holder.type.setText(assetModel.type);
                        if (assetModel.type.equalsIgnoreCase("vod")) {
                            holder.type.setText("VoD");
                        } else if (assetModel.type.equalsIgnoreCase("movie")) {
                            holder.type.setText("Movie");
                        } else if (assetModel.type.equalsIgnoreCase("tvshow") || assetModel.type.equalsIgnoreCase("episode")) {
                            holder.type.setText("Tv Show");
                        } else if (assetModel.type.equalsIgnoreCase("livetv")) {
                            holder.type.setText("Live Tv");
                        } else if (assetModel.type.equalsIgnoreCase("spotlight")) {
                            holder.type.setText("Spotlight");
                        } else if (assetModel.type.equalsIgnoreCase("mobisode")) {
                            holder.type.setText("Mobisode");
                        }
                        if (assetModel.languages != null) {
                            holder.tvExclusive.setText(assetModel.languages);
                            holder.tvExclusive.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvExclusive.setVisibility(View.GONE);
                        }
                        type = assetModel.contentType;
                        // Every row gets the same free icon and "FREE" label, whatever the asset.
                        holder.availabilityTypeTv.setTextColor(mContext.getResources().getColor(R.color.tab_live_tv));
                        holder.paidIV.setImageResource(R.drawable.ic_play_free);
                        holder.availabilityTypeTv.setText("FREE");
                        // A stored width of 0 means no size is cached yet. The listener removes
                        // itself on its first call, records the thumbnail's measured size and
                        // returns true so drawing goes on. It runs after this bind, so the URL
                        // below is built from the current finalWidth and finalHeight, which are 0
                        // on a fresh adapter.
                        if (AppSharedPrefrence.getImageSize(mContext, "width") == 0) {
                            ViewTreeObserver vto = holder.thumbnailIV.getViewTreeObserver();
                            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {

                                    holder.thumbnailIV.getViewTreeObserver().removeOnPreDrawListener(this);
                                    finalHeight = holder.thumbnailIV.getMeasuredHeight();
                                    finalWidth = holder.thumbnailIV.getMeasuredWidth();

                                    AppSharedPrefrence.putImageSize(mContext, "width", finalWidth);
                                    AppSharedPrefrence.putImageSize(mContext, "height", finalHeight);
                                    return true;
                                }
                            });
                        } else {
                            finalWidth = AppSharedPrefrence.getImageSize(mContext, "width");
                            finalHeight = AppSharedPrefrence.getImageSize(mContext, "height");
                        }

                        // Height comes before width in this call, and both come from the cached or
                        // measured size.
                        String thumb = AppUtils.makeCloudinaryImageUrl(finalHeight, finalWidth, assetModel.image_public_id);

                        new MyImageLoader(thumb, holder.thumbnailIV,
                                R.drawable.bigplaceholder, holder.thumbnailProgressBar);
                        // Puts the asset's trailer code on the activity as its charge code, then
                        // asks the activity to fetch the video URL, passing 0.
                        holder.tv_trailer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((MainActivity) mContext).charge_code = assetModel.trailor;
                                ((MainActivity) mContext).getVideoUrlFromChargeCode(0);
                            }
                        });
                        // Tapping or touching the overlay closes only this row's menu and clears
                        // assetPosition, with no rebind. The touch listener returns false, so the
                        // event still reaches the click listener.
                        holder.rel_menu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                holder.lin_dialog.setVisibility(View.GONE);
                                holder.rel_menu.setVisibility(View.GONE);
                                assetPosition = -1;
                            }
                        });
                        holder.rel_menu.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                holder.lin_dialog.setVisibility(View.GONE);
                                holder.rel_menu.setVisibility(View.GONE);
                                assetPosition = -1;
                                return false;
                            }
                        });
                        // The position is read from the tag set at bind time. The local variable
                        // shadows the field, so the field is set through the qualified name. The
                        // selected asset's id is stored on the activity, and the rebind closes any
                        // other open menu.
                        holder.iv_menu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int assetPosition = Integer.parseInt(view.getTag().toString());
                                RecentlyWatchedOptionsItemsAdapter.this.assetPosition = assetPosition;
                                ((MainActivity) mContext).asset_id = recently_wat_list.get(assetPosition)._id;
                                notifyDataSetChanged();

                            }
                        });

                        // Only the row matching assetPosition shows its menu; every other row,
                        // recycled ones included, is hidden.
                        if (assetPosition==position) {
                            holder.lin_dialog.setVisibility(View.VISIBLE);
                            holder.rel_menu.setVisibility(View.VISIBLE);
                        }else {
                            holder.lin_dialog.setVisibility(View.GONE);
                            holder.rel_menu.setVisibility(View.GONE);
                        }
                        // Shares the asset name, or an empty string when it is null, followed by a
                        // space and the share URL built from that name and the asset code, through
                        // the system chooser.
                        holder.tv_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                holder.rel_menu.setVisibility(View.GONE);
                                holder.lin_dialog.setVisibility(View.GONE);
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                String title = "";
                                if (assetModel.name != null) {
                                    title = assetModel.name;
                                }
                                intent.putExtra(Intent.EXTRA_TEXT, title + " " + AppUtils.makeShareUrl(title, assetModel.code));
                                Intent chooser = Intent.createChooser(intent, "Choose to share");
                                mContext.startActivity(chooser);
                            }
                        });

                        // Uses the type of the row in assetPosition, the one whose menu icon was
                        // tapped, not the position captured at bind time.
                        holder.tvAddPlaylist.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.lin_dialog.setVisibility(View.GONE);
                                holder.rel_menu.setVisibility(View.GONE);
                                ((MainActivity) mContext).getPlayList(recently_wat_list.get(assetPosition).type, "Video");
                            }
                        });
                        // assetPosition is cleared first so no row reopens after the rebind. The
                        // entry is removed by the position captured at bind time and deleted from
                        // the database by its code. When the list becomes empty, the callback lets
                        // the screen update its UI.
                        holder.tv_remove_recent_watched.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                holder.lin_dialog.setVisibility(View.GONE);
                                holder.rel_menu.setVisibility(View.GONE);
                                assetPosition = -1;
                                recently_wat_list.remove(position);

                                DataBaseHelper dataBase = new DataBaseHelper(mContext);
                                dataBase.deleteRecentlyWatchedData(assetModel.code);
                                notifyDataSetChanged();
                                if (recently_wat_list.size()==0){
                                    uodateRecentData.updateUI();
                                }


                            }
                        });
                        // The empty listener makes the menu panel clickable, so taps on it are
                        // consumed and not passed to the views beneath it.
                        holder.lin_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                } catch (Exception e) {
                    // Any failure while binding is only logged; the row is returned in whatever
                    // state it reached.
                    e.printStackTrace();
                }
            }

        // The thumbnail progress bar is hidden after every bind, including rows that were skipped,
        // such as YouTube items or a null asset.
        holder.thumbnailProgressBar.setVisibility(View.GONE);
        return convertView;
    }
    /**
     * Caches the subviews of one inflated row so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public ImageView thumbnailIV;
        public ProgressBar thumbnailProgressBar;
        public TextView showTitle, availabilityTypeTv, duration;
        public ProgressBar showProgress;
        public ImageView paidIV;
        public TextView views;
        public TextView tv_remove_recent_watched;
        public TextView tv_share,type;
        public TextView tv_trailer;
        public ImageView iv_menu;
        private View lineTime;
        public LinearLayout lin_dialog;
        public TextView tvAddPlaylist, tvExclusive;
        private RelativeLayout rel_menu;


    }

}
