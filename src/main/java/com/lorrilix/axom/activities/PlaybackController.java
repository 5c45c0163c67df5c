/*
 * Every server call goes through ApiCall with this object as listener and carries one of the
 * request codes, and onResponse branches on that code: a stream reply goes to onVideoUrl, a
 * playlist list opens the picker, and add or delete replies reload the playlist tabs. The packs,
 * operators and bitrates arrays are shared state. They are replaced by each stream reply and read
 * later by the quality, operator and remove-pack actions, so those actions always act on the last
 * asset asked for. The constructor looks up its views once and registers the billing launcher, so
 * it must run during MainActivity.onCreate after setContentView.
 */
package com.lorrilix.axom.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.axom.R;
import com.lorrilix.axom.adapters.RecommendAndInfoFragmentTabsPagerAdapter;
import com.lorrilix.axom.database.DataBaseHelper;
import com.lorrilix.axom.fragments.MyPlayListContainerFragment;
import com.lorrilix.axom.fragments.OperatorDialogFragment;
import com.lorrilix.axom.fragments.QualityDialogFragment;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.AssetModel;
import com.lorrilix.axom.models.PlayListArrayListModel;
import com.lorrilix.axom.models.PlayListModel;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;
import com.lorrilix.axom.utils.PagerSlidingTabStrip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player part of MainActivity, whose player members hand their work here: asks GET_VIDEO_URL
 * for the stream of MainActivity.charge_code and plays it in the VideoView of layout_player, with
 * the RECOMMENDED / INFO tabs below; the quality choice; a pack the user lacks goes through the
 * operator choice to the billing page; pack removal; recently watched and the live resume entry;
 * and the playlist calls (pick or create a playlist, add the asset, delete a playlist).
 */
public class PlaybackController implements ApiResponseListener {

    /**
     * Request codes sent with each ApiCall request and handed back to onResponse or onError to
     * tell replies apart; ADD_TO_PLAYLIST and DELETE_PLAYLIST share the last branch there.
     */
    static final int VIDEO_URL = 1, GET_PLAYLISTS = 2, ADD_TO_PLAYLIST = 3, DELETE_PLAYLIST = 4;
    /** Pref holding the last live channel played, as one ServerResume JSON object. */
    static final String RESUME_LIVE_PREF = "ResumeDataSaveLivePrefrence";

    private final MainActivity activity;
    private final View playerPanel;
    private final VideoView videoView;
    private final ProgressBar progressBar;
    private final TextView tvTitle, tvQuality, tvRemovePack;
    private final PagerSlidingTabStrip tabs;
    private final ViewPager pager;
    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> billingLauncher;
    /** While the player shows, back closes it. */
    private final OnBackPressedCallback closeOnBack = new OnBackPressedCallback(false) {
        // Created disabled (false), so back behaves normally until onVideoUrl shows the panel;
        // closePlayer disables it again.
        @Override
        public void handleOnBackPressed() {
            closePlayer();
        }
    };

    /** Bitrates ({name, url}) of the stream playing and the index of the one chosen. */
    private JSONArray bitrates = new JSONArray();
    /**
     * Index into bitrates; reset to 0 for each new stream and passed to the quality dialog as its
     * preselected row.
     */
    private int qualityPosition;
    /** Packs ({code, billing_url, remove_url}) and operators of the last asset asked for. */
    private JSONArray packs = new JSONArray();
    /**
     * Operator names shown in the operator dialog; the text at the chosen index becomes the
     * "operator" query parameter of the billing url.
     */
    private JSONArray operators = new JSONArray();
    /**
     * Set for each stream request and read by the prepared listener, so only a resume request
     * seeks to MainActivity.resumeProgressTime.
     */
    private boolean resume;
    /** Asset the playlist picker adds, taken from MainActivity.asset_id when it opens. */
    private String playListAssetId;

