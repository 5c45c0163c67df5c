/*
 * Hosts the app's screens as fragments in R.id.container. The drawer and the bottom tabs both go
 * through openScreen, which either starts an activity or calls loadFragment; loadFragment clears
 * the back stack and resets the toolbar. The filter runs as a chain of replies:
 * requestFilterChoices fetches languages, that reply fetches genres, that reply opens the dialog,
 * and applyFilter writes the prefs and asks the current fragment to reload. Every request of this
 * class answers through onResponse, which dispatches on the request code after it checks for the
 * session-ending codes. Player and playlist calls go straight to the PlaybackController made in
 * onCreate.
 */
package com.lorrilix.axom.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrilix.axom.R;
import com.lorrilix.axom.accsite.ActivityVCId;
import com.lorrilix.axom.adapters.SearchContainerAdapter;
import com.lorrilix.axom.fragments.ExclusiveFragment;
import com.lorrilix.axom.fragments.LiveTvContainerFragment;
import com.lorrilix.axom.fragments.MyPlayListContainerFragment;
import com.lorrilix.axom.fragments.NewVouchersFragment;
import com.lorrilix.axom.fragments.OperatorDialogFragment;
import com.lorrilix.axom.fragments.PrivacyPolicyFragment;
import com.lorrilix.axom.fragments.QualityDialogFragment;
import com.lorrilix.axom.fragments.RecentlyWatchedFragment;
import com.lorrilix.axom.fragments.TvGuideFragment;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.AssetModel;
import com.lorrilix.axom.models.MenuTabModel;
import com.lorrilix.axom.models.MoviesContentModel;
import com.lorrilix.axom.search.HighlightRenderer;
import com.lorrilix.axom.search.HighlightedResult;
import com.lorrilix.axom.search.ListItems;
import com.lorrilix.axom.search.SearchResultsJsonParser;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;
import com.lorrilix.axom.utils.MyViewPager;
import com.lorrilix.axom.utils.PagerSlidingTabStrip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hub: toolbar (title, action-bar spinner, search, filter, delete playlist), a drawer that
 * opens every top-level screen, bottom tabs and the container the screens' fragments are placed
 * in. The screens drive the toolbar through the public methods below.
 */
