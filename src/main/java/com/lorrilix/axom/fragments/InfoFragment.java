/*
 * Fills the info panel from the asset given to the constructor and hides each line whose text is
 * missing or blank. Built with the empty constructor, the fragment has no asset and shows the
 * layout unfilled.
 */
package com.lorrilix.axom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrilix.axom.R;
import com.lorrilix.axom.models.AssetModel;

/**
 * The INFO tab below the player: title, type, duration, channel, languages and synopsis of the
 * asset being played. Parts the asset lacks are hidden.
 */
public class InfoFragment extends Fragment {

    private AssetModel model;

    public InfoFragment() {
    }

    public InfoFragment(AssetModel model) {
        this.model = model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        if (model != null) {
            // When the asset has no title, the name is used instead.
            setText(view, R.id.tv_info_title, model.title != null ? model.title : model.name);
            setText(view, R.id.tv_info_type, model.type);
            // getDuration returns "" when hours and minutes are zero or unreadable, so the
            // duration line is hidden then.
            setText(view, R.id.tv_info_duration, model.getDuration());
            setText(view, R.id.tv_info_channel, model.channel_name);
            setText(view, R.id.tv_info_languages, model.languages);
            setText(view, R.id.tv_info_synopsis, model.synopsis);
        }
        return view;
    }

    private void setText(View view, int id, String text) {
        TextView textView = view.findViewById(id);
        // Whitespace-only text counts as empty.
        if (text == null || text.trim().length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }
}
