/*
 * Shows a channel's catch-up programme guide as a scrolling list with a date dropdown, loaded from
 * the guide endpoint for one channel code. onCreateView binds the views, sets up the host's action
 * bar, reads the stored profile and sends the first guide request (code 1). onResponse then fills
 * the date spinner and the list. Choosing another date sends request code 100, which refills only
 * the list. Tapping a row passes its charge code and asset id to the MainActivity host and asks it
 * to play; an overlay opened through openOptionDialog offers share and add to playlist. The pin
 * and age dialogs send a profile update (code 5), whose reply is saved to preferences and may
 * prompt for a new pin.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.adapters.CatchupDateSpinnerAdapter;
import com.lorrilix.axom.adapters.CatchupListAdapter;
import com.lorrilix.axom.datepickers.AgeConfirmationDialog;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.BaseEPGModel;
import com.lorrilix.axom.models.DateModel;
import com.lorrilix.axom.models.EPGResultModel;
import com.lorrilix.axom.models.MoviesModel;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All three network replies arrive in onResponse and are told apart by request code: 1 for the
 * first guide load, 100 for a load by date, 5 for a profile update. The date picker reports
 * through onDateSet, and the date spinner reports through onItemSelected.
 */
public class FragmentsCatchUpMenu extends BaseFragment implements ApiResponseListener, AgeConfirmationDialog.OnDateSetListener, AdapterView.OnItemSelectedListener {

    private View view;
    private Activity mActivity;
    private ListView list_recommend;
    private List<String> pOrigionalList = new ArrayList<>();
    private LinearLayout lin_background, lin_dialog;
    private TextView tvAddPlaylist, tv_share;
    /**
     * Row index of the last row whose option overlay was opened.
     */
    private int pos;
    /**
     * Channel code sent as channel_code. It stays empty until the constructor or the saved
     * arguments set it.
     */
    private String code = "";
    /**
     * Programme from the last row that was clicked or opened through openOptionDialog. Share and
     * add to playlist read it, so one of those must have happened first.
     */
    EPGResultModel epgResultModel;
    private CatchupListAdapter listAdapter;
    /**
     * Filled from the stored profile JSON and from update replies. pin stays null when the profile
     * has no pin key.
     */
    private String name, mobile, dob, email, pin;
    private ProgressDialog progress;
    private Boolean isPinCreated = false;
    /**
     * Shared request body for profile updates. getDataForUpdateProfile clears it before each use.
     * The guide requests use their own local map with the same name.
     */
    HashMap<String, String> params = new HashMap<>();
    private ObjectMapper objectMapper;
    /**
     * Last parsed guide reply. Row clicks and openOptionDialog use list positions to index its
     * result list.
     */
    private BaseEPGModel baseEPGModel;
    private String title = "";
    /**
     * Dates from the first guide reply only. Spinner positions index this list.
     */
    private List<DateModel> dateList;
    private Spinner dateSpinner;
    private View nothing_here;
    /**
     * Counts spinner selections so that the first one does not reload the guide. Android reports a
     * selection on its own when the spinner is first laid out with an adapter.
     */
    private int flag = 0;

    /**
     * code is sent as channel_code in every guide request. title becomes the screen title. Both
     * are kept in the arguments, which outlive a recreation.
     */
    public FragmentsCatchUpMenu(String title, String code) {
        this.code = code;
        this.title = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("code", code);
        setArguments(args);
    }

