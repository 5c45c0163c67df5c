/*
 * Lists live TV items fetched page by page from the server, or every result of a text search, in a
 * ListView whose header row is a resume card built from a locally saved live entry.
 * onActivityCreated reads the tab arguments, picks the module and filter, sends the first GET
 * request and wires the adapter, row clicks and a scroll listener that asks for further pages.
 * Pull-to-refresh starts again from page one. Each request uses request code 1 and the shared
 * params map, and onResponse appends each page, works out the page count from the first page and
 * rebuilds the resume header. Tapping a row or the resume card hands a charge code to
 * MainActivity, which fetches the video URL.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.adapters.LiveTvOptionItemsAdapter;
import com.lorrilix.axom.application.NexgTvApplication;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.AssetResponseModel;
import com.lorrilix.axom.models.LiveTvContentModel;
import com.lorrilix.axom.models.ServerResume;
import com.lorrilix.axom.models.ServerResumeModel;
import com.lorrilix.axom.models.ShowModel;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The list views, progress bar, empty-state views and isPullToRefresh flag used here are
 * inherited, and this fragment is its own listener for both network results and swipe-to-refresh.
 */
public class LiveTvFragment extends BaseListFragment implements ApiResponseListener, SwipeRefreshLayout.OnRefreshListener {

    private Activity activity;
    private View headerView;

    private LiveTvOptionItemsAdapter mAdapter;
    /**
     * Holds every row shown so far; each response appends to its result list, and a refresh or a
     * new search clears it.
     */
    private LiveTvContentModel liveTvContentModel;
    private ServerResumeModel serverResumeModel;
    private AssetResponseModel assetResponseModel;
    private ObjectMapper objectMapper;
    private String tab;
    private String from;
    /**
     * Prefix for the preference keys that hold the saved language and genre filters: "exclusive",
     * "original" or "livetv", chosen from the "from" argument.
     */
    private String module;
    private CardView fl_resume;
    /**
     * Page size used to turn the server's total count into a page count; requests send the same
     * value as the string "10".
     */
    private int limit = 10;
    private int currentPage = 1;
    private int totalPageCount = 1;
    /**
     * Shared by every request, so keys set once, such as header_tab_filter or search_text, ride
     * along on all later requests too.
     */
    HashMap<String, String> params = new HashMap<>();
    private ImageView thumbnailIV, thumbnailIV_liv;
    private TextView tv_title2, typeLiv, durationLiv, device_detailLiv, tv_marked_watched_wLive;
    private ProgressBar thumbnailProgressBar2;
    private Button bt_watch_live, bt_resume;
    private String type;
    private FrameLayout flLivImageContainer;
    private String search_name;
    private int clickedItemPosition = 0;
    /**
     * True from the moment a paged or search request is sent until onResponse or onError returns,
     * so the scroll listener cannot fire a second request for the same page.
     */
    boolean loadingMore = false;
    ShowModel showModel;
    Boolean isHeaderAdded = false;
    int height, width;
    /**
     * URL of the resume thumbnail, after any resizing by setSingleThumbnail.
     */
    String imageUrlLiveResume;

    private NetworkImageView channelLogo, channelLogo2;

    public LiveTvFragment() {
    }

    /**
     * Search mode: a non-null search_name makes the fragment skip the tab arguments, load results
     * once and disable paging and refresh.
     */
    public LiveTvFragment(String search_name) {

        this.search_name = search_name;
        params.put("search_text", search_name);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a screen view under the class's simple name each time the fragment is created.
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
        swipeRefreshLayout.setOnRefreshListener(this);

        // The screen width in pixels is kept for setSingleThumbnail, which picks a thumbnail size
        // by exact width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        // The header is inflated once per view creation and reused; showServerLiveResumeContent
        // later fills it and toggles its visibility.
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_resume_on_home, null);
        fl_resume = headerView.findViewById(R.id.fl_watch_live);
        flLivImageContainer = headerView.findViewById(R.id.fl_liv_image_container);

        liveTvContentModel = new LiveTvContentModel();

