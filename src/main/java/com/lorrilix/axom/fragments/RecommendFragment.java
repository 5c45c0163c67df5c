/*
 * Shows a server-supplied recommendation list and plays a tapped item through MainActivity, gating
 * items marked adult behind an age check and a four-digit PIN. onCreateView wires the views, sends
 * the list request (request code 1) and loads name, mobile, dob, email and pin from the cached
 * profile JSON. Replies come back to onResponse. Code 1 builds the adapter. Code 5 answers a
 * profile update: the reply is cached, the profile fields are re-read and PIN dialogs may follow.
 * A tap on an adult item runs one of three paths. With no dob it opens the date picker. Under 18
 * it shows a refusal. Otherwise it creates or confirms the PIN before playVideo. openOptionDialog
 * remembers a position that the share and add-to-playlist actions then use.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.adapters.RecommendListAdapter;
import com.lorrilix.axom.datepickers.AgeConfirmationDialog;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.MoviesContentModel;
import com.lorrilix.axom.models.MoviesModel;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends Fragment implements ApiResponseListener, AgeConfirmationDialog.OnDateSetListener {

    private View view;
    private ListView list_recommend;
    private RecommendListAdapter listAdapter;
    private MoviesModel moviesModel;
    private MoviesContentModel moviesContentModel;
    private List<String> pOrigionalList = new ArrayList<String>();
    private TextView tvAddPlaylist, tv_share;
    private Activity mActivity;
    private LinearLayout lin_background, lin_dialog;
    /**
     * Set only by openOptionDialog. The share and add-to-playlist handlers use it to index
     * moviesContentModel.result.
     */
    private int pos;

    /**
     * Sent as the "code" parameter of the recommendation request. It stays empty when the
     * no-argument constructor is used.
     */
    private String code = "";

    private ObjectMapper objectMapper;
    /**
     * Loaded from the cached profile in onCreateView and overwritten by a code 5 reply. dob and
     * pin decide which gate an adult item goes through.
     */
    private String name, dob, mobile, email, pin;
    /**
     * Set to true when the user creates a PIN here, so that the following code 5 reply does not
     * immediately ask to confirm the PIN just entered.
     */
    private Boolean isPinCreated = false;
    /**
     * Reused for each profile update and cleared first, so keys from an earlier call never leak
     * into the next one.
     */
    HashMap<String, String> params = new HashMap<>();

    public RecommendFragment() {
    }

    public RecommendFragment(String code) {
        this.code = code;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommend, container, false);
        mActivity = getActivity();

        list_recommend = view.findViewById(R.id.list_recommend);
        lin_background = view.findViewById(R.id.rel_background);
        lin_dialog = view.findViewById(R.id.lin_option_dialog);
        tvAddPlaylist = view.findViewById(R.id.tv_add_playlist);
        tv_share = view.findViewById(R.id.tv_share);
        lin_dialog.setVisibility(View.GONE);
        lin_background.setVisibility(View.GONE);
        // Sent before the cached profile is read. The request casts the host to MainActivity to
        // get search_name.
        getRecommendedData();

        String jsonString = AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO);
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Profile fields are read only for error_code 200 or 212. A missing key throws
                // JSONException, which is caught below, leaving any fields not yet reached
                // unchanged. pin is optional and is read only if present.
                if (jsonObject.getString("error_code").equals("200") || jsonObject.getString("error_code").equals("212")) {
                    name = jsonObject.getJSONObject("result").getString("first_name");
                    mobile = jsonObject.getJSONObject("result").getString("mobile");
                    dob = jsonObject.getJSONObject("result").getString("dob");
                    email = jsonObject.getJSONObject("result").getString("email");
                    if (jsonObject.getJSONObject("result").has("pin")) {
                        pin = jsonObject.getJSONObject("result").getString("pin");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        list_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Offline taps only show a toast and change nothing on MainActivity.
                if (AppUtils.isInternetOn(mActivity)) {
                    moviesModel = moviesContentModel.result.get(position);
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).charge_code = moviesModel.code;
                        ((MainActivity) mActivity).packs = moviesModel.getPacks();
                        ((MainActivity) mActivity).asset_id = moviesModel._id;
                        ((MainActivity) mActivity).isResume = false;
                    }
                    // A null is_adult, or any value other than "yes" in any case, plays at once.
                    if (moviesModel.is_adult != null){
                        if (moviesModel.is_adult.equalsIgnoreCase("yes")) {
                            // With no date of birth the user is asked for one. onDateSet then
                            // saves it through a profile update, and the code 5 reply decides
                            // whether a PIN dialog follows.
                            if (dob == null || dob.equalsIgnoreCase("")) {
                                setUSerDate(moviesModel);
                            } else {
                                // For example, a dob of "2010 5 1" gives an age under 18, so the
                                // refusal dialog is shown and nothing plays.
                                int age = age(dob);
                                if (age >= 18) {
                                    checkUserPinAvailable(moviesModel);
                                } else {
                                    ageValidationfailedDialog();
                                }
                            }
                        } else {
                            playVideo();
                        }
                    }else{
                        playVideo();
                    }
                } else {
                    AppUtils.showToast(mActivity, mActivity.getResources().getString(R.string.no_internet_connection));
                }

            }
        });

        // While a finger is on the list, the parent is told not to intercept touches, so the list
        // can scroll inside a scrolling parent. Returning false leaves normal list handling in
        // place.
        list_recommend.setOnTouchListener(new AdapterView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                list_recommend.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        // Interception is handed back to the parent only on ACTION_UP.
                        list_recommend.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        // Tapping the dimmed background closes the option overlay.
        lin_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_dialog.setVisibility(View.GONE);
                lin_background.setVisibility(View.GONE);
            }
        });

        // Also closes the overlay on any touch. Returning false lets the click listener above
        // still run.
        lin_background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lin_dialog.setVisibility(View.GONE);
                lin_background.setVisibility(View.GONE);
                return false;
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mActivity).checkPlayerIsRunning();
                lin_dialog.setVisibility(View.GONE);
                lin_background.setVisibility(View.GONE);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String text;
                // The item's name is used if set, else its title. The same text is passed with the
                // item's code to build the share URL.
                if (moviesContentModel.result.get(pos).name != null) {
                    text = moviesContentModel.result.get(pos).name;
                } else {
                    text = moviesContentModel.result.get(pos).title;
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, text + " " + AppUtils.makeShareUrl(text, moviesContentModel.result.get(pos).code));
                Intent chooser = Intent.createChooser(shareIntent, "Choose to share");
                mActivity.startActivity(chooser);
            }
        });

        tvAddPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_dialog.setVisibility(View.GONE);
                lin_background.setVisibility(View.GONE);
                ((MainActivity) mActivity).asset_id = moviesContentModel.getResult().get(pos)._id;
                ((MainActivity) mActivity).getPlayListFromPlayer();

            }
        });



        FirebaseAnalyticsTracker.getInstance(getActivity()).trackScreenView(getClass().getSimpleName());
        return view;
    }

    private void playVideo() {
        // Playback relies on the charge_code, packs, asset_id and isResume values that the item
        // click wrote onto MainActivity.
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).getVideoUrlFromChargeCode(0);
        }
    }

    /**
     * Opens the picker at today's date and caps it at today, so no future birth date can be
     * chosen.
     */
    private void setUSerDate(MoviesModel moviesModel) {
        Calendar calender = Calendar.getInstance();
        AgeConfirmationDialog dialog = AgeConfirmationDialog.newInstance(this, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH));
        dialog.show(mActivity.getFragmentManager(), "Datepickerdialog");
        dialog.setMaxDate(calender);
    }

    private void checkUserPinAvailable(MoviesModel moviesModel) {
        // A null or empty stored PIN leads to creating one. Any other value has to be confirmed.
        if (pin == null || pin.equalsIgnoreCase("")) {
            createNewPinDialog();
        } else {
            confirmPinDialog(moviesModel);
        }
    }

    /**
     * Whole years from a date of birth written year, month, day ("1990 1 15" or "1990-01-15") to
     * today: a year less while this year's birthday is still to come.
     */
    private static int age(String dob) {
        // Splitting on runs of non-digits accepts either separator. For example, "1990-01-15"
        // gives ["1990","01","15"]. At least three numeric groups are needed, or the indexing
        // below throws.
        String[] date = dob.trim().split("\\D+");
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - Integer.parseInt(date[0]);
        // Month and day are packed as month*100+day, so 15 January becomes 115. Comparing this
        // with today's packed value tells whether the birthday has passed. For instance, on 10
        // January (110) the age drops by one.
        int birthday = Integer.parseInt(date[1]) * 100 + Integer.parseInt(date[2]);
        if ((today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH) < birthday) {
            age--;
        }
        return age;
    }

    private void ageValidationfailedDialog() {
        // Only the OK button closes the refusal; nothing is played.
        final Dialog age_failed_dialog = new Dialog(mActivity, R.style.Theme_CustomDialog);
        age_failed_dialog.setContentView(R.layout.dialog_age_validation_failed);
        TextView tv_ok = age_failed_dialog.findViewById(R.id.tv_age_failed_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                age_failed_dialog.cancel();
            }
        });
        age_failed_dialog.show();
    }

    private void createNewPinDialog() {
        final Dialog crete_pin_dialog = new Dialog(mActivity, R.style.Theme_CustomDialog);
        crete_pin_dialog.setContentView(R.layout.dialog_age_create_pin);
        TextView tv_done = (TextView) crete_pin_dialog.findViewById(R.id.tv_done);
        TextView tv_cancel = (TextView) crete_pin_dialog.findViewById(R.id.tv_skip);
        EditText et_new_pin = (EditText) crete_pin_dialog.findViewById(R.id.et_new_pin);
        EditText et_new_pin_confirm = (EditText) crete_pin_dialog.findViewById(R.id.et_new_pin_confirm);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must hold exactly four characters. Only the length is checked here,
                // not the content.
                if (et_new_pin.getText().toString().length() == 4 && et_new_pin_confirm.getText().toString().length() == 4) {
                    if (et_new_pin.getText().toString().equalsIgnoreCase(et_new_pin_confirm.getText().toString())) {
                        // The flag is set before the update request so that its reply skips the
                        // confirm dialog.
                        isPinCreated = true;
                        // The new PIN is sent together with the cached name, dob and email. The
                        // reply arrives as request code 5.
                        getDataForUpdateProfile(et_new_pin.getText().toString());
                        crete_pin_dialog.cancel();
                    } else {
                        AppUtils.showToast(mActivity, getResources().getString(R.string.pin_not_match));
                    }
                } else {
                    AppUtils.showToast(mActivity, getResources().getString(R.string.enter_four_digit));
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crete_pin_dialog.cancel();
            }
        });

        crete_pin_dialog.show();
    }

    private void confirmPinDialog(final MoviesModel moviesModel) {
        final Dialog confirm_pin_dialog = new Dialog(mActivity, R.style.Theme_CustomDialog);
        confirm_pin_dialog.setContentView(R.layout.dialog_age_confirm_pin);
        TextView tv_done = confirm_pin_dialog.findViewById(R.id.tv_done);
        TextView tv_cancel = confirm_pin_dialog.findViewById(R.id.tv_cancel);
        EditText et_confirm_pin = confirm_pin_dialog.findViewById(R.id.et_confirm_pin);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_confirm_pin.getText().toString().length() == 4) {
                    // The entry is compared with the stored PIN, ignoring case. On a mismatch the
                    // dialog stays open with a toast.
                    if (pin.equalsIgnoreCase(et_confirm_pin.getText().toString())) {
                        playVideo();
                        confirm_pin_dialog.cancel();
                    } else {
                        AppUtils.showToast(mActivity, getResources().getString(R.string.enter_pin_does_not_match));
                    }
                } else {
                    AppUtils.showToast(mActivity, getResources().getString(R.string.enter_four_digit));
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm_pin_dialog.cancel();
            }
        });
        confirm_pin_dialog.show();
    }

    private void getDataForUpdateProfile(String pin) {
        // Only non-null values become body keys. onDateSet passes a null pin, so that call sends
        // the profile fields without a "pin" key.
        params.clear();
        if (pin != null) {
            params.put("pin", pin);
        }
        if (name != null) {
            params.put("first_name", name);
        }
        if (dob != null) {
            params.put("dob", dob);
        }
        if (email != null) {
            params.put("email", email);
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "streamvendor");
        headers.put("authorization", AppSharedPrefrence.getString(mActivity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        // Request code 5 routes the reply to the profile branch of onResponse.
        ApiCall.getInstance().makePostRequest(mActivity, ApiConstants.API_ADDRESS.UPDATE_PROFILE.path, params, headers, this, "ProfileActivity", 5);
    }

    private void getRecommendedData() {
        HashMap<String, String> data = new HashMap<>();
        data.put("code", code);
        // The search text comes from MainActivity's search_name field, so this fragment needs that
        // host.
        data.put("search_text", ((MainActivity)mActivity).search_name);

        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "streamvendor");
        headers.put("authorization", AppSharedPrefrence.getString(mActivity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        // Request code 1 routes the reply to the list branch of onResponse.
        ApiCall.getInstance().makeGetRequest(mActivity, ApiConstants.API_ADDRESS.RECOMMEND.path, data, headers, this, "LiveTv", 1);
    }

    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        // Replies that arrive after the fragment is detached or the activity is finishing are
        // dropped, because the views and the activity could no longer be used.
        if (isAdded() && !mActivity.isFinishing()) {
            if (requestCode == 1) {
                objectMapper = new ObjectMapper();
                try {
                    moviesContentModel = objectMapper.readValue(response, MoviesContentModel.class);
                    // Only error_code 200 replaces the list. Any other code keeps what is shown.
                    // The parsed model is also stored on MainActivity as pipModel.
                    if (moviesContentModel.getError_code() == 200) {
                        ((MainActivity) mActivity).pipModel = moviesContentModel;
                        // The adapter is given this fragment along with the model.
                        listAdapter = new RecommendListAdapter(this, mActivity, moviesContentModel);
                        list_recommend.setAdapter(listAdapter);
                        listAdapter.notifyDataSetInvalidated();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 5) {
                if (response != null) {
                    try {
                        // The raw reply is cached before it is checked, so the next onCreateView
                        // reads it whatever its error_code.
                        AppSharedPrefrence.putString(mActivity, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Only 200 is accepted here, while onCreateView also accepts 212. email is
                        // not re-read from this reply.
                        if (jsonObject.getString("error_code").equals("200")) {
                            name = jsonObject.getJSONObject("result").getString("first_name");
                            mobile = jsonObject.getJSONObject("result").getString("mobile");
                            dob = jsonObject.getJSONObject("result").getString("dob");
                            // If the reply carries a pin, the PIN dialogs only appear for a
                            // non-empty dob with age 18 or more. An empty pin then asks for a new
                            // one; otherwise the user confirms it, unless it was just created. A
                            // reply without a pin key always asks for a new one.
                            if (jsonObject.getJSONObject("result").has("pin")) {
                                pin = jsonObject.getJSONObject("result").getString("pin");
                                if (!dob.equalsIgnoreCase("")) {
                                    int age = age(dob);
                                    if (age >= 18) {
                                        if (pin == null || pin.trim().equalsIgnoreCase("")) {
                                            createNewPinDialog();
                                        } else if (!isPinCreated) {
                                            // moviesModel is the item tapped last. Playback after
                                            // confirmation still uses the fields that tap wrote
                                            // onto MainActivity.
                                            confirmPinDialog(moviesModel);
                                        }
                                    }
                                }
                            } else {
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

    /**
     * Failures of both requests are ignored: the list stays as it is and no dialog follows.
     */
    @Override
    public void onError(String error, int requestCode) {

    }

    @Override
    public void onDateSet(AgeConfirmationDialog ageConfirmationDialog, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The picker's zero-based month is shifted, so January arrives as 0 and is stored as 1.
        // The result uses the space-separated form that age() parses.
        dob = year + " " + (monthOfYear + 1) + " " + dayOfMonth;
        int age = age(dob);
        // A birth date under 18 shows the refusal, but the date is still saved to the profile
        // below. The code 5 reply then offers a PIN only when the age is 18 or more.
        if (age < 18) {
            ageValidationfailedDialog();
        }
        getDataForUpdateProfile(null);
    }


    /**
     * Remembers which item the overlay acts on, then shows the overlay and its dimmed background
     * together.
     */
    public void openOptionDialog(int position) {
        this.pos = position;
        lin_dialog.setVisibility(View.VISIBLE);
        lin_background.setVisibility(View.VISIBLE);
    }
}
