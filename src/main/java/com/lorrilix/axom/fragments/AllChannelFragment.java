/*
 * Shows a channel guide list fetched with a browse-all-channel GET request. The list is grouped by
 * channel into sections, and a fast scroller's title indicator shows the section name. Request
 * parameters accumulate in the params map: constructors set the category code, onCreateView
 * restores it from the arguments, hitWebservice adds filters, platform and catalogue, and a pick
 * in the action-bar category spinner swaps the code and fetches again. onActivityCreated makes the
 * first request and swipe refresh repeats it, while onResponse parses the JSON with Jackson into
 * headers and a channel-to-shows map for the adapter. Several calls cast the host activity to
 * MainActivity.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.adapters.AllChannelListAdapter;
import com.lorrilix.axom.adapters.CategorySwitcherSpinnerAdapter;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.AllChannelResponseModel;
import com.lorrilix.axom.models.CategoriesContentModel;
import com.lorrilix.axom.models.ChannelModel;
import com.lorrilix.axom.models.ShowModel;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;
import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class AllChannelFragment extends Fragment implements ApiResponseListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * getAllSections clears and refills this with one channel name per result list, in response
     * order, and the same list object is handed to the adapter.
     */
    public List<String> SECTION_HEADER = new ArrayList<>();
    private RecyclerView recyclerView;
    private Activity activity;
    private ProgressBar bar;
    private TextView emptyText;
    private RelativeLayout frameLayout;
    private ObjectMapper objectMapper;
    private SwipeRefreshLayout swipeRefreshLayout;
    VerticalRecyclerViewFastScroller fastScroller;
    SectionTitleIndicator sectionTitleIndicator;
    private String category_name = "";
    private LinkedHashMap<String, ArrayList<ChannelModel>> map;
    /**
     * Query parameters for the channel request, kept across calls, so each key stays until it is
     * overwritten and a newly picked category reuses the other keys.
     */
    private HashMap<String, String> params = new HashMap<>();
    boolean barFlag = false;
    TextView empty_state_text;
    LinearLayout lin_empty_state;
    /**
     * Once a response shows no items, setRecyclerViewLayoutManager does nothing.
     */
    Boolean hasItem = true;
    /**
     * Decides whether MainActivity shows its filter icon in onCreateView.
     */
    Boolean isFilter = true;
    /**
     * When true, hitWebservice leaves out the saved genre and language filters.
     */
    Boolean fromCategory = true;
    private List<CategoriesContentModel> categoriesContentModels;

    /**
     * Builds the plain channel list: with no category code, the saved language and genre filters
     * are sent.
     */
    public AllChannelFragment() {
        params.clear();
        fromCategory = false;
    }

    /**
     * Builds a category list that keeps the filter icon; fromCategory keeps its initial true, so
     * the saved filters are not sent.
     */
    public AllChannelFragment(String category_code, String category_name) {
        params.put("category_code", category_code);
        this.category_name = category_name;
        setArguments(categoryArguments(category_code, category_name, true));
    }

    /**
     * Builds a category list with a switcher: the given categories fill the action-bar spinner and
     * the filter icon is hidden.
     */
    public AllChannelFragment(List<CategoriesContentModel> categoriesContentModels, String category_code, String category_name) {
        this.categoriesContentModels = categoriesContentModels;
        params.put("category_code", category_code);
        this.category_name = category_name;
        isFilter = false;
        fromCategory = true;
        setArguments(categoryArguments(category_code, category_name, false));
        FirebaseAnalyticsTracker.getInstance(getActivity()).trackScreenView(this.getClass().getSimpleName());
    }

    /**
     * The category survives a recreation through the no-arg constructor in these arguments; the
     * categories of the switcher do not, so the category name is then the title.
     */
    private static Bundle categoryArguments(String category_code, String category_name, boolean isFilter) {
        Bundle args = new Bundle();
        args.putString("category_code", category_code);
        args.putString("category_name", category_name);
        args.putBoolean("isFilter", isFilter);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tv_guide_music, container, false);
        this.activity = getActivity();
        // This runs only when params lacks the code, which happens when the no-arg constructor
        // built this instance and arguments are present; it also sets fromCategory, so the saved
        // filters stay out of the request.
        if (getArguments() != null && !params.containsKey("category_code")) {
            params.put("category_code", getArguments().getString("category_code"));
            category_name = getArguments().getString("category_name");
            isFilter = getArguments().getBoolean("isFilter");
            fromCategory = true;
        }
        empty_state_text = (TextView) v.findViewById(R.id.empty_text);
        lin_empty_state = (LinearLayout) v.findViewById(R.id.empty_state);
        recyclerView = (RecyclerView) v.findViewById(R.id.extra_recycler_view);
        fastScroller = (VerticalRecyclerViewFastScroller) v.findViewById(R.id.fast_scroller);
        sectionTitleIndicator = (SectionTitleIndicator) v.findViewById(R.id.fast_scroller_section_title_indicator);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The scroller and indicator stay hidden until onResponse has data to index.
        fastScroller.setVisibility(View.GONE);
        sectionTitleIndicator.setVisibility(View.GONE);
        fastScroller.setHandleColor(this.getResources().getColor(R.color.tab_tv_guide));
        // Connect the recycler to the scroller (to let the scroller scroll the list)
        fastScroller.setRecyclerView(recyclerView);
        // Feeds list scroll events to the scroller so its handle follows the list position.
        recyclerView.setOnScrollListener(fastScroller.getOnScrollListener());
        sectionTitleIndicator.setIndicatorBackgroundColor(getResources().getColor(R.color.red));
        sectionTitleIndicator.setBackgroundColor(getResources().getColor(R.color.transparent));
        fastScroller.setSectionIndicator(sectionTitleIndicator);
        setRecyclerViewLayoutManager(recyclerView);
        frameLayout = (RelativeLayout) v.findViewById(R.id.fl_parent);
        bar = (ProgressBar) v.findViewById(R.id.bar);
        frameLayout.setBackgroundColor(getResources().getColor(R.color.grey));
        bar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#DDDCE2"), PorterDuff.Mode.MULTIPLY);

        if (isFilter)
            ((MainActivity) activity).filterIcon(true);
        else
            ((MainActivity) activity).filterIcon(false);

        // At first creation params holds at most the category code, so this holds only when the
        // view is built again after a request has added its keys.
        if (params.size() > 1)
            setFragmentTitle();

        return v;
    }

    /**
     * Installs a fresh LinearLayoutManager and scrolls to the first fully visible position of the
     * previous one, or to 0 when none was set.
     */
    public void setRecyclerViewLayoutManager(RecyclerView sectionRecycler) {
        if (hasItem) {
            int scrollPosition = 0;
            // If a layout manager has already been set, get current scroll position.
            if (sectionRecycler.getLayoutManager() != null) {
                scrollPosition = ((LinearLayoutManager) sectionRecycler.getLayoutManager())
                        .findFirstCompletelyVisibleItemPosition();
            }

            sectionRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            sectionRecycler.scrollToPosition(scrollPosition);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
        // type=epg is added only here, so it rides on every request from the first one on.
        params.put("type", "epg");
        hitWebservice(activity);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void hitWebservice(Activity activity) {
        // barFlag holds for the one request a swipe refresh makes.
        if (!barFlag)
            bar.setVisibility(View.VISIBLE);
        // Reset after each use, so later requests that do not come from a swipe show the bar
        // again.
        barFlag = false;
        this.activity = activity;
        String language = AppSharedPrefrence.getString(activity, "tvguidelanguage");
        String genre = AppSharedPrefrence.getString(activity, "tvguidegenre");
        // A saved language or genre longer than five characters after trimming marks the filter as
        // applied in MainActivity; shorter values count as no filter.
        if (language.trim().length() > 5 || genre.trim().length() > 5)
            ((MainActivity) this.activity).isFilterApplied(true);
        else
            ((MainActivity) this.activity).isFilterApplied(false);
        // Category lists skip the saved filters, but keys put by earlier calls stay in params.
        if (!fromCategory) {
            params.put("genre", genre);
            params.put("language", language);
        }
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization",
                AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // The reply arrives through onResponse or onError with request code 1, and neither method
        // checks the code.
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.BROWSE_ALL_CHANNEL.path, params, headers, this, "Channel", 1);

    }

    @Override
    public void onResponse(String response, int requestCode) {

        // All UI work is skipped when the activity is finishing or the fragment is detached,
        // including hiding the progress bar.
        if (!activity.isFinishing() && isAdded()) {
            try {
                objectMapper = new ObjectMapper();
                AllChannelResponseModel responseModel = objectMapper.readValue(response, AllChannelResponseModel.class);
                // A body with any other error_code leaves the previous adapter and empty state
                // unchanged, but the bar and the refresh spinner are still stopped below.
                if (responseModel.error_code == 200) {
                    // Both this call and the next rebuild SECTION_HEADER from the same result, so
                    // the adapter's header list matches the map's keys.
                    HashMap<String, List<ShowModel>> mapData = getSectionItemsWithHeader(responseModel.result);
                    AllChannelListAdapter adapter = new AllChannelListAdapter(activity, getAllSections(responseModel.result), mapData);
                    recyclerView.setAdapter(adapter);
                    fastScroller.setVisibility(View.VISIBLE);
                    sectionTitleIndicator.setVisibility(View.VISIBLE);
                    // The scroller was just shown; an empty result hides it again and sets
                    // fastScroller.hasItem to match.
                    if (responseModel.result.size() == 0) {
                        lin_empty_state.setVisibility(View.VISIBLE);
                        empty_state_text.setText("No record found.");
                        hasItem = false;
                        fastScroller.hasItem = false;
                        fastScroller.setVisibility(View.GONE);
                    } else {
                        lin_empty_state.setVisibility(View.GONE);
                        fastScroller.setVisibility(View.VISIBLE);
                        hasItem = true;
                        fastScroller.hasItem = true;
                    }
                }
            } catch (IOException e1) {
                // A parse failure shows the same empty state as an empty result.
                e1.printStackTrace();
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText("No record found.");
                hasItem = false;
                fastScroller.hasItem = false;
                fastScroller.setVisibility(View.GONE);
            }
            bar.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setFragmentTitle() {
        if (activity instanceof AppCompatActivity) {
            // The spinner replaces the title only when switcher categories exist; otherwise a
            // non-empty category name becomes the title.
            if (categoriesContentModels != null && categoriesContentModels.size() > 0) {
                setCategorySwitcherDropDown();
            } else if (!category_name.equalsIgnoreCase("")) {
                ((MainActivity) activity).setScreenTitle(category_name);
            }
        }
    }

    private void setCategorySwitcherDropDown() {
        ((MainActivity) activity).getSpinnnerInActionBar().setVisibility(View.VISIBLE);
        final CategorySwitcherSpinnerAdapter categorySwitcherSpinnerAdapter =
                new CategorySwitcherSpinnerAdapter(activity, R.layout.spinner_rows, categoriesContentModels, null);
        ((MainActivity) activity).getSpinnnerInActionBar().setAdapter(categorySwitcherSpinnerAdapter);
        ((MainActivity) activity).getSpinnnerInActionBar().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                try {
                    // Colours the text of the spinner's first child red when that child holds the
                    // row text view; any failure here, or in the fetch below, is caught and
                    // printed.
                    if (((RelativeLayout) parent.getChildAt(0)).findViewById(R.id.tv_category_item) != null) {
                        ((TextView) ((RelativeLayout) parent.getChildAt(0)).findViewById(R.id.tv_category_item)).setTextColor(Color.RED);
                    }
                    // Swapping only the code and fetching again reloads the list for the picked
                    // category.
                    params.put("category_code", categoriesContentModels.get(i).category_code);
                    bar.setVisibility(View.VISIBLE);
                    hitWebservice(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Selects the row whose name matches the current category, ignoring case; when names
        // repeat, the last match wins.
        for (int i = 0; i < categoriesContentModels.size(); i++) {
            if (category_name.length() > 0 && category_name.equalsIgnoreCase(categoriesContentModels.get(i).category_name))
                ((MainActivity) activity).getSpinnnerInActionBar().setSelection(i);
        }
    }

    @Override
    public void onError(String response, int requestCode) {
        // Unlike onResponse, the bar and the refresh spinner are stopped here even when the
        // fragment is detached.
        if (!activity.isFinishing() && isAdded()) {
            hasItem = false;
            fastScroller.hasItem = false;
            fastScroller.setVisibility(View.GONE);
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText("No record found.");
        }
        bar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Takes each channel's name from the first show in its list. An empty inner list throws
     * IndexOutOfBoundsException and stops the loop, so later channels get no header: lists
     * [[A1,A2],[],[C1]] yield headers [A] only.
     */
    private List<String> getAllSections(List<List<ShowModel>> responseModels) {
        SECTION_HEADER.clear();
        try {
            List<ShowModel> list;
            for (int i = 0; i < responseModels.size(); i++) {
                list = responseModels.get(i);
                SECTION_HEADER.add(list.get(0).channel_name);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return SECTION_HEADER;
    }

    /**
     * Maps header i to list i over the headers found, so channels after an empty list are left
     * out, and a repeated channel name keeps only its later list.
     */
    private HashMap<String, List<ShowModel>> getSectionItemsWithHeader(List<List<ShowModel>> responseModels) {
        HashMap<String, List<ShowModel>> mapData = new HashMap<>();
        List<String> sectionHeaders = getAllSections(responseModels);
        for (int i = 0; i < sectionHeaders.size(); i++) {
            mapData.put(sectionHeaders.get(i), responseModels.get(i));
        }
        return mapData;
    }

    @Override
    public void onRefresh() {
        // Set before hitWebservice so that call skips the centre progress bar while the swipe
        // spinner shows.
        barFlag = true;
        swipeRefreshLayout.setRefreshing(true);
        hitWebservice(activity);

    }

}
