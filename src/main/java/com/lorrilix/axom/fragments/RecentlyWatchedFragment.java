/*
 * Shows the recently watched items stored in the local database as a list, and starts playback of
 * a tapped item through MainActivity. fetchDbData reads the rows and reverses them. It then either
 * installs a fresh adapter or hides the list and shows the empty-state view. The first load and
 * every pull-to-refresh both go through it. A tap copies the item's code, packs and id onto
 * MainActivity, then asks it to resolve the video URL. The adapter is handed this fragment as its
 * UpdateRecentWatch, whose updateUI switches to the empty state.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.adapters.RecentlyWatchedOptionsItemsAdapter;
import com.lorrilix.axom.application.NexgTvApplication;
import com.lorrilix.axom.database.DataBaseHelper;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.interfaces.UpdateRecentWatch;
import com.lorrilix.axom.models.AssetModel;
import com.lorrilix.axom.models.QuickyContentModel;
import com.lorrilix.axom.utils.AppUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RecentlyWatchedFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, UpdateRecentWatch {
    private int limit = 10;
    private int currentPage = 1;
    private int totalPageCount = 1;
    /**
     * Filled by fetchDbData in display order. Click positions index straight into it, so it must
     * be the same list the current adapter was built from.
     */
    private List<AssetModel> recently_watched_list;
    private RecentlyWatchedOptionsItemsAdapter mAdapter;
    AssetModel assetModel;
    private Activity activity;
    private HashMap<String, String> params = new HashMap<>();
    String[] list;

    QuickyContentModel quickyContentModel;
    private ObjectMapper objectMapper;
    private String name, dob, mobile, email, pin;
    private Boolean isPinCreated = false;
    private DataBaseHelper dataBaseHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalyticsTracker.getInstance(getActivity()).trackScreenView(getClass().getSimpleName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        // Created before fetchDbData below, which reads through it. onRefresh also calls
        // fetchDbData, so a refresh needs this method to have run first.
        dataBaseHelper = new DataBaseHelper(activity);
        NexgTvApplication.getInstance().startNewGAStack("Recently Watched");
        try {
            FirebaseAnalyticsTracker.getInstance(activity).trackScreenView(NexgTvApplication.getInstance().getAllScreenVisit());
            FirebaseAnalyticsTracker.getInstance(activity).trackScreenEvent(getString(R.string.recently_watched), "Visit");

        } catch (Exception e) {
            e.printStackTrace();
        }
        swipeRefreshLayout.setOnRefreshListener(this);

        bar.setVisibility(View.GONE);
        fetchDbData();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        float density = metrics.density;

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Taps do nothing unless the host is MainActivity, because every step that follows
                // writes fields on it.
                if (activity instanceof MainActivity) {
                    // A position maps to this list directly, since the adapter was constructed
                    // with this same list object.
                    assetModel = recently_watched_list.get(position);
                        ((MainActivity) activity).charge_code = assetModel.code;
                        ((MainActivity) activity).packs = assetModel.getPacks();
                        ((MainActivity) activity).asset_id = assetModel._id;
                        ((MainActivity) activity).isResume = false;
                        ((MainActivity) activity).iv_clicked_image = view.findViewById(R.id.thumbnail);
                        ((MainActivity) activity).getVideoUrlFromChargeCode(0);
                }
            }
        });

        mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Both branches reload from the database. Only the online one shows the spinner and sets
        // isPullToRefresh.
        if (AppUtils.isInternetOn(activity)) {
            swipeRefreshLayout.setRefreshing(true);
            bar.setVisibility(View.GONE);
            isPullToRefresh = true;
          fetchDbData();
        } else {
            swipeRefreshLayout.setEnabled(true);
            // The list is read from the database, so it reloads offline too.
            fetchDbData();
        }
    }

    public void fetchDbData(){
        recently_watched_list = dataBaseHelper.getRecentlyWatchedData();
                // Reverses in place, so rows returned as A, B, C are shown as C, B, A.
                Collections.reverse(recently_watched_list);
                // A non-empty result builds a new adapter on every call rather than updating the
                // old one. An empty result keeps whatever adapter was set and hides the whole
                // refresh layout.
                if (recently_watched_list.size()>0){
                    quickyContentModel = new QuickyContentModel();

                    mAdapter = new RecentlyWatchedOptionsItemsAdapter(activity, recently_watched_list, lin_empty_state, this);
                            mAdapter.notifyDataSetInvalidated();
                            mlistView.setAdapter(mAdapter);
                            // Stops the spinner that onRefresh started. The empty branch does not
                            // stop it; it hides the layout instead.
                            swipeRefreshLayout.setRefreshing(false);
                }else {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    lin_empty_state.setVisibility(View.VISIBLE);
                }

    }
    /**
     * Does the same view switch as the empty branch of fetchDbData, without reloading the list.
     */
    @Override
    public void updateUI() {
        swipeRefreshLayout.setVisibility(View.GONE);
        lin_empty_state.setVisibility(View.VISIBLE);

    }
}
