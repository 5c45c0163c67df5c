/*
 * Shows the playlists of the session stored in shared preferences as swipeable tabs. onCreateView
 * inflates the screen, hides the host's delete-playlist button and sends one GET for the playlist
 * list, with this fragment as listener. onResponse parses the reply into PlayListArrayListModel.
 * For code 200 with at least one entry, intViewPager builds one page per playlist and links the
 * tab strip to it. Its page-change listener then shows the delete button for every playlist except
 * one named "default". getPlayListId and notifyAdapter forward to the FragmentPlayList on the
 * current page, so they need that pager setup to have run.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.adapters.MyPlayListContainerAdapter;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.PlayListArrayListModel;
import com.lorrilix.axom.models.PlayListModel;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.MyViewPager;
import com.lorrilix.axom.utils.PagerSlidingTabStrip;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPlayListContainerFragment extends BasePagerFragment implements ApiResponseListener
{
    private ObjectMapper objectMapper;
    private Activity activity;
    /**
     * Request parameters kept across calls; getPlayList puts the same three keys each time, so a
     * repeat call overwrites them rather than adding more.
     */
    private HashMap<String,String> params = new HashMap<>();
    private  View view;
    private PagerSlidingTabStrip tabs;
    private ProgressBar bar;
    TextView empty_state_text, blank_state_text;
    public LinearLayout audio_player_controls_container;

    LocalBroadcastManager localBroadcastManager;
    /**
     * Set only by intViewPager; it stays null until a response with code 200 and a non-empty list
     * arrives, and getPlayListId and notifyAdapter depend on it.
     */
    private MyPlayListContainerAdapter adapter;

    /**
     * The host must be MainActivity, because the delete-button call below casts to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_my_playlist_container, container, false);
        activity = getActivity();
        empty_state_text = (TextView) view.findViewById(R.id.empty_text);
        blank_state_text = (TextView) view.findViewById(R.id.blank_text);
        bar =(ProgressBar) view.findViewById(R.id.pbar);

        // onResponse and onError use pager and tabs, so they have to be delivered after the two
        // lookups below have run.
        getPlayList();
        pager = (MyViewPager) view.findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

        ((MainActivity)activity).hideDeletePlayListButton();

        FirebaseAnalyticsTracker.getInstance(getActivity()).trackScreenView(getClass().getSimpleName());
        return view;
    }

    /**
     * Sends the playlist request with action, platform and catalogue as parameters and the OTP
     * session id from shared preferences as the authorization header. The reply comes back through
     * onResponse or onError with request code 1, which this class does not inspect.
     */
    public void getPlayList()
    {
        params.put("action","getplaylist");
        params.put("plateform","mobile_app");
        params.put("catlogue", AppConstants.catlogue);

        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.PLAYLIST.path,params,headers,this,"playlist",1);
    }

    @Override
    public void onResponse(String response, int Request_Code)
    {
        // Drops replies that arrive once the fragment is detached or the activity is finishing, so
        // no view of a closed screen is touched.
        if(!isAdded() || activity.isFinishing())
        {
            return;
        }
        ObjectMapper objectMapper=new ObjectMapper();
        try {
            PlayListArrayListModel playListArrayListModel = objectMapper.readValue(response,PlayListArrayListModel.class);
            // Only code 200 with at least one playlist builds the pager; any other code, or an
            // empty list, leaves the tabs as the layout set them and just hides the spinner.
            if(playListArrayListModel.error_code == 200)
            {
                List<PlayListModel> menuList= playListArrayListModel.getResult();
                if(menuList.size()>0)
                {
                    intViewPager(menuList);
                }
            }
            // Runs for every parsed response; a reply that fails to parse is shown as onError
            // shows a failed request.
            bar.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
            tabs.setVisibility(View.INVISIBLE);
            bar.setVisibility(View.GONE);
        }


    }

    /**
     * A failed request leaves the screen with no tabs and no spinner; nothing is retried and no
     * message is shown.
     */
    @Override
    public void onError(String error, int Request_Code)
    {
        if(!isAdded() || activity.isFinishing())
        {
            return;
        }
        tabs.setVisibility(View.INVISIBLE);
        bar.setVisibility(View.GONE);
    }

    /**
     * Builds one page per playlist. The offscreen limit equals the list size, so once created
     * every page stays alive; with 4 playlists the pager keeps all 4 instead of dropping the far
     * ones.
     */
    private void intViewPager(final List<PlayListModel> menuList)
    {
        tabs.setVisibility(View.VISIBLE);
        adapter = new MyPlayListContainerAdapter(getChildFragmentManager(), menuList);
        pager.setAdapter(adapter);
        tabs.isRestrictTabClick(false);
        tabs.setTextColor(getResources().getColor(R.color.grey));
        pager.setOffscreenPageLimit(menuList.size());
        tabs.setViewPager(pager);
        tabs.changeBackGroundColor();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // While dragging, i is the page at the left edge of the view, so the delete button
                // follows that page mid-swipe. A playlist named "default", in any letter case,
                // never gets the button.
                if(menuList.get(i).getName().equalsIgnoreCase("default")){
                    ((MainActivity)activity).hideDeletePlayListButton();
                }else{
                    ((MainActivity)activity).showDeletePlayListButton();

                }

            }

            // When the pager settles on a page, the tab styles are refreshed and the delete button
            // is set for the chosen playlist by the same "default" rule.
            @Override
            public void onPageSelected(int i) {
                tabs.updateTabStyles(true);
                if(menuList.get(i).getName().equalsIgnoreCase("default")){
                    ((MainActivity)activity).hideDeletePlayListButton();
                }else{
                    ((MainActivity)activity).showDeletePlayListButton();

                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    /**
     * Sets the host's title once its activity exists; the host is cast to MainActivity for the
     * call.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof AppCompatActivity){
            ((MainActivity)activity).setScreenTitle(getString(R.string.my_playlist));
        }
    }

    /**
     * Same title update as onActivityCreated, callable by the host at any time after onCreateView
     * has stored the activity.
     */
    public void setFragmentTitle(){
        if (activity instanceof AppCompatActivity){
            ((MainActivity)activity).setScreenTitle(getString(R.string.my_playlist));
        }
    }

    /**
     * Forwards to the FragmentPlayList on the visible page; it needs adapter to be set, so it is
     * valid only after a successful load.
     */
    public void getPlayListId(){
        ((FragmentPlayList)adapter.getRegisteredFragment(pager.getCurrentItem())).getPlayListId();
    }

    /**
     * Same forwarding as getPlayListId, asking the current page to run its own notifyAdapter.
     */
    public void notifyAdapter(){
        ((FragmentPlayList)adapter.getRegisteredFragment(pager.getCurrentItem())).notifyAdapter();
    }

}
