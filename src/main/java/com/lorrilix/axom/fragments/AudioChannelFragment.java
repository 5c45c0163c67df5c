/*
 * Lists live TV channels in the grid that BaseListFragment inflates, either for a tab or for a
 * search text. A tab lists by header tab, genre and language, with genre and language read from
 * shared preferences under keys prefixed by a module that the "from" argument picks. Requests go
 * through ApiCall as request type 1 and return to onResponse or onError. There the JSON is parsed
 * with Jackson and appended to liveTvContentModel, which the adapter reads directly. currentPage,
 * totalPageCount and loadingMore together drive paging: scrolling near the end asks for the next
 * page, and a failure steps currentPage back. Pull to refresh clears the list and reloads page 1,
 * and tapping a row hands the show to MainActivity to play.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.adapters.AudioChannelOptionsItemsAdapter;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.AssetResponseModel;
import com.lorrilix.axom.models.LiveTvContentModel;
import com.lorrilix.axom.models.ShowModel;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AudioChannelFragment extends BaseListFragment
        implements ApiResponseListener, SwipeRefreshLayout.OnRefreshListener {
    private Activity activity;
    /**
     * Page size used to work out totalPageCount. The requests send the literal "10" as their
     * limit, so the two must change together.
     */
    private int limit = 10;
    private int currentPage = 1;
    private int totalPageCount = 1;
    /**
     * One map reused by every request this fragment sends. A key set once stays in it for every
     * later call.
     */
    HashMap<String, String> params = new HashMap<>();
    private int clickedItemPosition = 0;
    private ObjectMapper objectMapper;
    boolean loadingMore = false;
    private LiveTvContentModel liveTvContentModel;
    private AudioChannelOptionsItemsAdapter mAdapter;
    private String search_name;
    private String tab;
    private String type;
    private String module;
    private String from;
    ShowModel showModel;
    private AssetResponseModel assetResponseModel;


    /**
     * Builds a search instance. A non-null search_name sends onActivityCreated down the search
     * path and turns off both paging and pull to refresh.
     */
    public AudioChannelFragment(String search_name) {
        this.search_name = search_name;
        params.put("search_text", search_name);
        FirebaseAnalyticsTracker.getInstance(this.getActivity()).trackScreenView(this.getClass().getSimpleName());

    }

    /**
     * Builds a tab instance. onActivityCreated then expects "header_tab_filter", "type" and "from"
     * in the arguments.
     */
    public AudioChannelFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity must be set before any request is built, because preferences and the API call
        // are both read through it.
        activity = getActivity();

        swipeRefreshLayout.setOnRefreshListener(this);
        liveTvContentModel = new LiveTvContentModel();

        // Each argument is lowercased. A missing argument throws a NullPointerException, which the
        // catch below swallows, so no request is sent for that tab.
        if (search_name == null) {
            try {
                tab = getArguments().getString("header_tab_filter").toLowerCase();
                type = getArguments().getString("type").toLowerCase();
                from = getArguments().getString("from").toLowerCase();
                // module is the prefix for the preference keys. For example, from "Exclusive"
                // gives module "exclusive", which reads "exclusivelanguage" and "exclusivegenre".
                if (from.equalsIgnoreCase("exclusive")) {
                    module = "exclusive";
                } else if (from.equalsIgnoreCase("original")) {
                    module = "original";
                } else {
                    module = "livetv";
                }
                // Type "all" sends an empty header_tab_filter, so the request is not narrowed to
                // the tab.
                if (type.equalsIgnoreCase("all")) {
                    params.put("header_tab_filter", "");
                } else {
                    params.put("header_tab_filter", tab);
                }
                updateActionBarUI();
                bar.setVisibility(View.VISIBLE);
                // A view built again (the tab swiped back to) lists from page 1 again.
                currentPage = 1;
                getDataForSelectedTab(1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            getDataForSearchData();
        }

        bar.setVisibility(View.VISIBLE);
        // The adapter is given the same liveTvContentModel. Appending to that model and calling
        // notifyDataSetChanged is how new rows appear.
        mAdapter = new AudioChannelOptionsItemsAdapter(activity, liveTvContentModel, this, type);
        mlistView.setAdapter(mAdapter);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen show's id, code, packs and thumbnail view on MainActivity and
                // plays it there.
                if (activity instanceof MainActivity) {
                    showModel = liveTvContentModel.getResult().get(position);
                    ((MainActivity) activity).asset_id = showModel._id;
                    ((MainActivity) activity).charge_code = showModel.code;
                    ((MainActivity) activity).isResume = false;
                    ((MainActivity) activity).currentTab = "2";
                    ((MainActivity) activity).packs = showModel.getPacks();
                    ((MainActivity) activity).iv_clicked_image = (ImageView) view.findViewById(R.id.thumbnail);
                    ((MainActivity) activity).getVideoUrlFromChargeCode(0);
                }
            }
        });
        mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = 0;
                count = mlistView.getCount();

                // Loads the next page when scrolling stops with one of the last two rows visible
                // and pages remain. With 10 rows, the last visible position must be 8 or 9. A
                // search comes back whole and a page still on its way is awaited, so neither asks.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mlistView.getLastVisiblePosition() >= (count - 2)
                            && currentPage < totalPageCount && search_name == null && !loadingMore) {
                        if (currentPage < totalPageCount) {

                            currentPage++;
                            getDataForSelectedTab(currentPage);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
    }

    /**
     * Hides the action bar spinner and styles the screen by "from". Exclusive and original use the
     * home colours, hide the bottom tabs and set their own title. Anything else gets the live TV
     * colours and title and shows the bottom tabs. This needs "from" to be set, so it runs only on
     * the tab path.
     */
    private void updateActionBarUI() {
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).getSpinnnerInActionBar().setVisibility(View.GONE);

            if (from.equalsIgnoreCase("exclusive")) {
                ((MainActivity) activity).drawerLayout.setStatusBarBackground(R.color.tab_home_dark);
                ((MainActivity) activity).toolbar.setBackgroundColor(getResources().getColor(R.color.tab_home));
                ((MainActivity) activity).hideBottomTab();
                ((MainActivity) activity).setScreenTitle(getString(R.string.exclusive));
            } else if (from.equalsIgnoreCase("original")) {
                ((MainActivity) activity).drawerLayout.setStatusBarBackground(R.color.tab_home_dark);
                ((MainActivity) activity).toolbar.setBackgroundColor(getResources().getColor(R.color.tab_home));
                ((MainActivity) activity).hideBottomTab();
                ((MainActivity) activity).setScreenTitle(getString(R.string.original));
            } else {
                ((MainActivity) activity).drawerLayout.setStatusBarBackground(R.color.tab_live_tv_dark);
                ((MainActivity) activity).toolbar.setBackgroundColor(getResources().getColor(R.color.tab_live_tv));

                ((MainActivity) activity).showBottomTab();
                ((MainActivity) activity).setScreenTitle(getString(R.string.tab_live_tv));
            }
        }
    }

    @Override
    public void onResponse(String response, int requestType) {
        // A reply that arrives after the fragment is detached, or while the activity is finishing,
        // changes no views.
        if (isAdded() && !activity.isFinishing()) {
            objectMapper = new ObjectMapper();
            switch (requestType) {
                case 1:
                    try {
                        LiveTvContentModel model = objectMapper.readValue(response, LiveTvContentModel.class);
                        // Only error_code 200 counts as success. Any other code keeps the rows
                        // already shown and shows the empty state only if there are none.
                        if (model.getError_code() == 200) {
                            lin_empty_state.setVisibility(View.GONE);
                            bar.setVisibility(View.GONE);
                            // totalPageCount is worked out only while the list is still empty,
                            // which means from the first page's count. For example, count 25 gives
                            // 25/10 = 2, and remainder 5 makes it 3. A count of 10 or less,
                            // including 0, gives 1.
                            if (liveTvContentModel.getResult().size() == 0) {
                                if (model.count <= limit) {
                                    totalPageCount = 1;
                                } else {
                                    totalPageCount = model.count / limit;
                                    int rem = model.count % limit;
                                    if (rem > 0) {
                                        totalPageCount = totalPageCount + 1;
                                    }
                                }
                            }
                            // Results are appended rather than replaced, so every loaded page
                            // stays in the list. Callers that reload clear the list first.
                            liveTvContentModel.addDataToList(model.getResult());
                            mAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                            if (liveTvContentModel.getResult().size() == 0) {
                                lin_empty_state.setVisibility(View.VISIBLE);
                                empty_state_text.setText(getResources().getString(R.string.why_dont_you));
                            }
                        } else {
                            if (liveTvContentModel.getResult().size() == 0) {
                                lin_empty_state.setVisibility(View.VISIBLE);
                                empty_state_text.setText(getResources().getString(R.string.why_dont_you));
                            }

                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                        if (liveTvContentModel.getResult().size() == 0) {
                            lin_empty_state.setVisibility(View.VISIBLE);
                            empty_state_text.setText(getResources().getString(R.string.why_dont_you));
                        }
                        // When the parse fails, the page counter steps back, so the next scroll
                        // near the end asks for the same page again.
                        if (currentPage > 1)
                            currentPage--;
                    }
                    break;

            }
            // Runs for every reply that reaches this point. Clearing loadingMore here is what lets
            // the scroll listener ask for another page.
            bar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            loadingMore = false;

        }
    }

    @Override
    public void onError(String error, int requestType) {
        if (isAdded() && !activity.isFinishing()) {
            // Handled like a failed parse: the empty state shows only when no rows exist, and the
            // page counter steps back so the same page is asked again.
            if (requestType == 1) {
                if (liveTvContentModel.getResult().size() == 0) {
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText("why dont you try looking for live tv in other tabs?");
                }
                if (currentPage > 1)
                    currentPage--;
            }
            bar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            loadingMore = false;
        }
    }

    /**
     * Clears the current rows and sends the search text with no limit or page_no, so the whole
     * result comes in one reply. loadingMore stays true until that reply or an error arrives.
     */
    public void getDataForSearchData() {
        bar.setVisibility(View.VISIBLE);
        if (liveTvContentModel != null) {
            liveTvContentModel.getResult().clear();
        }
        params.put("type", "livetv");
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        params.put("search_text", search_name);
        Map<String, String> headers = new HashMap<>();
        loadingMore = true;
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.URL.path, params, headers, this, "LiveTv", 1);
    }

    /**
     * Asks for the given page without clearing the list, so its rows are appended. The caller sets
     * currentPage to match. loadingMore blocks further scroll requests until onResponse or onError
     * resets it.
     */
    public void getDataForSelectedTab(int current_page) {
        String language = AppSharedPrefrence.getString(activity, module + "language");
        String genre = AppSharedPrefrence.getString(activity, module + "genre");
        params.put("type", "livetv");
        params.put("genre", genre);
        params.put("language", language);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        params.put("limit", "10");
        params.put("page_no", Integer.toString(current_page));
        Map<String, String> headers = new HashMap<>();
        loadingMore = true;
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.URL.path, params, headers, this, "LiveTv", 1);
    }


    /**
     * Reloads from page 1 after clearing the rows. The centre bar is skipped when the
     * pull-to-refresh spinner is already showing. Unlike the paged overload, this one leaves
     * loadingMore unchanged.
     */
    public void getDataForSelectedTab() {
        if (!isPullToRefresh) {
            bar.setVisibility(View.VISIBLE);
        }
        isPullToRefresh = false;
        currentPage = 1;
        liveTvContentModel.getResult().clear();
        String language = AppSharedPrefrence.getString(activity, module + "language");
        String genre = AppSharedPrefrence.getString(activity, module + "genre");
        params.put("type", "livetv");
        params.put("genre", genre);
        params.put("language", language);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        params.put("limit", "10");
        params.put("page_no", "" + currentPage);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.URL.path, params, headers, this, "LiveTv", 1);
    }

    @Override
    public void onRefresh() {
        if (search_name == null) {
            if (liveTvContentModel != null) {
                liveTvContentModel.getResult().clear();
            }
            swipeRefreshLayout.setRefreshing(true);
            isPullToRefresh = true;
            currentPage = 1;
            getDataForSelectedTab();
        } else {
            swipeRefreshLayout.setRefreshing(false);

        }
    }

    /**
     * Redraws the rows from the shared model. mAdapter is set in onActivityCreated, so this needs
     * that step to have run first.
     */
    public void notifyAdapter() {
        mAdapter.notifyDataSetChanged();
    }
}