public class MainActivity extends AppCompatActivity implements ApiResponseListener,
        OperatorDialogFragment.OperatorChangeListener, QualityDialogFragment.QualityChangeListener {

    /** Request code of My Reminders; RESULT_OK opens the TV guide. */
    private static final int REQUEST_REMINDERS = 11;
    /** Request codes of the search suggestions and of the filter's languages and genres. */
    private static final int REQUEST_SEARCH = 2;
    /**
     * The genres request is sent only from the languages reply, so when the dialog opens it has
     * both lists.
     */
    private static final int REQUEST_FILTER_LANGUAGES = 3;
    private static final int REQUEST_FILTER_GENRES = 4;

    /** Drawer entries, in order; each is also the screen's title. */
    private static final int[] DRAWER_ITEMS = {R.string.tab_live_tv, R.string.tv_guide, R.string.exclusive,
            R.string.my_playlist, R.string.recently_watched, R.string.hub_vouchers, R.string.privacy_policy,
            R.string.my_Profile, R.string.my_reminder, R.string.tv_manage, R.string.hub_card_nsc};

    /**
     * Public, and assigned in onCreate; they are null until then.
     */
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;

    /** The asset to play, set by the lists before getVideoUrlFromChargeCode. */
    public String charge_code = "";
    public String asset_id = "";
    public String packs = "";
    public String currentTab = "";
    public boolean isResume;
    public long resumeProgressTime;
    /** Thumbnail of the row that was tapped. */
    public ImageView iv_clicked_image;
    /** Last recommendations shown below the player. */
    public MoviesContentModel pipModel;
    /** Text of the last submitted search. */
    public String search_name = "";

    private Spinner spinner;
    private SearchView searchView;
    private TextView tv_search, tv_filter, tv_delete_playlist;
    private LinearLayout ll_bottom_tabs, ll_search_results;
    private ListView lv_suggestions;
    private PagerSlidingTabStrip search_tabs;
    private MyViewPager search_pager;
    /**
     * The suggestion adapter wraps this same list, and onResponse clears and refills it in place
     * before notifying, so the field must keep this instance.
     */
    private List<HighlightedResult<ListItems>> suggestions = new ArrayList<>();
    /** True from a typed change until the search is submitted or closed. */
    private boolean wantSuggestions;
    /** Modules and languages of the filter being opened. */
    private String[] filterModules;
    /**
     * Replaced by each languages reply and read when the following genres reply opens the dialog.
     */
    private List<String> filterLanguages = new ArrayList<>();
    /** The player (layout_player) and the playlist calls; the player members below use it. */
    private PlaybackController playbackController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toggle ties the toolbar's navigation icon to the drawer; syncState after the
        // listener is added makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.hub_open_drawer, R.string.hub_close_drawer);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        spinner = (Spinner) findViewById(R.id.spinner_action_bar);
        searchView = (SearchView) findViewById(R.id.search_view);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_filter = (TextView) findViewById(R.id.tv_filter);
        tv_delete_playlist = (TextView) findViewById(R.id.tv_delete_playlist);
        ll_bottom_tabs = (LinearLayout) findViewById(R.id.ll_bottom_tabs);
        ll_search_results = (LinearLayout) findViewById(R.id.ll_search_results);
        lv_suggestions = (ListView) findViewById(R.id.lv_search_suggestions);
        search_tabs = (PagerSlidingTabStrip) findViewById(R.id.search_tabs);
        search_pager = (MyViewPager) findViewById(R.id.search_pager);

        // Must exist before openPushAsset below, because a pushed code starts playback through it.
        playbackController = new PlaybackController(this);
        initDrawer();
        initBottomTabs();
        initSearch();
        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFilterChoices();
            }
        });
        tv_delete_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteShownPlayList();
            }
        });

        // On a recreation the FragmentManager restores the shown fragment itself, and loading live
        // TV again would replace it.
        if (savedInstanceState == null) {
            openScreen(R.string.tab_live_tv);
        }
        // Runs on every create, recreations included; an intent without "code" changes nothing.
        openPushAsset(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this notification intent instead of the one
        // the activity was created with.
        setIntent(intent);
        openPushAsset(intent);
    }

    /** A notification's intent carries the asset's "code": play it. */
    private void openPushAsset(Intent intent) {
        String code = intent.getStringExtra("code");
        if (!TextUtils.isEmpty(code)) {
            // For example, a push with code "X" sets charge_code to "X", clears asset_id and packs
            // left by an earlier tap, turns resume off and plays with from 0, not the live-channel
            // resume value 1.
            charge_code = code;
            asset_id = "";
            packs = "";
            isResume = false;
            getVideoUrlFromChargeCode(0);
        }
    }

    private void initDrawer() {
        // Built index for index from DRAWER_ITEMS, so a tapped row's position maps straight back
        // to its string id in onItemClick.
        String[] titles = new String[DRAWER_ITEMS.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(DRAWER_ITEMS[i]);
        }
        ListView lv_drawer = (ListView) findViewById(R.id.lv_drawer);
        lv_drawer.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        lv_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                openScreen(DRAWER_ITEMS[position]);
            }
        });
    }

    private void initBottomTabs() {
        // Each pair is a view id and the drawer string id it opens, so a bottom tab shows the same
        // screen as the drawer entry of that title; tab is final so each listener keeps its own
        // pair.
        final int[][] tabs = {{R.id.bottom_live_tv, R.string.tab_live_tv}, {R.id.bottom_tv_guide, R.string.tv_guide},
                {R.id.bottom_my_playlist, R.string.my_playlist}, {R.id.bottom_recently_watched, R.string.recently_watched}};
        for (final int[] tab : tabs) {
            findViewById(tab[0]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openScreen(tab[1]);
                }
            });
        }
    }

    /**
     * Opens the screen of a drawer entry: a fragment in the container, or an activity.
     */
    private void openScreen(int item) {
        // Switches on string resource ids; an id not listed does nothing.
        switch (item) {
            case R.string.tab_live_tv:
                loadFragment(new LiveTvContainerFragment(), item);
                break;
            case R.string.tv_guide:
                loadTVGuideFragment();
                break;
            case R.string.exclusive:
                loadFragment(new ExclusiveFragment(), item);
                break;
            case R.string.my_playlist:
                loadFragment(new MyPlayListContainerFragment(), item);
                break;
            case R.string.recently_watched:
                loadFragment(new RecentlyWatchedFragment(), item);
                break;
            case R.string.hub_vouchers:
                loadFragment(new NewVouchersFragment(), item);
                break;
            case R.string.privacy_policy:
                loadFragment(new PrivacyPolicyFragment(), item);
                break;
            case R.string.my_Profile:
                // These entries start activities and leave the toolbar, the container and the back
                // stack as they are.
                startActivity(new Intent(this, MyProfileActivity.class));
                break;
            case R.string.my_reminder:
                // Started for a result so that onActivityResult can open the TV guide when it gets
                // REQUEST_REMINDERS with RESULT_OK.
                startActivityForResult(new Intent(this, MyRemindersActivity.class), REQUEST_REMINDERS);
                break;
            case R.string.tv_manage:
                startActivity(new Intent(this, ManageLanguageActivity.class));
                break;
            case R.string.hub_card_nsc:
                startActivity(new Intent(this, ActivityVCId.class));
                break;
            default:
                break;
        }
    }

    /**
     * Places a top-level screen in the container with the toolbar in its plain state; the screen
     * then sets its own colours, icons and title.
     */
    private void loadFragment(Fragment fragment, int title) {
        // closeSearch goes first so the container is visible again and any result pages are
        // detached before the new screen appears.
        closeSearch();
        setScreenTitle(getString(title));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        spinner.setVisibility(View.GONE);
        filterIcon(false);
        showSearchIcon();
        hideDeletePlayListButton();
        showBottomTab();
        // Popping inclusively from null drops every entry addFragment stacked, so back from a
        // top-level screen leaves the activity instead of reopening an old inner screen.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // No addToBackStack here: top-level screens replace each other and are not stacked.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Opens a screen reached from inside another (a channel's catch-up, a category's channels) in
     * its place; back returns to the screen it came from.
     */
    public void addFragment(Fragment fragment) {
        closeSearch();
        // Stacked, so back pops to the screen it replaced; the next loadFragment removes the
        // entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    /** My Playlist asks to confirm, then deletes the playlist on its shown tab. */
    private void deleteShownPlayList() {
        // On any other screen, or with an empty container, the button does nothing.
        Fragment current = currentFragment();
        if (current instanceof MyPlayListContainerFragment) {
            ((MyPlayListContainerFragment) current).getPlayListId();
        }
    }

    private Fragment currentFragment() {
        // Null when the container holds no fragment; every instanceof test in the callers is then
        // false.
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public void loadTVGuideFragment() {
        loadFragment(new TvGuideFragment(), R.string.tv_guide);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, and reminders closed without RESULT_OK, leave the current screen as it
        // is.
        if (requestCode == REQUEST_REMINDERS && resultCode == RESULT_OK) {
            loadTVGuideFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then an open search; only then does the default pop an
        // addFragment entry or finish the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (searchView.getVisibility() == View.VISIBLE) {
            closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    // ---- toolbar, as the screens drive it ----

    public void setScreenTitle(String title) {
        // Depends on setSupportActionBar(toolbar) in onCreate having installed the toolbar as the
        // action bar.
        getSupportActionBar().setTitle(title);
    }

    /** The spinner the TV guide's categories use in the toolbar. */
    public Spinner getSpinnnerInActionBar() {
        // loadFragment hides this spinner on every top-level change, so a screen that uses it has
        // to show it again.
        return spinner;
    }

    public void hideScreenDropdown() {
        spinner.setVisibility(View.GONE);
    }

    public void showBottomTab() {
        ll_bottom_tabs.setVisibility(View.VISIBLE);
    }

    public void hideBottomTab() {
        ll_bottom_tabs.setVisibility(View.GONE);
    }

    /** Shows the search and filter icons. */
    public void showActionBarMenus() {
        // Visibility only; the next loadFragment hides the filter again and shows search.
        tv_search.setVisibility(View.VISIBLE);
        tv_filter.setVisibility(View.VISIBLE);
    }

    /** Hides the search and filter icons. */
    public void hideActionBarMenus() {
        tv_search.setVisibility(View.GONE);
        tv_filter.setVisibility(View.GONE);
    }

    public void filterIcon(boolean show) {
        tv_filter.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showSearchIcon() {
        tv_search.setVisibility(View.VISIBLE);
    }

    /** Marks the filter icon while a language or genre filter is stored for the screen. */
    public void isFilterApplied(boolean applied) {
        // Only the icon's text changes between the two strings; visibility is left to filterIcon.
        tv_filter.setText(applied ? R.string.hub_filter_on : R.string.hub_filter);
    }

    public void showDeletePlayListButton() {
        tv_delete_playlist.setVisibility(View.VISIBLE);
    }

    public void hideDeletePlayListButton() {
        tv_delete_playlist.setVisibility(View.GONE);
    }

    // ---- filter ----

    /**
     * The modules whose "language"/"genre" prefs the current screen reads: livetv, exclusive (its
     * original pages read "original") or tvguide; null on screens without a filter.
     */
    private String[] filterModules() {
        Fragment current = currentFragment();
        if (current instanceof LiveTvContainerFragment) {
            return new String[]{"livetv"};
        }
        if (current instanceof ExclusiveFragment) {
            // The first module of each array is the one whose stored values tick the boxes, while
            // applyFilter writes every module listed.
            return new String[]{"exclusive", "original"};
        }
        if (current instanceof TvGuideFragment) {
            return new String[]{"tvguide"};
        }
        return null;
    }

    /** Asks for the filter's choices: the languages, then (on their reply) the genres. */
    private void requestFilterChoices() {
        // Kept in a field because the dialog opens only after two asynchronous replies; on a
        // screen with no filter nothing is sent.
        filterModules = filterModules();
        if (filterModules != null) {
            // The reply comes back to onResponse as REQUEST_FILTER_LANGUAGES.
            ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.LANGUAGE_FILTER.path, catalogueParams(),
                    sessionHeaders(), this, "filter", REQUEST_FILTER_LANGUAGES);
        }
    }

    /**
     * Check boxes of the languages and genres, ticked as stored for the screen; Apply stores the
     * ticked ones as a JSON array and reloads the screen, Clear drops them.
     */
    private void showFilterDialog(List<String> genres) {
        // Copied into a final local so that Apply and Clear write the modules of the screen this
        // dialog was opened for, even if a later filter tap changes the field.
        final String[] modules = filterModules;
        View view = getLayoutInflater().inflate(R.layout.dialog_filter, null);
        // The stored value is "" or the JSON array text that checked wrote; addChoices ticks the
        // boxes against it.
        final List<CheckBox> languageBoxes = addChoices((LinearLayout) view.findViewById(R.id.ll_filter_languages),
                filterLanguages, AppSharedPrefrence.getString(this, modules[0] + "language"));
        final List<CheckBox> genreBoxes = addChoices((LinearLayout) view.findViewById(R.id.ll_filter_genres),
                genres, AppSharedPrefrence.getString(this, modules[0] + "genre"));

        new AlertDialog.Builder(this)
                .setTitle(R.string.hub_filter)
                .setView(view)
                .setPositiveButton(R.string.hub_apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Apply with nothing ticked stores "" for that list, the same as Clear.
                        applyFilter(modules, checked(languageBoxes), checked(genreBoxes));
                    }
                })
                .setNegativeButton(R.string.hub_clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear writes "" for both keys of every module and reloads the screen.
                        applyFilter(modules, "", "");
                    }
                })
                .show();
    }

    private List<CheckBox> addChoices(LinearLayout parent, List<String> choices, String stored) {
        List<CheckBox> boxes = new ArrayList<>();
        for (String choice : choices) {
            CheckBox box = new CheckBox(this);
            box.setText(choice);
            // The quoted choice is matched against the stored text: stored ["Hindi","Tamil Nadu"]
            // ticks Hindi, because it contains "\"Hindi\"", but not Tamil, because "\"Tamil\""
            // does not occur in it; a stored "" ticks nothing.
            box.setChecked(stored.contains(JSONObject.quote(choice)));
            parent.addView(box);
            boxes.add(box);
        }
        return boxes;
    }

    /**
     * The ticked boxes' texts as a JSON array ("" for none), so that any choice is longer than the
     * five characters the lists take for "no filter".
     */
    private static String checked(List<CheckBox> boxes) {
        // Ticked texts keep the order the boxes have in the dialog.
        List<String> texts = new ArrayList<>();
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                texts.add(box.getText().toString());
            }
        }
        // JSONArray writes each text in the same quoted form that JSONObject.quote gives, so
        // addChoices finds them again when the dialog next opens.
        return texts.isEmpty() ? "" : new JSONArray(texts).toString();
    }

    /** Writes module+"language"/"genre" and reloads the current screen through its reload method. */
    private void applyFilter(String[] modules, String language, String genre) {
        // The same pair goes under every module, so the exclusive screen gets both its "exclusive"
        // and its "original" keys.
        for (String module : modules) {
            AppSharedPrefrence.putString(this, module + "language", language);
            AppSharedPrefrence.putString(this, module + "genre", genre);
        }
        Fragment current = currentFragment();
        // Each screen type has its own reload call; the current fragment matches at most one of
        // these tests.
        if (current instanceof LiveTvContainerFragment) {
            ((LiveTvContainerFragment) current).hitLiveTvFilterService();
        }
        if (current instanceof ExclusiveFragment) {
            ((ExclusiveFragment) current).hitExclusiveFilterService();
        }
        if (current instanceof TvGuideFragment) {
            ((TvGuideFragment) current).hitFilterService(this);
        }
    }

    private HashMap<String, String> catalogueParams() {
        HashMap<String, String> params = new HashMap<>();
        // The keys are sent spelled as written here; every hub request builds on this map.
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        return params;
    }

    private Map<String, String> sessionHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The session id stored by the OTP step goes in as the authorization header.
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        return headers;
    }

    // ---- search ----

    private void initSearch() {
        searchView.setQueryHint(getString(R.string.hub_search_hint));
        // The adapter holds the suggestions list itself, so refilling the list and calling
        // notifyDataSetChanged redraws the rows.
        lv_suggestions.setAdapter(new ArrayAdapter<HighlightedResult<ListItems>>(this, android.R.layout.simple_list_item_1, suggestions) {
            private final HighlightRenderer renderer = new HighlightRenderer(MainActivity.this);

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // A row shows the rendered highlight of "name", while a tap submits the plain
                // title of the result.
                row.setText(renderer.renderHighlights(getItem(position).getHighlight("name").getHighlightedValue()));
                return row;
            }
        });
        lv_suggestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passing true submits the query, so onQueryTextSubmit runs showSearchResults with
                // that title.
                searchView.setQuery(suggestions.get(position).getResult().getTitle(), true);
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setVisibility(View.VISIBLE);
                // Un-iconifying expands the field so the user can type at once.
                searchView.setIconified(false);
                tv_search.setVisibility(View.GONE);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showSearchResults(query.trim());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Every non-blank change sends a request; blank or whitespace-only text hides the
                // list without querying.
                if (text.trim().length() > 0) {
                    requestSuggestions(text.trim());
                } else {
                    suggestions.clear();
                    lv_suggestions.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    private void requestSuggestions(String text) {
        // A suggestions reply is shown only while this flag is set; a submit or close clears it,
        // so a reply that arrives late is dropped.
        wantSuggestions = true;
        HashMap<String, String> params = catalogueParams();
        params.put("search_text", text);
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.SEARCH.path, params, sessionHeaders(), this,
                "search", REQUEST_SEARCH);
    }

    /** Result tabs of a submitted search (SearchContainerAdapter); search_name keeps the text. */
    private void showSearchResults(String query) {
        // A query that is empty after trimming leaves the screen as it is.
        if (query.length() == 0) {
            return;
        }
        search_name = query;
        wantSuggestions = false;
        lv_suggestions.setVisibility(View.GONE);
        // Only the live TV tab is built; SearchContainerAdapter receives the query through
        // search_name.
        MenuTabModel liveTv = new MenuTabModel();
        liveTv.type = "livetv";
        liveTv.show_type = getString(R.string.tab_live_tv);
        List<MenuTabModel> tabs = new ArrayList<>();
        tabs.add(liveTv);
        // A fresh adapter on each submit replaces the result pages of the previous search.
        search_pager.setAdapter(new SearchContainerAdapter(getSupportFragmentManager(), tabs, search_name));
        search_tabs.setViewPager(search_pager);
        ll_search_results.setVisibility(View.VISIBLE);
        // The container is hidden, not removed, so closeSearch can show the same screen again.
        findViewById(R.id.container).setVisibility(View.GONE);
    }

    private void closeSearch() {
        // Passing false clears the text without submitting, so no search runs.
        searchView.setQuery("", false);
        wantSuggestions = false;
        searchView.setVisibility(View.GONE);
        lv_suggestions.setVisibility(View.GONE);
        ll_search_results.setVisibility(View.GONE);
        findViewById(R.id.container).setVisibility(View.VISIBLE);
        // Detaching the adapter drops the result pages of the last search.
        search_pager.setAdapter(null);
        tv_search.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Replies that arrive after the activity started finishing are ignored.
        if (isFinishing()) {
            return;
        }
        JSONObject reply;
        try {
            reply = new JSONObject(response);
        } catch (JSONException e) {
            // An unreadable reply is handled as a failure with the same request code: a search
            // hides its suggestions, any other request shows a toast.
            onError(e.toString(), requestCode);
            return;
        }
        String code = reply.optString("error_code");
        // These codes end the session whatever the request was: all prefs are cleared and the app
        // restarts at SplashActivity. They are checked before any request-code branch.
        if (code.equals("201") || code.equals("220")) {
            AppSharedPrefrence.clearAllPrefs(this);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else if (requestCode == REQUEST_SEARCH && wantSuggestions) {
            // The list is cleared even when the parser returns null, so stale suggestions vanish
            // and the list is hidden.
            List<HighlightedResult<ListItems>> results = new SearchResultsJsonParser().parseResults(reply);
            suggestions.clear();
            if (results != null) {
                suggestions.addAll(results);
            }
            ((ArrayAdapter<?>) lv_suggestions.getAdapter()).notifyDataSetChanged();
            lv_suggestions.setVisibility(suggestions.isEmpty() ? View.GONE : View.VISIBLE);
        } else if (requestCode == REQUEST_FILTER_LANGUAGES) {
            // Language rows whose isBlock is "1" are left out; the genres request is made only
            // now.
            filterLanguages = names(reply, "language_name", "isBlock");
            HashMap<String, String> params = catalogueParams();
            params.put("type", "category");
            ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.BROWSE_ALL_CHANNEL.path, params,
                    sessionHeaders(), this, "filter", REQUEST_FILTER_GENRES);
        } else if (requestCode == REQUEST_FILTER_GENRES) {
            // Genres are not filtered by any block key.
            showFilterDialog(names(reply, "category_name", null));
        }
    }

    /** The key's values in the reply's result rows, leaving out rows whose blockKey is "1". */
    private static List<String> names(JSONObject reply, String key, String blockKey) {
        List<String> names = new ArrayList<>();
        JSONArray rows = reply.optJSONArray("result");
        // A missing or non-array "result" gives an empty list, and the dialog then shows no boxes
        // for it.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // For example, rows {"language_name":"Hindi","isBlock":"0"},
            // {"language_name":"Tamil","isBlock":"1"} and {"language_name":""} give ["Hindi"].
            if (row != null && row.optString(key).length() > 0 && (blockKey == null || !row.optString(blockKey).equals("1"))) {
                names.add(row.optString(key));
            }
        }
        return names;
    }

    @Override
    public void onError(String error, int requestCode) {
        // A failed suggestion request only hides the list; filter failures and unreadable replies
        // show the no-connection toast.
        if (requestCode == REQUEST_SEARCH) {
            lv_suggestions.setVisibility(View.GONE);
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
        }
    }

    // ---- player and playlists, handed to PlaybackController ----

    /** Called by the lists to play charge_code (1: resume of a live channel). */
    public void getVideoUrlFromChargeCode(int from) {
        // from is passed on unchanged; the player works from the public charge_code, asset_id,
        // packs and resume fields set before this call.
        playbackController.getVideoUrlFromChargeCode(from);
    }

    /** Called before a share chooser opens over the player. */
    public void checkPlayerIsRunning() {
        playbackController.checkPlayerIsRunning();
    }

    /** Called with an asset watched from a playlist, for recently watched. */
    public void checkDataBaseForLimit(AssetModel assetModel) {
        playbackController.checkDataBaseForLimit(assetModel);
    }

    /** Called by recently watched to add an asset of that type and media type to a playlist. */
    public void getPlayList(String type, String mediaType) {
        playbackController.pickPlayList();
    }

    /** Called to add asset_id to a playlist. */
    public void getPlayListFromPlayer() {
        playbackController.pickPlayList();
    }

    /** Called by My Playlist, after the user confirms, to delete that playlist. */
    public void deletePlayList(String playlistId) {
        playbackController.deletePlayList(playlistId);
    }

    /** The operator picked for a pack the user lacks (OperatorDialogFragment). */
    @Override
    public void onOperatorChangeClick(int position) {
        // The picked position is forwarded unchanged; the controller holds the operator list it
        // indexes.
        playbackController.onOperatorChangeClick(position);
    }

    /** The bitrate picked (QualityDialogFragment). */
    @Override
    public void onQualityChangeClick(int position) {
        playbackController.onQualityChangeClick(position);
    }
}
