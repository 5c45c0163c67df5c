/*
 * Lists the channel categories fetched from the server and opens a category's channel list on tap.
 * onCreateView wires the list and starts the request. ApiCall answers through onResponse or
 * onError, which fill the categories list, bind its names to the ListView and show an empty or
 * offline message. The click handler indexes the same categories list, so row positions and
 * entries must stay in step.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.CategoriesContentModel;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CATEGORY page of the TV guide: the channel categories (BROWSE_ALL_CHANNEL type=category); a
 * tap opens that category's channels with the category switcher in the action bar.
 */
public class TvGuideCategoryFragment extends Fragment implements ApiResponseListener {

    private Activity activity;
    private ListView listView;
    private ProgressBar bar;
    private TextView emptyText;
    /**
     * Filled only by onResponse, and row positions index into it. The click handler passes the
     * whole list on so the channel screen can switch category.
     */
    private final List<CategoriesContentModel> categories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_guide_category, container, false);
        // The host must be a MainActivity, or the casts below fail.
        activity = getActivity();
        listView = view.findViewById(R.id.list_categories);
        bar = view.findViewById(R.id.bar);
        emptyText = view.findViewById(R.id.empty_text);
        // Back from a category's channels: its switcher leaves the action bar.
        ((MainActivity) activity).hideScreenDropdown();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CategoriesContentModel category = categories.get(position);
                AllChannelFragment channels = new AllChannelFragment(categories, category.category_code, category.category_name);
                ((MainActivity) activity).addFragment(channels);
                // Runs the switch now, so the channel list's views exist for its switcher.
                ((MainActivity) activity).getSupportFragmentManager().executePendingTransactions();
                channels.setFragmentTitle();
            }
        });

        // Query and headers for the category request; authorization carries the stored
        // OTP_SESSION_ID preference.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "category");
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // Request code 1 comes back in onResponse and onError; this fragment makes one request and
        // does not check it.
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.BROWSE_ALL_CHANNEL.path, params, headers, this, "Category", 1);
        return view;
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // A reply can arrive after the fragment is detached, when getString and its views can no
        // longer be used, so it is dropped.
        if (!isAdded()) {
            return;
        }
        bar.setVisibility(View.GONE);
        // Cleared before parsing, so a repeated reply replaces the list instead of appending to
        // it.
        categories.clear();
        try {
            JSONObject reply = new JSONObject(response);
            // getString coerces the value, so "200" matches whether the server sends a number or
            // text.
            if ("200".equals(reply.getString("error_code"))) {
                JSONArray result = reply.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    CategoriesContentModel category = new CategoriesContentModel();
                    category.category_code = result.getJSONObject(i).getString("category_code");
                    category.category_name = result.getJSONObject(i).getString("category_name");
                    categories.add(category);
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops parsing there, but categories read before it are kept and
            // still shown.
            e.printStackTrace();
        }
        List<String> names = new ArrayList<>();
        for (CategoriesContentModel category : categories) {
            names.add(category.category_name);
        }
        // The names list runs parallel to categories, so a row's position maps straight back to
        // its category.
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        // Null hides the message, and an empty list shows the no-record text.
        showEmpty(categories.isEmpty() ? getString(R.string.tv_no_record) : null);
    }

    @Override
    public void onError(String error, int requestCode) {
        if (isAdded()) {
            bar.setVisibility(View.GONE);
            // Any request error is shown as the no-internet message.
            showEmpty(getString(R.string.no_internet_connection));
        }
    }

    private void showEmpty(String text) {
        // The text is set even when null, which clears a previous message.
        emptyText.setVisibility(text == null ? View.GONE : View.VISIBLE);
        emptyText.setText(text);
    }
}
