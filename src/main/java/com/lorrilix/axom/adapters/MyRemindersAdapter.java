/*
 * Lists the user's reminders, one row per ReminderModel, showing name, channel and time as stored
 * with no formatting. Rows are read-only: no listener is set.
 */
package com.lorrilix.axom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MyRemindersActivity;
import com.lorrilix.axom.models.ReminderModel;

import java.util.List;

/**
 * Rows of the user's reminders: programme, channel and time.
 */
public class MyRemindersAdapter extends BaseAdapter {

    private final List<ReminderModel> reminders;
    private final LayoutInflater inflater;

    /**
     * Only the activity's inflater is kept; the list must not be null.
     */
    public MyRemindersAdapter(MyRemindersActivity activity, List<ReminderModel> reminders) {
        this.reminders = reminders;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return reminders.size();
    }

    @Override
    public Object getItem(int position) {
        return reminders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id; the position serves as one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused; all three texts are overwritten below, so nothing carries
            // over.
            convertView = inflater.inflate(R.layout.row_my_reminders, parent, false);
        }
        ReminderModel reminder = reminders.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(reminder.name);
        ((TextView) convertView.findViewById(R.id.tv_channel_name)).setText(reminder.channel_name);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(reminder.time);
        // Returns the reused or freshly inflated row now showing this reminder.
        return convertView;
    }
}