        // Each argument is lowercased, so a missing one throws inside the try; the exception is
        // printed and no page is requested.
        if (search_name == null) {
            try {
                tab = getArguments().getString("header_tab_filter").toLowerCase();
                type = getArguments().getString("type").toLowerCase();
                from = getArguments().getString("from").toLowerCase();

                // The module only changes which saved language and genre preferences are read in
                // getDataForSelectedTab.
                if (from.equalsIgnoreCase("exclusive")) {
                    module = "exclusive";
                } else if (from.equalsIgnoreCase("original")) {
                    module = "original";
                } else {
                    module = "livetv";
                }
                // A type of "all" sends an empty tab filter, so the server applies no tab
                // restriction.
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
        } else
            getDataForSearchData();


        bar.setVisibility(View.VISIBLE);

        // The header is added before the adapter is set, so ListView wraps the adapter and counts
        // the header as position 0.
        mlistView.addHeaderView(headerView);
        mAdapter = new LiveTvOptionItemsAdapter(activity, liveTvContentModel, this, type);
        mlistView.setAdapter(mAdapter);

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // The show at the clicked position is copied onto MainActivity as a fresh,
                // non-resume play, with the clicked thumbnail view, and mode 0 asks it to look up
                // the video URL.
                if (activity instanceof MainActivity) {
                    showModel = liveTvContentModel.getResult().get(position);
                    ((MainActivity) activity).asset_id = showModel._id;
                    ((MainActivity) activity).charge_code = showModel.code;
                    ((MainActivity) activity).isResume = false;
                    ((MainActivity) activity).currentTab = "2";
                    ((MainActivity) activity).packs = showModel.getPacks();
                    ((MainActivity) activity).iv_clicked_image = view.findViewById(R.id.thumbnail);
                    ((MainActivity) activity).getVideoUrlFromChargeCode(0);


                }

            }
        });

        mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // List positions include the header row. With the header and 10 items the count is
                // 11, so the next page is requested once the last visible position reaches 9. A
                // search comes back whole and a page still on its way is awaited, so neither asks.
                int threshold = 2;
                int count = mlistView.getCount();

                if (scrollState == SCROLL_STATE_IDLE) {
                    // Load the next page once the list has settled near its end
                    if (mlistView.getLastVisiblePosition() >= count - threshold) {

                        if (currentPage < totalPageCount && search_name == null && !loadingMore) {
                            if (currentPage < totalPageCount) {
                                currentPage++;

                                getDataForSelectedTab(currentPage);

                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Hides the action-bar spinner, then gives exclusive and original screens the home colours
     * with the bottom tabs hidden, and every other screen the live TV colours with the bottom tabs
     * shown.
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
    public void onResponse(String response, int requestCode) {
        // Responses that arrive after the fragment is detached or the activity is finishing are
        // dropped without touching any view.
        if (isAdded() && !activity.isFinishing()) {
            objectMapper = new ObjectMapper();
            if (requestCode == 1) {
                try {
                    // The page is parsed into a local model; only its result list is appended to
                    // the field, so the field keeps its own paging state.
                    LiveTvContentModel liveTvContentModel = objectMapper.readValue(response, LiveTvContentModel.class);

                    if (liveTvContentModel.getError_code() == 200) {
                        lin_empty_state.setVisibility(View.GONE);
                        bar.setVisibility(View.GONE);
                        // The page count is worked out only while the list is still empty, that is
                        // on the first page after a load or refresh.
                        if (this.liveTvContentModel.getResult().size() == 0) {
                            if (liveTvContentModel.count <= limit) {
                                totalPageCount = 1;
                            } else {
                                // Ceiling division: a count of 25 gives 25 / 10 = 2 with remainder
                                // 5, so totalPageCount becomes 3; a count of 10 or less gives 1.
                                totalPageCount = liveTvContentModel.count / limit;
                                if (liveTvContentModel.count % limit > 0) {
                                    totalPageCount = totalPageCount + 1;
                                }
                            }
                        }

                        // Relies on objectMapper having just been created above, since the resume
                        // parsing reuses it.
                        getResumeDataAndSetIt();
                        this.liveTvContentModel.addDataToList(liveTvContentModel.getResult());
                        mAdapter.notifyDataSetChanged();

                        if (this.liveTvContentModel.getResult().size() == 0) {
                            lin_empty_state.setVisibility(View.VISIBLE);
                            empty_state_text.setText(getResources().getString(R.string.filter_txt_nothing));
                        }

                    } else if (this.liveTvContentModel.getResult().size() == 0) {
                        lin_empty_state.setVisibility(View.VISIBLE);
                        empty_state_text.setText(getResources().getString(R.string.filter_txt_nothing));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (this.liveTvContentModel.getResult().size() == 0) {
                        lin_empty_state.setVisibility(View.VISIBLE);
                        empty_state_text.setText(getResources().getString(R.string.filter_txt_nothing));
                    }
                }
            }

            // Runs for every response, success or failure, so the spinner, refresh indicator and
            // loading flag are always reset.
            bar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            loadingMore = false;
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        if (isAdded() && !activity.isFinishing()) {
            if (requestCode == 1) {
                // A failed request keeps the rows already on screen. The no-connection message
                // appears only when the list is empty. A failed next page is asked for again.
                if (liveTvContentModel.getResult().size() == 0) {
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(getResources().getString(R.string.no_internet_connection));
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
     * Search results arrive in one request with no page number, so the list is cleared first and
     * the scroll listener never asks for more.
     */
    public void getDataForSearchData() {
        bar.setVisibility(View.VISIBLE);
        if (liveTvContentModel != null)
            liveTvContentModel.getResult().clear();
        params.put("type", "livetv");
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        params.put("search_text", search_name);

        Map<String, String> headers = new HashMap<>();
        // Set before the request so a scroll that settles near the end while results are still on
        // their way does not start a page request.
        loadingMore = true;
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        // Request code 1 is the value onResponse and onError check before touching the list.
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.URL.path, params, headers, this, "LiveTv", 1);
    }

    /**
     * Fetches one page and lets onResponse append it; the caller is responsible for setting
     * currentPage to the page asked for.
     */
    public void getDataForSelectedTab(int pageNo) {
        // With module "livetv" these read the keys "livetvlanguage" and "livetvgenre".
        String language = AppSharedPrefrence.getString(activity, module + "language");
        String genre = AppSharedPrefrence.getString(activity, module + "genre");

        params.put("type", "livetv");

        params.put("genre", genre);
        params.put("language", language);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        params.put("limit", "10");

        params.put("page_no", Integer.toString(pageNo));

        Map<String, String> headers = new HashMap<>();
        loadingMore = true;
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.URL.path, params, headers, this, "LiveTv", 1);
    }

    /**
     * Full reload used by pull-to-refresh: resets to page 1 and empties the list so onResponse
     * recomputes the page count.
     */
    public void getDataForSelectedTab() {

        // A pull-to-refresh already shows its own indicator, so the centre progress bar is shown
        // only for other reloads; the flag is cleared for the next call.
        if (!isPullToRefresh)
            bar.setVisibility(View.VISIBLE);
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
        try {
            // Search results are not reloaded; the refresh indicator is simply stopped.
            if (search_name == null) {

                if (liveTvContentModel != null)
                    liveTvContentModel.getResult().clear();

                // Marks the reload as a pull so getDataForSelectedTab leaves the centre progress
                // bar hidden.
                isPullToRefresh = true;
                currentPage = 1;
                getDataForSelectedTab();


            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void notifyAdapter() {
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Fills the header resume card from serverResume and wires its play, thumbnail and
     * mark-as-watched actions; when serverResume is null the views keep their earlier text and
     * visibility.
     */
    private void showServerLiveResumeContent(final View headerView, final ServerResume serverResume, final int count) {
        thumbnailProgressBar2 = headerView.findViewById(R.id.pb_thumbnail2);
        tv_title2 = headerView.findViewById(R.id.tv_show_title_live);
        typeLiv = headerView.findViewById(R.id.type_live);
        durationLiv = headerView.findViewById(R.id.duration_live);
        device_detailLiv = headerView.findViewById(R.id.device_detail_live);
        tv_marked_watched_wLive = headerView.findViewById(R.id.tv_marked_watch2);
        thumbnailIV_liv = headerView.findViewById(R.id.thumbnail2);

        bt_watch_live = headerView.findViewById(R.id.button2);

        ImageLoader imageLoader = NexgTvApplication.getInstance().getImageLoader();

        if (serverResume != null) {
            headerView.setVisibility(View.VISIBLE);
            fl_resume.setVisibility(View.VISIBLE);

            tv_title2.setText(serverResume.name);
            typeLiv.setVisibility(View.VISIBLE);
            device_detailLiv.setVisibility(View.GONE);
            durationLiv.setText(serverResume.duration);
            // The title view is set twice, so the entry's title replaces its name.
            tv_title2.setText(serverResume.title);
            // The count argument is passed along but the URL depends only on the image and type.
            imageUrlLiveResume = getImageUrlforResumeServerContent(count, serverResume.image, serverResume.type);


        }

        // Tapping the card starts the saved item as a resume with progress 0, using mode 1 of the
        // video URL lookup.
        fl_resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).isResume = true;
                ((MainActivity) activity).charge_code = serverResume.charge_code;
                ((MainActivity) activity).resumeProgressTime = 0L;
                ((MainActivity) activity).getVideoUrlFromChargeCode(1);
            }
        });

        // Loaded through the application's shared Volley ImageLoader; the progress bar is hidden
        // on success or failure, while a response without a bitmap leaves it showing.
        imageLoader.get(imageUrlLiveResume, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response != null && response.getBitmap() != null) {
                    thumbnailIV_liv.setImageBitmap(response.getBitmap());
                    thumbnailProgressBar2.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                thumbnailProgressBar2.setVisibility(View.INVISIBLE);
            }
        });

        bt_watch_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).isResume = true;
                ((MainActivity) activity).charge_code = serverResume.charge_code;
                ((MainActivity) activity).resumeProgressTime = 0L;
                ((MainActivity) activity).getVideoUrlFromChargeCode(1);
            }
        });
        // Mark as watched empties the saved resume entry and hides the card, so the next response
        // builds no resume header.
        tv_marked_watched_wLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSharedPrefrence.putString(activity, "ResumeDataSaveLivePrefrence", "");
                fl_resume.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only image URLs containing "upload" are rewritten to a sized variant; any other URL is used
     * unchanged.
     */
    private String getImageUrlforResumeServerContent(int count, String imageUrl, String type) {
        if (imageUrl.contains("upload")) {
            return setSingleThumbnail(imageUrl, type);

        } else
            return imageUrl;

    }

    /**
     * Inserts a width and height segment after "upload/" that depends on the exact screen width,
     * and for live TV also sets the image container to that height in pixels.
     */
    public String setSingleThumbnail(String image, String type) {
        final int height;
        String subString = "upload/";

        int width = this.width;
        // Only widths of exactly 480, 720 or 1080 pixels get their own sizes; any other width,
        // including 0 before onActivityCreated sets it, falls to w_720,h_600.
        if (width == 480) {
            subString = subString + "w_480,h_160/";
            height = 160;
        } else if (width == 720) {
            subString = subString + "w_520,h_450/";
            height = 450;
        } else if (width == 1080) {
            subString = subString + "w_520,h_600/";
            height = 600;
        } else {
            subString = subString + "w_720,h_600/";
            height = 600;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        // Other types keep the container's layout height.
        if (type.equalsIgnoreCase("livetv")) {
            flLivImageContainer.setLayoutParams(params);
        }


        // For a 1080-pixel screen "…/upload/abc.jpg" becomes "…/upload/w_520,h_600/abc.jpg"; every
        // occurrence of "upload/" is replaced.
        return image.replace("upload/", subString);

    }

    /**
     * Called on each successful page response, so the resume header is rebuilt from preferences
     * every time a page arrives.
     */
    private void getResumeDataAndSetIt() {
        try {
            // The wrapped string always carries error_code 200, so the check below passes whenever
            // it parses.
            String response = finalJsonResponse();
            JSONObject jsonObject = new JSONObject(response);
            String errorCode = jsonObject.getString("error_code");
            if (errorCode.equalsIgnoreCase("200")) {
                isHeaderAdded = true;
                serverResumeModel = objectMapper.readValue(response, ServerResumeModel.class);

                // Only the first saved entry is shown. With no saved entry the result array is
                // empty, so the lookup throws and the catch leaves the header unchanged.
                showServerLiveResumeContent(headerView, serverResumeModel.getResult().get(0), serverResumeModel.getCount());
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Wraps the locally saved live resume entry in a server-style response
    private String finalJsonResponse() {
        // The saved text is pasted between the brackets unchanged, so it has to be JSON object
        // text for the parse to succeed.
        String finalResponse = "{" + "\"error_code\": 200," + "\"error_string\": \"msg\" ," + "\"result\": [";


        // With nothing saved the result is {"error_code": 200,"error_string": "msg" ,"result":
        // []}.
        if (AppSharedPrefrence.getString(activity, "ResumeDataSaveLivePrefrence") != "") {
            String data = AppSharedPrefrence.getString(activity, "ResumeDataSaveLivePrefrence");
            finalResponse = finalResponse + data;
        }


        finalResponse = finalResponse + "]" + "}";
        return finalResponse;
    }


}
