/*
 * Lists the items of one playlist, chosen by the id passed to the constructor, in the list view
 * supplied by BaseListFragment. Once the activity exists, onActivityCreated fetches the items with
 * a GET request. The reply comes back through onResponse, which fills a MyPlayListItemsAdapter and
 * wires item clicks to playback in MainActivity. Swipe-to-refresh and notifyAdapter repeat the
 * request, reusing the shared params map. getPlayListId asks for confirmation before handing the
 * playlist id to MainActivity for deletion, and onResume and onDestroy swap the wording of the
 * base class's empty and blank texts.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.adapters.MyPlayListItemsAdapter;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.AssetModel;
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

public class FragmentPlayList extends BaseListFragment implements ApiResponseListener, SwipeRefreshLayout.OnRefreshListener {
    private Activity activity;
    private LiveTvContentModel model;
    private MyPlayListItemsAdapter mAdapter;
    private ObjectMapper objectMapper;
    private String playlistid = "";
    private AssetResponseModel assetResponseModel;
    private ShowModel showModel;
    /**
     * Query map reused by every request. getDataForSelectedTab fills all four keys, while
     * notifyAdapter rewrites only action and playlistid and relies on the other two still being
     * here.
     */
    HashMap<String, String> params = new HashMap();

    public FragmentPlayList() {
    }

    public FragmentPlayList(String playlistId) {
        // The id is kept in the arguments too, so a page rebuilt through the no-arg constructor
        // (rotation, process restore) reads it back in onCreate.
        this.playlistid = playlistId;
        Bundle arguments = new Bundle();
        arguments.putString("playlistid", playlistId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads the id back from the arguments; a missing key yields an empty string, which is
            // then sent as the playlistid parameter.
            playlistid = getArguments().getString("playlistid", "");
        }
        FirebaseAnalyticsTracker.getInstance(getActivity()).trackScreenView(this.getClass().getSimpleName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is assigned here, not in onAttach, so every request, dialog and click handler
        // depends on this callback having run first.
        activity = getActivity();
        model = new LiveTvContentModel();
        getDataForSelectedTab();
        // After the first request is queued, pulls on the base class's swipeRefreshLayout are
        // routed to onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Sends the full playlist query; the reply goes to onResponse with request code 1.
     */
    private void getDataForSelectedTab() {
        params.put("action", "getPlayListAsset");
        params.put("playlistid", playlistid);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appinventiv", "lorrilix");
        // The session id stored in preferences is sent as the authorization header.
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.PLAYLIST.path, params, headers, this, "playlist", 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the fragment is visible, the empty text is hidden and the blank text shows the
        // no-playlist message.
        setBlankAndEmptyText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy, both texts return to the default TV wording and become visible again,
        // undoing what onResume set.
        hideBlankAndEmptyText();
    }

    public void hideBlankAndEmptyText() {
        if (empty_state_text != null) {
            empty_state_text.setVisibility(View.VISIBLE);
            empty_state_text.setText(R.string.tv_empty_text);
        }

        if (blank_state_text != null) {
            blank_state_text.setVisibility(View.VISIBLE);
            blank_state_text.setText(R.string.tv_blank_text);
        }
    }

    public void setBlankAndEmptyText() {
        if (empty_state_text != null) {
            empty_state_text.setVisibility(View.GONE);
        }

        if (blank_state_text != null) {
            blank_state_text.setVisibility(View.VISIBLE);
            blank_state_text.setText(R.string.tv_no_playlist);
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Replies for a detached fragment or a finishing activity are ignored, because the code
        // below touches views and resources.
        if (!isAdded() || activity.isFinishing())
            return;
        objectMapper = new ObjectMapper();
        // Both request methods pass code 1, so this branch handles every reply. The refresh
        // spinner is stopped below whatever the code.
        if (requestCode == 1) {
            try {
                lin_empty_state.setVisibility(View.GONE);
                model = objectMapper.readValue(response, LiveTvContentModel.class);
                // A new adapter is built on each reply rather than the old one being updated.
                mAdapter = new MyPlayListItemsAdapter(activity, model, playlistid);
                mlistView.setAdapter(mAdapter);
                // An empty result still installs the empty adapter, then shows the nothing text
                // over it.
                if (model.getResult().size() == 0) {
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(getResources().getString(R.string.nothing));
                }
                mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // The listener reads the model field at click time, so after a refresh it
                        // indexes the newest list. The selected show's code, packs and id are
                        // copied into MainActivity, and isResume is set false, before playback is
                        // requested with argument 0.
                        showModel = model.getResult().get(position);
                        ((MainActivity) activity).charge_code = showModel.code;
                        ((MainActivity) activity).packs = showModel.getPacks();
                        ((MainActivity) activity).isResume = false;
                        ((MainActivity) activity).asset_id = showModel._id;
                        ((MainActivity) activity).getVideoUrlFromChargeCode(0);
                    }
                });
            } catch (IOException e) {
                // A parse failure is shown the same way as an empty playlist.
                e.printStackTrace();
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(getResources().getString(R.string.nothing));
            }

        }
        swipeRefreshLayout.setRefreshing(false);

    }


    @Override
    public void onError(String response, int requestCode) {
        // Failures stop the refresh spinner and, for the playlist request, show the nothing text.
        if (!activity.isFinishing() && isAdded()) {
            swipeRefreshLayout.setRefreshing(false);
            if (requestCode == 1) {
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(getResources().getString(R.string.nothing));
            }
        }

    }


    public void getPlayListId() {
        // Builds a confirmation dialog that cannot be dismissed by tapping outside it. Only Yes
        // calls MainActivity.deletePlayList with this fragment's id, and the toast is shown as
        // soon as that call returns.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage("Are you sure you want to delete this playlist?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) activity).deletePlayList(playlistid);
                        Toast toast = Toast.makeText((MainActivity) activity, "Your playlist has been deleted.", Toast.LENGTH_LONG);
                        toast.show();
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();

        alertDialog.show();

        // getButton returns the buttons only after the dialog has been shown, which is why the
        // recolouring comes after show().
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        btnPositive.setTextColor(getResources().getColor(R.color.red));
        btnNegative.setTextColor(getResources().getColor(R.color.red));
    }

    /**
     * Re-sends the playlist request. It must follow getDataForSelectedTab, because it does not set
     * plateform or catlogue itself.
     */
    public void notifyAdapter() {
        params.put("action", "getPlayListAsset");
        params.put("playlistid", playlistid);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.PLAYLIST.path, params, headers, this, "playlist", 1);
    }


    @Override
    public void onRefresh() {
        // No refresh happens before onActivityCreated has created model. Otherwise the current
        // result list, which the adapter was built with, is cleared and the adapter notified so
        // stale rows vanish while the new request runs.
        if (model != null) {
            model.getResult().clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            swipeRefreshLayout.setRefreshing(true);
            getDataForSelectedTab();
        }
    }

    /**
     * Copies the fields a ShowModel shares with AssetModel, sets the remaining string fields to
     * empty strings, and passes the result to MainActivity.checkDataBaseForLimit.
     */
    private void recentlyWatchedAssetData(ShowModel show) {
        AssetModel assetModel = new AssetModel();
        assetModel._id = show._id;
        assetModel.channel_name = "";
        assetModel.type = "";
        assetModel.code = show.code;
        assetModel.charge_code = "";
        assetModel.name = show.name;
        assetModel.title = show.name;
        assetModel.image = show.image;
        assetModel.image_public_id = show.image_public_id;
        assetModel.synopsis = show.synopsis;
        assetModel.hours = show.hours;
        assetModel.min = show.min;
        assetModel.sec = show.sec;
        assetModel.banner_url = "";
        assetModel.ad_status = "";
        assetModel.content_id = show.content_id;
        assetModel.url = "";
        assetModel.advertisement_url = "";
        assetModel.languages = "";
        assetModel.bnr_status = "";
        assetModel.catchup = "";
        assetModel.download_rights = "";
        assetModel.contentType = show.content_type;
        assetModel.content_availability = show.content_availability;
        assetModel.ctype = show.ctype;
        assetModel.videoid = show.videoid;
        ((MainActivity) activity).checkDataBaseForLimit(assetModel);
    }
}
