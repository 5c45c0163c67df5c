/*
 * Flattens the channel headers and their programme lists into one row list in the constructor,
 * alongside two index tables. Binding, view types, section lookups and taps are all answered from
 * these structures. Section rows and programme rows use different layouts, and the section row
 * shows the picture of its first programme.
 */
package com.lorrilix.axom.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.fragments.FragmentsCatchUpMenu;
import com.lorrilix.axom.models.ShowModel;
import com.lorrilix.axom.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The TV guide's channel list: per section (a channel) a title row, then its programmes. It is a
 * SectionIndexer, so the fast scroller shows the section under its handle. A tap opens the
 * channel's catch-up.
 */
public class AllChannelListAdapter extends RecyclerView.Adapter<AllChannelListAdapter.RowHolder> implements SectionIndexer {

    /**
     * Row type for a channel title; any row stored as an Integer gets this type.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_PROGRAMME = 1;

    private final Activity activity;
    private final String[] sections;
    /** Flat rows: a section title's index into sections, or a programme. */
    private final List<Object> rows = new ArrayList<>();
    /** Section of each flat row. */
    private final List<Integer> sectionOfRow = new ArrayList<>();
    /** First flat row of each section. */
    private final int[] sectionStart;

    /**
     * Example: headers A (2 shows) and B (1 show) give rows [0, A1, A2, 1, B1], sectionOfRow [0,
     * 0, 0, 1, 1] and sectionStart [0, 3]. Each header is looked up in sectionItems and its list
     * is iterated, so every header needs a list there.
     */
    public AllChannelListAdapter(Activity activity, List<String> sectionHeaders, HashMap<String, List<ShowModel>> sectionItems) {
        this.activity = activity;
        this.sections = sectionHeaders.toArray(new String[0]);
        this.sectionStart = new int[sections.length];
        for (int s = 0; s < sections.length; s++) {
            sectionStart[s] = rows.size();
            // The title row is stored as the section's Integer index; getItemViewType and
            // firstShow tell it apart from a ShowModel by its type.
            rows.add(s);
            sectionOfRow.add(s);
            for (ShowModel show : sectionItems.get(sections[s])) {
                rows.add(show);
                sectionOfRow.add(s);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Integer ? TYPE_SECTION : TYPE_PROGRAMME;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SECTION ? R.layout.row_all_channel_section : R.layout.row_all_channel_item;
        return new RowHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // Both row types look up their section's first show; on a tap, its code picks the channel
        // to open.
        final int section = sectionOfRow.get(position);
        // A section with no shows yields null here, so its title keeps the placeholder and its
        // taps do nothing.
        final ShowModel first = firstShow(section);
        if (getItemViewType(position) == TYPE_SECTION) {
            holder.title.setText(sections[section]);
            if (first != null && first.image != null && first.image.length() > 0) {
                new MyImageLoader(first.image, holder.thumbnail, R.drawable.bigplaceholder, holder.progress);
            } else {
                holder.thumbnail.setImageResource(R.drawable.bigplaceholder);
                holder.progress.setVisibility(View.GONE);
            }
        } else {
            ShowModel show = (ShowModel) rows.get(position);
            holder.title.setText(show.name);
        }
        // The listener is reset on every bind, so a recycled holder always acts on its current
        // section. A programme row opens its whole channel's catch-up, not the single programme.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the hub can host the catch-up fragment; inside any other activity the tap
                // is ignored.
                if (activity instanceof MainActivity && first != null) {
                    openCatchUp(sections[section], first.code);
                }
            }
        });
    }

    /** Opens the catch-up guide of a channel in the hub's fragment container. */
    private void openCatchUp(String channelName, String channelCode) {
        ((MainActivity) activity).addFragment(new FragmentsCatchUpMenu(channelName, channelCode));
    }

    /**
     * The row right after a section's title is its first show. If the next row is another title,
     * or the list ends, the result is null.
     */
    private ShowModel firstShow(int section) {
        int next = sectionStart[section] + 1;
        return next < rows.size() && rows.get(next) instanceof ShowModel ? (ShowModel) rows.get(next) : null;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // The index is clamped to the valid range. With sections [A, B], asking for section 5
        // gives sectionStart[1] = 3.
        return sectionStart[Math.max(0, Math.min(sectionIndex, sections.length - 1))];
    }

    @Override
    public int getSectionForPosition(int position) {
        // With no rows at all, the fast scroller is told section 0.
        if (sectionOfRow.isEmpty()) {
            return 0;
        }
        // A position past the end counts as the last row; with the five rows above, position 9
        // maps to section 1.
        return sectionOfRow.get(Math.max(0, Math.min(position, sectionOfRow.size() - 1)));
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView thumbnail;
        final ProgressBar progress;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            progress = itemView.findViewById(R.id.pb_thumbnail);
        }
    }
}