    /**
     * Call from MainActivity.onCreate, after its layout (which includes layout_player) is set.
     */
    PlaybackController(MainActivity mainActivity) {
        activity = mainActivity;
        // Every id here must exist in the content view; findViewById returns null otherwise, and
        // the listener calls below would then throw.
        playerPanel = activity.findViewById(R.id.ll_player);
        videoView = activity.findViewById(R.id.video_view);
        progressBar = activity.findViewById(R.id.pb_player);
        tvTitle = activity.findViewById(R.id.tv_player_title);
        tvQuality = activity.findViewById(R.id.tv_quality);
        tvRemovePack = activity.findViewById(R.id.tv_remove_pack);
        tabs = activity.findViewById(R.id.player_tabs);
        pager = activity.findViewById(R.id.player_pager);

        // A paid billing page answers RESULT_OK: the stream is asked for again.
        billingLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Any other result, such as the user backing out of billing, leaves the player as it
            // is.
            if (result.getResultCode() == Activity.RESULT_OK) {
                // from 0 means the stream resumes only if MainActivity.isResume is set.
                getVideoUrlFromChargeCode(0);
            }
        });
        tvQuality.setOnClickListener(v -> showQualityDialog());
        tvRemovePack.setOnClickListener(v -> {
            // Uses the remove_url of the first paid pack of the current reply; when there is none,
            // the click does nothing.
            String url = packUrl("remove_url");
            if (url != null) {
                activity.startActivity(new Intent(activity, JunoTelPackRemoveWebViewActivity.class).putExtra("url", url));
            }
        });
        activity.findViewById(R.id.tv_close_player).setOnClickListener(v -> closePlayer());
        // Bound to the activity as lifecycle owner, so the dispatcher drops the callback when the
        // activity is destroyed.
        activity.getOnBackPressedDispatcher().addCallback(activity, closeOnBack);
        // Runs after every setVideoURI once the stream is ready. It hides the spinner and, on a
        // resume request, jumps to the saved time; a saved time of 0 plays from the start.
        videoView.setOnPreparedListener(mp -> {
            progressBar.setVisibility(View.GONE);
            if (resume && activity.resumeProgressTime > 0) {
                videoView.seekTo((int) activity.resumeProgressTime);
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            progressBar.setVisibility(View.GONE);
            AppUtils.showToast(activity, activity.getString(R.string.player_no_stream));
            // Returning true marks the error handled, so VideoView shows no dialog of its own and
            // does not call a completion listener.
            return true;
        });
    }

    /**
     * Asks for the stream of MainActivity.charge_code. from 1 (or MainActivity.isResume) resumes
     * the entry at MainActivity.resumeProgressTime.
     */
    void getVideoUrlFromChargeCode(int from) {
        // A null, empty or whitespace-only charge code only shows a toast; no request is sent, and
        // resume and the spinner are left unchanged.
        if (activity.charge_code == null || activity.charge_code.trim().length() == 0) {
            AppUtils.showToast(activity, activity.getString(R.string.player_no_stream));
            return;
        }
        // Example: from 0 with isResume false gives false, so playback starts at 0; from 1 always
        // gives true.
        resume = from == 1 || activity.isResume;
        HashMap<String, String> params = new HashMap<>();
        params.put("charge_code", activity.charge_code);
        progressBar.setVisibility(View.VISIBLE);
        // The reply comes back in onResponse with VIDEO_URL, and the spinner is hidden there or in
        // onError.
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.GET_VIDEO_URL.path, params, headers(), this, "player", VIDEO_URL);
    }

    /** Pauses the stream if it is playing (before a share leaves the app). */
    void checkPlayerIsRunning() {
        // isPlaying is false when paused or not yet started, and then nothing is done.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /** Stores the asset as the newest recently watched one (DataBaseHelper keeps the limit). */
    void checkDataBaseForLimit(AssetModel assetModel) {
        // A helper is opened for each insert and closed right after it.
        DataBaseHelper dataBaseHelper = new DataBaseHelper(activity);
        dataBaseHelper.insertRecentlyWatched(assetModel);
        dataBaseHelper.close();
    }

    /** Lets the user pick or create a playlist and adds MainActivity.asset_id to it. */
    void pickPlayList() {
        // The id is captured now, so the add uses this asset even if MainActivity.asset_id changes
        // while the picker is open.
        playListAssetId = activity.asset_id;
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.PLAYLIST.path, playListParams("getplaylist"), headers(), this, "player", GET_PLAYLISTS);
    }

    /**
     * Sends the "delete" action for playlistId. On success the open playlist tabs reload and the
     * delete button is hidden; on failure the server message is toasted.
     */
    void deletePlayList(String playlistId) {
        HashMap<String, String> params = playListParams("delete");
        params.put("playlistid", playlistId);
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.PLAYLIST.path, params, headers(), this, "player", DELETE_PLAYLIST);
    }

    /** The operator picked for a pack the user lacks: opens that pack's billing page. */
    void onOperatorChangeClick(int position) {
        // Example: with operators ["A","B"], position 1 appends operator=B to the paid pack's
        // billing_url.
        String url = packUrl("billing_url");
        // An out-of-range position, or no paid pack with a billing url, returns silently.
        if (position < 0 || position >= operators.length() || url == null) {
            return;
        }
        Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("operator", operators.optString(position)).build();
        // Launched through billingLauncher so that a RESULT_OK reply requests the stream again.
        billingLauncher.launch(new Intent(activity, JunoTelWebViewActivity.class).putExtra("url", uri.toString()));
    }

    /** Switches the stream to the bitrate picked, at the same position. */
    void onQualityChangeClick(int position) {
        if (position < 0 || position >= bitrates.length()) {
            return;
        }
        qualityPosition = position;
        // The position is read before play, because setVideoURI restarts the stream; at 0 no seek
        // follows.
        int at = videoView.getCurrentPosition();
        play(bitrates.optJSONObject(position).optString("url"));
        if (at > 0) {
            videoView.seekTo(at);
        }
    }

    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        // Replies that arrive while the activity is finishing are dropped entirely, without even
        // hiding the spinner.
        if (activity.isFinishing()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject reply = new JSONObject(response);
            // Success is the string "200" in error_code; otherwise error_string is the text shown
            // to the user.
            boolean ok = reply.optString("error_code").equals("200");
            String message = reply.optString("error_string");
            if (requestCode == VIDEO_URL) {
                if (ok) {
                    onVideoUrl(reply.getJSONObject("result"), message);
                } else {
                    AppUtils.showToast(activity, message);
                }
            } else if (requestCode == GET_PLAYLISTS) {
                if (ok) {
                    // The whole response is parsed again with Jackson. Its IOException is not
                    // caught here and leaves through the throws clause.
                    showPlayListPicker(new ObjectMapper().readValue(response, PlayListArrayListModel.class).getResult());
                } else {
                    AppUtils.showToast(activity, message);
                }
            } else {
                // My Playlist has already said a confirmed delete is done; only its failure is told.
                if (!ok || requestCode == ADD_TO_PLAYLIST) {
                    AppUtils.showToast(activity, message);
                }
                if (ok) {
                    refreshPlayListScreen(requestCode == DELETE_PLAYLIST);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, or a success reply without "result", is only logged; the spinner was
            // already hidden above.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        // Shows a generic message rather than server text, with the same finishing guard as
        // onResponse.
        if (!activity.isFinishing()) {
            progressBar.setVisibility(View.GONE);
            AppUtils.showToast(activity, activity.getString(R.string.unable_to_fetch));
        }
    }

    private void onVideoUrl(JSONObject result, String message) throws JSONException {
        // Packs and operators are replaced even for a locked asset, so the operator and
        // remove-pack actions use this reply.
        packs = array(result, "packs");
        operators = array(result, "operators");
        // Anything but "1", including a missing key, counts as not subscribed.
        if (!result.optString("subscribed").equals("1")) {
            // Locked: the user picks an operator, whose billing page sells the pack.
            AppUtils.showToast(activity, message);
            // Without operators or packs, only the toast is shown.
            if (operators.length() > 0 && packs.length() > 0) {
                CharSequence[] names = new CharSequence[operators.length()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = operators.optString(i);
                }
                OperatorDialogFragment dialog = new OperatorDialogFragment(names);
                // The dialog opens with the first operator preselected.
                dialog.setArguments(position(0));
                dialog.show(activity.getSupportFragmentManager(), "operator");
            }
            return;
        }
        // Bitrates change only for a playable stream; a locked reply keeps the previous ones.
        bitrates = array(result, "bitrates");
        qualityPosition = 0;
        // assetFrom reads packs, so it must run after packs is set above.
        AssetModel asset = assetFrom(result);
        play(result.optString("url"));

        playerPanel.setVisibility(View.VISIBLE);
        closeOnBack.setEnabled(true);
        tvTitle.setText(asset.title);
        tvQuality.setVisibility(bitrates.length() > 0 ? View.VISIBLE : View.GONE);
        tvRemovePack.setVisibility(packUrl("remove_url") != null ? View.VISIBLE : View.GONE);
        // A new adapter for each stream makes the tabs show this asset. Listeners left from the
        // previous stream are cleared before the strip attaches to the pager again.
        pager.setAdapter(new RecommendAndInfoFragmentTabsPagerAdapter(activity.getSupportFragmentManager(), asset));
        pager.clearOnPageChangeListeners();
        tabs.setViewPager(pager);

        // Every stream that plays is recorded as recently watched.
        activity.checkDataBaseForLimit(asset);
        // Only type "livetv", in any letter case, is saved as the live resume entry, replacing the
        // one stored before.
        if ("livetv".equalsIgnoreCase(asset.type)) {
            JSONObject live = new JSONObject();
            live.put("charge_code", asset.charge_code);
            live.put("name", asset.name);
            live.put("title", asset.title);
            live.put("type", asset.type);
            // A null image is stored as "" so the key is always present.
            live.put("image", asset.image == null ? "" : asset.image);
            live.put("duration", asset.getDuration());
            AppSharedPrefrence.putString(activity, RESUME_LIVE_PREF, live.toString());
        }
    }

    private void closePlayer() {
        // stopPlayback releases the stream, so showing the player again needs a new stream
        // request.
        videoView.stopPlayback();
        playerPanel.setVisibility(View.GONE);
        closeOnBack.setEnabled(false);
    }

    private void play(String url) {
        // The spinner stays until the prepared or error listener hides it.
        progressBar.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(url));
        videoView.requestFocus();
        videoView.start();
    }

    /**
     * The asset played, from the GET_VIDEO_URL result; its code is the charge code, so a recently
     * watched row plays it again. Keys the result lacks stay null.
     */
    private AssetModel assetFrom(JSONObject result) {
        AssetModel asset = new AssetModel();
        asset.charge_code = text(result, "charge_code", activity.charge_code);
        asset.code = asset.charge_code;
        // Fallback chain: "_id", then "asset_id", then MainActivity.asset_id.
        asset._id = text(result, "_id", text(result, "asset_id", activity.asset_id));
        asset.name = text(result, "name", null);
        // A missing title falls back to the name, which may itself be null.
        asset.title = text(result, "title", asset.name);
        // type defaults to "" so the livetv check in onVideoUrl never sees null.
        asset.type = text(result, "type", "");
        asset.image = text(result, "image", null);
        asset.image_public_id = text(result, "image_public_id", null);
        asset.synopsis = text(result, "synopsis", null);
        asset.channel_name = text(result, "channel_name", null);
        asset.languages = text(result, "language", null);
        asset.hours = text(result, "hours", null);
        asset.min = text(result, "min", null);
        asset.sec = text(result, "sec", null);
        asset.ctype = text(result, "ctype", null);
        asset.contentType = text(result, "content_type", null);
        asset.content_id = text(result, "content_id", null);
        asset.content_availability = text(result, "content_availability", null);
        asset.videoid = text(result, "videoid", null);
        asset.trailor = text(result, "trailor", null);
        StringBuilder codes = new StringBuilder();
        // Example: packs [{code:"free"},{code:"p1"}] gives "free,p1"; with no packs,
        // MainActivity.packs is used instead.
        for (int i = 0; i < packs.length(); i++) {
            codes.append(i > 0 ? "," : "").append(packs.optJSONObject(i).optString("code"));
        }
        asset.packs = codes.length() > 0 ? codes.toString() : activity.packs;
        return asset;
    }

    private void showQualityDialog() {
        // With no bitrates there is nothing to choose from, so no dialog opens.
        if (bitrates.length() == 0) {
            return;
        }
        CharSequence[] names = new CharSequence[bitrates.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = bitrates.optJSONObject(i).optString("name");
        }
        QualityDialogFragment dialog = new QualityDialogFragment(names);
        dialog.setArguments(position(qualityPosition));
        dialog.show(activity.getSupportFragmentManager(), "quality");
    }

    /** The url under key of the first pack that is not the free one, or null. */
    private String packUrl(String key) {
        for (int i = 0; i < packs.length(); i++) {
            JSONObject pack = packs.optJSONObject(i);
            // Skips the "free" pack and packs whose key is empty. Example:
            // [{code:"free",remove_url:"x"},{code:"p1",remove_url:"y"}] gives "y".
            if (pack != null && !pack.optString("code").equals("free") && pack.optString(key).length() > 0) {
                return pack.optString(key);
            }
        }
        return null;
    }

    private void showPlayListPicker(final List<PlayListModel> playLists) {
        // One extra slot holds the "new playlist" entry at the end; with no playlists it is the
        // only row.
        CharSequence[] names = new CharSequence[playLists.size() + 1];
        for (int i = 0; i < playLists.size(); i++) {
            names[i] = playLists.get(i).getName();
        }
        names[playLists.size()] = activity.getString(R.string.player_new_playlist);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.player_choose_playlist)
                .setItems(names, (dialog, which) -> {
                    // which equal to playLists.size() is the create entry.
                    if (which < playLists.size()) {
                        addToPlayList("playlistid", playLists.get(which).getId());
                    } else {
                        askPlayListName();
                    }
                })
                .show();
    }

    private void askPlayListName() {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_new_playlist, null);
        final EditText name = view.findViewById(R.id.et_playlist_name);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.player_new_playlist)
                .setView(view)
                .setPositiveButton(R.string.player_create, (dialog, which) -> {
                    // A blank name is ignored, but the dialog still closes.
                    if (name.getText().toString().trim().length() > 0) {
                        addToPlayList("name", name.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Adds the picked asset to the playlist named by key ("playlistid", or "name" to create one). */
    private void addToPlayList(String key, String value) {
        // Uses the asset captured when the picker opened, not the current MainActivity.asset_id.
        HashMap<String, String> params = playListParams("add");
        params.put("asset_id", playListAssetId);
        params.put(key, value);
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.PLAYLIST.path, params, headers(), this, "player", ADD_TO_PLAYLIST);
    }

    /** Reloads the playlist tabs if they are open; after a delete they start at "default" again. */
    private void refreshPlayListScreen(boolean deleted) {
        // Scans every fragment of the activity's manager; only added playlist containers reload.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyPlayListContainerFragment && fragment.isAdded()) {
                ((MyPlayListContainerFragment) fragment).getPlayList();
                if (deleted) {
                    activity.hideDeletePlayListButton();
                }
            }
        }
    }

    private HashMap<String, String> playListParams(String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        // Every playlist call sends these three fixed parameters.
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        return params;
    }

    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        // The session id is read on each call, so a newly stored one is used at once.
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        return headers;
    }

    /**
     * Builds the argument bundle holding the preselected row under "position".
     */
    private static Bundle position(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        return args;
    }

    /**
     * A missing or non-array key gives an empty array, so callers' loops see length 0.
     */
    private static JSONArray array(JSONObject object, String key) {
        JSONArray array = object.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    private static String text(JSONObject object, String key, String fallback) {
        // isNull is true for a missing key or JSON null, and the fallback is used; other values go
        // through optString, so a number 5 becomes "5".
        return object.isNull(key) ? fallback : object.optString(key);
    }
}
