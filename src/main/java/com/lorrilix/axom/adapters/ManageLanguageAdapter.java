/*
 * Binds one row per content language with a block checkbox. The checkbox state is read from, and
 * written back to, the model's isBlock string. The activity is told of each change, so this list
 * and the activity's list of blocked codes stay in step.
 */
package com.lorrilix.axom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.ManageLanguageActivity;
import com.lorrilix.axom.models.LanguageModel;

import java.util.List;

/**
 * Rows of the content languages, each with its block box. Ticking or clearing a box tells the
 * activity through setLaunguageId, which keeps the list of blocked codes.
 */
public class ManageLanguageAdapter extends RecyclerView.Adapter<ManageLanguageAdapter.ViewHolder> {

    private final List<LanguageModel> languages;
    private final ManageLanguageActivity activity;

    public ManageLanguageAdapter(List<LanguageModel> languages, ManageLanguageActivity activity) {
        this.languages = languages;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_manage_language, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LanguageModel language = languages.get(position);
        holder.tv_language.setText(language.language_name);
        // Only the exact string "1" ticks the box; "0", null or any other value shows it cleared.
        holder.cb_block.setChecked("1".equals(language.isBlock));
        holder.cb_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When onClick runs, the box has already toggled, so isChecked is the new state.
                boolean blocked = holder.cb_block.isChecked();
                // Written back to the model so that rebinding after a scroll shows the same state.
                language.isBlock = blocked ? "1" : "0";
                activity.setLaunguageId(language.language_code, blocked);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row clicks the box, which toggles it and runs the listener above, so
                // both taps follow one path.
                holder.cb_block.performClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as no rows.
        return languages == null ? 0 : languages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_language;
        final CheckBox cb_block;

        ViewHolder(View itemView) {
            super(itemView);
            tv_language = (TextView) itemView.findViewById(R.id.tv_language);
            cb_block = (CheckBox) itemView.findViewById(R.id.cb_block);
        }
    }
}