    /**
     * Android recreates fragments through a public no-arg constructor. An instance made this way
     * takes its code and title back from the arguments in onCreateView.
     */
    public FragmentsCatchUpMenu() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_epg_menu, container, false);
        mActivity = getActivity();
        // Values from the arguments win, so an instance rebuilt through the no-arg constructor
        // gets the same code and title back.
        if (getArguments() != null) {
            code = getArguments().getString("code");
            title = getArguments().getString("title");
        }
        // Views are bound first, because every later step and the guide reply touch them.
        initIds();
        updateActionBarUI();
        setProfileData();
        // The request runs asynchronously. Its result reaches the views later through onResponse
        // or onError.
        getCatchUpData();
        initClickListners();
        // The spinner listener is attached here, before any dates arrive. The flag field makes it
        // skip the spinner's first selection.
        dateSpinner.setOnItemSelectedListener(this);
        FirebaseAnalyticsTracker.getInstance(getActivity()).trackScreenView(getClass().getSimpleName());
        return view;
    }

    private void initClickListners() {
        // Position i indexes the last parsed guide reply, so a tap always refers to that list.
        list_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                epgResultModel = baseEPGModel.getResult().get(i);
                // The chosen programme's charge code and asset id are set on the host, packs is
                // cleared and resume is turned off, and only then is playback requested. A host
                // that is not MainActivity gets nothing, and playVideo does nothing for it either.
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).charge_code = epgResultModel.getCharge_code();
                    ((MainActivity) mActivity).packs = "";
                    ((MainActivity) mActivity).asset_id = epgResultModel.getAsset_id();
                    ((MainActivity) mActivity).isResume = false;
                }
                playVideo();
            }
        });
        // Stops a scrolling parent from taking over the list's gestures while a finger is down.
        // The parent may intercept again after ACTION_UP. Returning false lets the list handle the
        // event as usual.
        list_recommend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                list_recommend.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        list_recommend.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                return false;
            }
        });
        // Tapping the dimmed background closes the option overlay.
        lin_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lin_dialog.setVisibility(View.GONE);
                lin_background.setVisibility(View.GONE);
            }
        });
        // Any touch on the background also closes the overlay. Returning false still lets the
        // click listener above receive the tap.
        lin_background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lin_dialog.setVisibility(View.GONE);
                lin_background.setVisibility(View.GONE);
                return false;
            }
        });
        // Closes the overlay and shares a plain-text link through the system chooser. The link
        // carries the selected programme's charge code and type as query values.
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mActivity).checkPlayerIsRunning();
                lin_dialog.setVisibility(View.GONE);
                lin_background.setVisibility(View.GONE);
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared link uses epgResultModel, the row whose options were opened (or the
                // last one clicked).
                Log.d("fb share", "http://media.example/watch/?code=" + epgResultModel.getCharge_code() + "&type=" + epgResultModel.getType());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "http://media.example/watch/?code=" + epgResultModel.getCharge_code() + "&type=" + epgResultModel.getType());
                Intent chooser = Intent.createChooser(sharingIntent, "Choose to share");
                mActivity.startActivity(chooser);
            }
        });
        // Closes the overlay, gives the host the selected programme's asset id, and then asks the
        // host for its playlists in that order.
        tvAddPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_dialog.setVisibility(View.GONE);
                lin_background.setVisibility(View.GONE);
                ((MainActivity) mActivity).asset_id = epgResultModel.getAsset_id();
                ((MainActivity) mActivity).getPlayListFromPlayer();
            }
        });
    }


    /**
     * Reads the stored profile JSON and accepts it only when error_code is 200 or 212. The fields
     * are set one after another, so a missing key throws partway through. For example, with no dob
     * key, name and mobile are updated while dob and email keep their earlier values. The
     * exception is only logged. pin is read only when the key exists.
     */
    private void setProfileData() {
        String profileInfo = AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO);
        if (profileInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(profileInfo);
                if (jsonObject.getString("error_code").equals("200") || jsonObject.getString("error_code").equals("212")) {
                    name = jsonObject.getJSONObject("result").getString("first_name");
                    mobile = jsonObject.getJSONObject("result").getString("mobile");
                    dob = jsonObject.getJSONObject("result").getString("dob");
                    email = jsonObject.getJSONObject("result").getString("email");
                    if (jsonObject.getJSONObject("result").has("pin"))
                        pin = jsonObject.getJSONObject("result").getString("pin");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the host to start playback from its current charge code, passing 0, when the host is
     * MainActivity.
     */
    private void playVideo() {
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).getVideoUrlFromChargeCode(0);
        }
    }

    /**
     * Opens the age picker set to today. setMaxDate(c) stops future dates from being picked. The
     * chosen date returns through onDateSet.
     */
    private void setUSerDate(MoviesModel movie) {
        final Calendar c = Calendar.getInstance();
        int curyear = c.get(Calendar.YEAR);
        int curmonth = c.get(Calendar.MONTH);
        int curday = c.get(Calendar.DAY_OF_MONTH);
        AgeConfirmationDialog datePicker = AgeConfirmationDialog.newInstance(FragmentsCatchUpMenu.this, curyear, curmonth, curday);
        datePicker.show(mActivity.getFragmentManager(), "Datepickerdialog");
        datePicker.setMaxDate(c);
    }

    /**
     * If a pin is stored and not empty, the user is asked to enter it; otherwise the user is asked
     * to create one.
     */
    private void checkUserPinAvailable(MoviesModel movie) {
        if (pin != null && !pin.equalsIgnoreCase("")) {
            confirmPinDialog(movie);
        } else {
            createNewPinDialog();
        }
    }

    /**
     * Tells the user the age check failed. OK only closes the dialog.
     */
    private void ageValidationfailedDialog() {
        Dialog age_failed_dialog = new Dialog(mActivity, R.style.Theme_CustomDialog);
        age_failed_dialog.setContentView(R.layout.dialog_age_validation_failed);
        TextView okButton = age_failed_dialog.findViewById(R.id.tv_age_failed_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                age_failed_dialog.cancel();
            }
        });
        age_failed_dialog.show();
    }

    /**
     * Asks for a new four-character pin twice. On a match it sends the pin in a profile update
     * (reply code 5) and closes the dialog.
     */
    private void createNewPinDialog() {
        Dialog crete_pin_dialog = new Dialog(mActivity, R.style.Theme_CustomDialog);
        crete_pin_dialog.setContentView(R.layout.dialog_age_create_pin);
        TextView doneButton = crete_pin_dialog.findViewById(R.id.tv_done);
        TextView skipButton = crete_pin_dialog.findViewById(R.id.tv_skip);
        EditText et_new_pin = crete_pin_dialog.findViewById(R.id.et_new_pin);
        EditText et_new_pin_confirm = crete_pin_dialog.findViewById(R.id.et_new_pin_confirm);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is checked before equality. For example, "123" twice shows the four-digit
                // toast, "1234" with "1243" shows the mismatch toast, and "1234" twice is sent.
                if (et_new_pin.getText().toString().length() == 4 && et_new_pin_confirm.getText().toString().length() == 4) {
                    if (et_new_pin.getText().toString().equalsIgnoreCase(et_new_pin_confirm.getText().toString())) {
                        isPinCreated = true;
                        getDataForUpdateProfile(et_new_pin.getText().toString());
                        crete_pin_dialog.cancel();
                    } else {
                        AppUtils.showToast(mActivity, getResources().getString(R.string.pin_not_match));
                    }
                } else
                    AppUtils.showToast(mActivity, getResources().getString(R.string.enter_four_digit));
            }
        });
        // Skip closes the dialog without saving anything.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crete_pin_dialog.cancel();
            }
        });
        crete_pin_dialog.show();
    }

    /**
     * Compares the entered four characters with the stored pin, ignoring case. On a match it
     * starts playback and then closes the dialog.
     */
    private void confirmPinDialog(MoviesModel movie) {
        Dialog confirm_pin_dialog = new Dialog(mActivity, R.style.Theme_CustomDialog);
        confirm_pin_dialog.setContentView(R.layout.dialog_age_confirm_pin);
        TextView doneButton = confirm_pin_dialog.findViewById(R.id.tv_done);
        TextView cancelButton = confirm_pin_dialog.findViewById(R.id.tv_cancel);
        EditText et_confirm_pin = confirm_pin_dialog.findViewById(R.id.et_confirm_pin);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_confirm_pin.getText().toString().length() == 4) {
                    if (pin.equalsIgnoreCase(et_confirm_pin.getText().toString())) {
                        playVideo();
                        confirm_pin_dialog.cancel();
                    } else {
                        AppUtils.showToast(mActivity, getResources().getString(R.string.enter_pin_does_not_match));
                    }
                } else
                    AppUtils.showToast(mActivity, getResources().getString(R.string.enter_four_digit));
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm_pin_dialog.cancel();
            }
        });
        confirm_pin_dialog.show();
    }

    /**
     * Builds the update body from the pin and the profile fields, leaving out any that are null,
     * so a null pin from onDateSet sends no pin. mobile is never sent. The reply comes back to
     * onResponse as request code 5.
     */
    private void getDataForUpdateProfile(String pin) {
        // Clearing the map removes keys left over from an earlier update, such as an old pin.
        params.clear();
        if (pin != null)
            params.put("pin", pin);
        if (name != null)
            params.put("first_name", name);
        if (dob != null)
            params.put("dob", dob);
        if (email != null)
            params.put("email", email);
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("appinventiv", "lorrilix");
        headerParams.put("authorization", AppSharedPrefrence.getString(mActivity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makePostRequest(mActivity, ApiConstants.API_ADDRESS.UPDATE_PROFILE.path, params, headerParams, FragmentsCatchUpMenu.this, "ProfileActivity", 5);
    }

    @Override
    public void onError(String s, int i) {
        // A failed request ends the wait and says so.
        if (progress != null)
            progress.cancel();
        // getResources needs an attached fragment, so the toast is skipped once the fragment is
        // detached.
        if (isAdded())
            AppUtils.showToast(mActivity, getResources().getString(R.string.no_internet_connection));
    }

    private void getCatchUpData() {
        // A new progress dialog is shown for each request. onResponse or onError cancels it.
        progress = new ProgressDialog(mActivity);
        progress.setMessage("Please wait...");
        progress.show();
        // A local map, separate from the shared params field used by profile updates.
        HashMap<String, String> params = new HashMap<>();
        params.put("channel_code", code);
        params.put("is_avail", "t");
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("appinventiv", "lorrilix");
        headerParams.put("authorization", AppSharedPrefrence.getString(mActivity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // Request code 1 makes onResponse fill the date dropdown as well as the list.
        ApiCall.getInstance().makeGetRequestForEPG(mActivity, ApiConstants.API_ADDRESS.GET_EPG.path, params, headerParams, this, "LiveTv", 1);
    }

    /**
     * Same request as the first load, plus epgdate when a date is given. A null or empty date
     * leaves epgdate out. Code 100 refreshes the list but not the dates.
     */
    private void getCatchUpData(String date) {
        progress = new ProgressDialog(mActivity);
        progress.setMessage("Please wait...");
        progress.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("channel_code", code);
        params.put("is_avail", "t");
        if (date != null && date.length() > 0) {
            params.put("epgdate", date);
        }
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("appinventiv", "lorrilix");
        headerParams.put("authorization", AppSharedPrefrence.getString(mActivity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequestForEPG(mActivity, ApiConstants.API_ADDRESS.GET_EPG.path, params, headerParams, this, "LiveTv", 100);
    }

    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        // A response can arrive after the fragment is detached or its activity is closing. Views
        // and resources are touched only while it is still attached. Every reply ends the wait.
        if (progress != null)
            progress.cancel();
        if (isAdded() && (!mActivity.isFinishing())) {
            // First load: dates and list.
            if (requestCode == 1) {
                objectMapper = new ObjectMapper();
                try {
                    // readValue throws IOException on a malformed reply. The catch below shows the
                    // empty view instead.
                    baseEPGModel = objectMapper.readValue(response, BaseEPGModel.class);
                    if (baseEPGModel.getErrorCode().equalsIgnoreCase("200")) {
                        // dateList is replaced only here, so spinner positions still match it
                        // after loads by date.
                        dateList = baseEPGModel.getDateList();
                        // With no dates in the reply, the spinner keeps whatever adapter it had.
                        if (baseEPGModel.getDateList() != null && baseEPGModel.getDateList().size() > 0) {
                            setDateDropDown(dateList);
                        }
                        List<EPGResultModel> catchupList = baseEPGModel.getResult();
                        if (progress != null)
                            progress.cancel();
                        // A null or empty result list, a non-200 code or a parse failure all show
                        // the empty view in place of the list.
                        if (catchupList != null && catchupList.size() > 0) {
                            nothing_here.setVisibility(View.GONE);
                            list_recommend.setVisibility(View.VISIBLE);
                            if (catchupList != null) {
                                int playIndex=0;
                                // The list is reversed in place. Then the first row marked playnow
                                // "y" is removed and its index becomes the scroll position. For
                                // example, A B C D with C marked becomes D C B A, then D B A after
                                // the removal, with B selected at index 1.
                                Collections.reverse(catchupList);
                                for(int i=0;i<catchupList.size();i++){
                                    if(catchupList.get(i).getPlaynow().equalsIgnoreCase("y")){
                                        playIndex=i;
                                        catchupList.remove(i);
                                        break;
                                    }
                                }
                                // A new adapter is built for each reply rather than updating the
                                // old one.
                                listAdapter = new CatchupListAdapter(FragmentsCatchUpMenu.this, mActivity, catchupList);
                                list_recommend.setAdapter(listAdapter);
                                list_recommend.setSelection(playIndex);
                            }
                        } else {
                            nothing_here.setVisibility(View.VISIBLE);
                            list_recommend.setVisibility(View.GONE);
                        }
                    } else {
                        nothing_here.setVisibility(View.VISIBLE);
                        list_recommend.setVisibility(View.GONE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    nothing_here.setVisibility(View.VISIBLE);
                    list_recommend.setVisibility(View.GONE);
                }
            } else if (requestCode == 100) {
                objectMapper = new ObjectMapper();
                try {
                    // baseEPGModel is replaced, so later row clicks index the newly shown list.
                    baseEPGModel = objectMapper.readValue(response, BaseEPGModel.class);
                    if (baseEPGModel.getErrorCode().equalsIgnoreCase("200")) {
                        List<EPGResultModel> catchupList = baseEPGModel.getResult();
                        if (progress != null)
                            progress.cancel();
                        if (catchupList != null && catchupList.size() > 0) {
                            nothing_here.setVisibility(View.GONE);
                            list_recommend.setVisibility(View.VISIBLE);
                            if (catchupList != null) {
                                int playIndex=0;
                                Collections.reverse(catchupList);
                                for(int i=0;i<catchupList.size();i++){
                                    if(catchupList.get(i).getPlaynow().equalsIgnoreCase("y")){
                                        playIndex=i;
                                        catchupList.remove(i);
                                        break;
                                    }
                                }
                                listAdapter = new CatchupListAdapter(FragmentsCatchUpMenu.this, mActivity, catchupList);
                                list_recommend.setAdapter(listAdapter);
                                list_recommend.setSelection(playIndex);
                            }
                        } else {
                            nothing_here.setVisibility(View.VISIBLE);
                            list_recommend.setVisibility(View.GONE);
                        }
                    } else {
                        nothing_here.setVisibility(View.VISIBLE);
                        list_recommend.setVisibility(View.GONE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    nothing_here.setVisibility(View.VISIBLE);
                    list_recommend.setVisibility(View.GONE);
                }
            } else if (requestCode == 5) {
                if (response != null) {
                    try {
                        // The raw reply is stored before its code is checked, so setProfileData
                        // reads it next time.
                        AppSharedPrefrence.putString(mActivity, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("error_code").equals("200")) {
                            name = jsonObject.getJSONObject("result").getString("first_name");
                            mobile = jsonObject.getJSONObject("result").getString("mobile");
                            dob = jsonObject.getJSONObject("result").getString("dob");
                            if (jsonObject.getJSONObject("result").has("pin")) {
                                pin = jsonObject.getJSONObject("result").getString("pin");
                                if (!dob.equalsIgnoreCase("")) {
                                    // The age uses only the first four characters of dob as the
                                    // year, and compares whole years. Someone born 18 calendar
                                    // years before the current year counts as adult even before
                                    // their birthday. Under 18, no dialog appears here.
                                    String year = dob.substring(0, 4);
                                    Calendar c = Calendar.getInstance();
                                    int thisYear = c.get(Calendar.YEAR);
                                    if (thisYear - Integer.parseInt(year) >= 18) {
                                        if (pin != null && !pin.trim().equalsIgnoreCase("")) {
                                            // Pin already set, nothing to ask for
                                        } else
                                            createNewPinDialog();
                                    }
                                }

                            } else {
                                // A profile with no pin key always leads to the create-pin dialog.
                                createNewPinDialog();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onDateSet(AgeConfirmationDialog age_dialog, int year, int monthOfYear, int dayOfMonth, int y, int m, int d) {
        final Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        dob = year + " " + (monthOfYear + 1) + " " + dayOfMonth;
        if (curYear - year < 18) {
            ageValidationfailedDialog();
        }
        getDataForUpdateProfile(null);

    }

    /**
     * Shows the option overlay for row i. The row index is kept in pos and its programme in
     * epgResultModel, which share and add to playlist use.
     */
    public void openOptionDialog(int i) {
        pos = i;
        // i must be a position in the last parsed result list, the same list that row clicks
        // index.
        epgResultModel = baseEPGModel.getResult().get(i);
        lin_dialog.setVisibility(View.VISIBLE);
        lin_background.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the view references. The option overlay and its background start hidden.
     */
    private void initIds() {
        list_recommend = view.findViewById(R.id.list_recommend);
        lin_background = view.findViewById(R.id.rel_background);
        lin_dialog = view.findViewById(R.id.lin_option_dialog);
        tvAddPlaylist = view.findViewById(R.id.tv_add_playlist);
        tv_share = view.findViewById(R.id.tv_share);
        lin_dialog.setVisibility(View.GONE);
        lin_background.setVisibility(View.GONE);
        dateSpinner = view.findViewById(R.id.date_spinner);
        nothing_here = view.findViewById(R.id.nothing_here);
    }


    /**
     * Hides the host's action-bar spinner and filter icon, applies the live TV colours, shows the
     * bottom tabs and sets the channel title.
     */
    private void updateActionBarUI() {
        if (mActivity instanceof AppCompatActivity) {
            ((MainActivity) mActivity).getSpinnnerInActionBar().setVisibility(View.GONE);
            ((MainActivity) mActivity).filterIcon(false);
            ((MainActivity) mActivity).drawerLayout.setStatusBarBackground(R.color.tab_live_tv_dark);
            ((MainActivity) mActivity).toolbar.setBackgroundColor(getResources().getColor(R.color.tab_live_tv));
            ((MainActivity) mActivity).showBottomTab();
            ((MainActivity) mActivity).setScreenTitle(title);
        }
    }


    /**
     * Each call sets a new adapter, which makes the spinner report a selection again.
     */
    private void setDateDropDown(final List<DateModel> dates) {
        CatchupDateSpinnerAdapter dateAdapter = new CatchupDateSpinnerAdapter(mActivity, R.layout.catchup_spinner_rows, dates, null);
        dateSpinner.setAdapter(dateAdapter);
    }

    /**
     * First tints the text of the spinner's first child white. Any exception, such as a
     * ClassCastException when that child is not a RelativeLayout, is logged and also skips the
     * reload for that selection.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            if (((RelativeLayout) adapterView.getChildAt(0)).findViewById(R.id.tv_category_item) != null)
                ((TextView) ((RelativeLayout) adapterView.getChildAt(0)).findViewById(R.id.tv_category_item)).setTextColor(Color.WHITE);
            // The first selection is the spinner's automatic one after the adapter is set, so it
            // only moves the flag.
            if (flag == 0) {
                flag++;
            } else {
                if (dateList != null && dateList.size() > 0) {
                    // Spinner position i indexes dateList directly, because the spinner adapter
                    // was built from this same list in setDateDropDown.
                    getCatchUpData(dateList.get(i).getBasicDate());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No selection leaves the list as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
