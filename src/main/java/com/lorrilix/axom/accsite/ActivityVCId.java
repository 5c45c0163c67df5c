/*
 * Screen where a user enters either a card number or an NSC number, checks it with the server,
 * then submits a name and mobile number to sign up. A radio group switches between the two forms,
 * and on start the cached profile JSON in shared preferences decides which form is selected and
 * prefilled. Each check or submit button runs a validator that reads and normalizes the field into
 * a member such as vcId or NSC_number. It then posts through ApiCall with this activity as
 * listener and a request type: 1 card check, 2 card signup, 3 NSC check, 4 NSC signup. onResponse
 * branches on that type and the server's error_code, saving results to preferences and moving to
 * the OTP screen, the device list or the splash screen.
 */
package com.lorrilix.axom.accsite;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.SplashActivity;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every button and its own ApiResponseListener, so all server
 * replies come back to onResponse tagged with the request type passed to makePostRequest.
 */
public class ActivityVCId extends AppCompatActivity implements View.OnClickListener, ApiResponseListener {

    private TextView check_VC_ID;
    private EditText vcid_editText, mob_txt;
    private TextView edit_Btn;
    private TextView submit_Btn, submit_btn_broadband;
    private EditText name_txt_Ed, userid_editText;
    private EditText mobile_txt_Ed;
    /**
     * vcId holds the trimmed card number from the last validation or profile load. NSC_number
     * holds the normalized number sent to the server, while NSC_number_display keeps the text as
     * typed; typing N1234567890 leaves 1234567890 in NSC_number and N1234567890 in
     * NSC_number_display. Both NSC members start empty, so an NSC signup with no earlier check or
     * profile load fails the non-blank test.
     */
    private String vcId, NSC_number = "", NSC_number_display = "";
    /**
     * mobile_txt_Str is shared by both flows: the profile loads and Validation set it, and
     * showCardLayout reuses whatever it holds to prefill the card form's mobile field.
     * mobleNoBroad is set only by ValidationForBroadbandUser.
     */
    private String mobile_txt_Str, name_txt_NSC_Str, mobleNoBroad;
    private String name_txt_Str;
    private LinearLayout downLayout;
    private ProgressDialog progressDialog;
    /**
     * Taken from the launching intent's extras, 0 when the extra or the extras bundle is absent.
     */
    private int CODE;
    private LinearLayout mandate_Field_Layout, upper_layout_broadband;
    private TextView select_field_auth, broadband_edit_btn, check_USER_ID_btn;
    private LinearLayout upper_layout_cabel, down_layout_Broadband;
    private RadioGroup radioGroup;
    private RadioButton radioButtonCard, radioButtonNSC;
    private EditText edName_txt_NSC;
    /**
     * profileResponse caches the USER_PROFILE_INFO JSON text and is re-read each time a form is
     * shown, because onResponse may have replaced or cleared it. edit_txt is the label that
     * setTextColor styles over characters 0 to 4, the whole word. denusertype holds the profile's
     * user type, compared to nsc ignoring case.
     */
    private String profileResponse, edit_txt = "Edit", denusertype = "";
    /**
     * Container of the card/NSC selector; hidden once a number is locked and shown again by either
     * edit action.
     */
    private View radiogroupLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcid);
        profileResponse = AppSharedPrefrence.getString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO);
        // initIds must run before initClickListners and checkProfileData, because both use the
        // views it looks up.
        initIds();
        initClickListners();

        if (getIntent().getExtras() != null) {
            CODE = getIntent().getExtras().getInt("CODE", 0);
        }
        // Runs before the radio group listener is attached below, so the setChecked calls made
        // while restoring the profile do not trigger showCardLayout or showNSCLayout and their
        // field resets.
        checkProfileData();
        // Created after checkProfileData, which never shows it; every request method shows it just
        // before posting.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.dialog_msg));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each form method clears its own number field and hides the other form, then
                // repeats the profile prefill for the chosen type.
                switch (checkedId) {
                    case R.id.radioButtonCard:
                        showCardLayout();
                        break;

                    case R.id.radioButtonNSC:
                        showNSCLayout();
                        break;
                }
            }
        });
    }

    /**
     * Shows the NSC form and prefills it from the stored profile only when denusertype is nsc in
     * any case; for other types the user id field stays empty and the details section is left as
     * it was. A parent profile gets number, mobile and name filled and the number locked, any
     * other den_family gets only the number with the details hidden. A missing key throws
     * JSONException, which is logged and leaves whatever was filled up to that point.
     */
    private void showNSCLayout() {

        /**
         * Reset all view
         */
        userid_editText.setText("");
        upper_layout_broadband.setVisibility(View.VISIBLE);
        upper_layout_cabel.setVisibility(View.GONE);
        downLayout.setVisibility(View.GONE);

        profileResponse = AppSharedPrefrence.getString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO);
        if (profileResponse != null && profileResponse.length() > 0) {

            try {
                JSONObject object = new JSONObject(profileResponse);
                // Overwrites denusertype and NSC_number, so later decisions use this profile's
                // values.
                denusertype = object.getJSONObject("result").getString("denusertype");
                NSC_number = object.getJSONObject("result").getString("nscnumber");


                if (denusertype != null && denusertype.equalsIgnoreCase("nsc")) {
                    if (object.getJSONObject("result").getString("den_family").equals("parent")) {

                        // Called before the fields are filled because it clears the NSC name
                        // field; filling afterwards keeps the profile name.
                        showVisibilityForBroadbanduser();

                        // Exact-case comparison: a profile with denusertype NSC passes the
                        // case-insensitive test above but lands in the else branch, which hides
                        // the details and fills only the number.
                        if (object.getJSONObject("result").getString("denusertype").equals("nsc")) {

                            if (NSC_number != null) {
                                userid_editText.setText(NSC_number);
                            }
                            if (object.getJSONObject("result").getString("mobile") != null) {
                                mobile_txt_Str = object.getJSONObject("result").getString("mobile");
                                mob_txt.setText(mobile_txt_Str);
                            }
                            if (object.getJSONObject("result").getString("mobile") != null) {
                                name_txt_NSC_Str = object.getJSONObject("result").getString("first_name");
                                edName_txt_NSC.setText(name_txt_NSC_Str);
                            }

                        } else {
                            down_layout_Broadband.setVisibility(View.GONE);
                            if (NSC_number != null) {
                                userid_editText.setText(NSC_number);
                            }
                        }
                    } else {
                        down_layout_Broadband.setVisibility(View.GONE);
                        if (NSC_number != null) {
                            userid_editText.setText(NSC_number);
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Card counterpart of showNSCLayout: it prefills only when denusertype is exactly cable, and
     * for a parent profile fills the card number and name from the profile, then locks the number
     * with the edit button and the details section shown.
     */
    private void showCardLayout() {

        /**
         * Reset all view
         */
        vcid_editText.setText("");
        upper_layout_cabel.setVisibility(View.VISIBLE);
        upper_layout_broadband.setVisibility(View.GONE);
        down_layout_Broadband.setVisibility(View.GONE);

        profileResponse = AppSharedPrefrence.getString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO);
        if (profileResponse != null && profileResponse.length() > 0) {

            try {
                JSONObject object = new JSONObject(profileResponse);
                if (object.getJSONObject("result").getString("denusertype").equals("cable")) {
                    if (object.getJSONObject("result").getString("den_family").equals("parent")) {

                        if (object.getJSONObject("result").getString("denusertype").equals("cable")) {
                            // showVisibility clears the name field, so it runs before the name is
                            // written below.
                            showVisibility();
                            vcId = object.getJSONObject("result").getString("vcnumber");
                            name_txt_Str = object.getJSONObject("result").getString("first_name");

                            if (vcId != null) {
                                vcid_editText.setText(vcId);
                            }

                            if (name_txt_Str != null) {
                                name_txt_Ed.setText(name_txt_Str);
                            }

                            // The mobile is not read from the profile here; it is whatever
                            // mobile_txt_Str holds from an earlier profile load or Validation, and
                            // is skipped while still null.
                            if (mobile_txt_Str != null) {
                                mobile_txt_Ed.setText(mobile_txt_Str);
                            }

                            check_VC_ID.setVisibility(View.GONE);
                            edit_Btn.setVisibility(View.VISIBLE);
                            downLayout.setVisibility(View.VISIBLE);
                            vcid_editText.setEnabled(false);
                        } else {
                            downLayout.setVisibility(View.GONE);
                            if (vcId != null) {
                                vcid_editText.setText(vcId);
                            }
                        }
                    } else {
                        downLayout.setVisibility(View.GONE);
                        if (vcId != null) {
                            vcid_editText.setText(vcId);
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Looks up every view once; each id must exist in the activity_vcid layout or later calls on
     * the field fail.
     */
    private void initIds() {
        check_VC_ID = findViewById(R.id.check_VC_ID_btn);
        edit_Btn = findViewById(R.id.edit_btn);
        // Styles characters 0 to 4 of Edit, which covers the whole word.
        setTextColor(edit_Btn, edit_txt, 0, 4);
        submit_Btn = findViewById(R.id.submit_btn);
        vcid_editText = findViewById(R.id.vcid_editText);
        mandate_Field_Layout = findViewById(R.id.ll_mandate_field);
        select_field_auth = findViewById(R.id.tv_select_field_auth);
        name_txt_Ed = findViewById(R.id.name_txt);
        edName_txt_NSC = findViewById(R.id.nsc_name_txt);
        mobile_txt_Ed = findViewById(R.id.mobile_txt);
        userid_editText = findViewById(R.id.userid_editText);
        mob_txt = findViewById(R.id.mob_txt);
        broadband_edit_btn = findViewById(R.id.broadband_edit_btn);
        setTextColor(broadband_edit_btn, edit_txt, 0, 4);
        check_USER_ID_btn = findViewById(R.id.check_USER_ID_btn);
        radioGroup = findViewById(R.id.radiogroup);
        submit_btn_broadband = findViewById(R.id.submit_btn_broadband);
        upper_layout_cabel = findViewById(R.id.upper_layout_cabel);
        upper_layout_broadband = findViewById(R.id.upper_layout_broadband);
        down_layout_Broadband = findViewById(R.id.down_layout_Broadband);
        downLayout = findViewById(R.id.down_layout);
        radioButtonCard = findViewById(R.id.radioButtonCard);
        radioButtonNSC = findViewById(R.id.radioButtonNSC);
        radiogroupLL = findViewById(R.id.radiogroupLL);
        // The card form is the visible default until checkProfileData or the radio group chooses
        // otherwise.
        upper_layout_cabel.setVisibility(View.VISIBLE);
        name_txt_Ed.setSelection(0);
        name_txt_Ed.requestFocus();

    }

    /**
     * All six buttons share this activity's onClick, which dispatches on the view id.
     */
    private void initClickListners() {
        check_VC_ID.setOnClickListener(this);
        edit_Btn.setOnClickListener(this);
        submit_Btn.setOnClickListener(this);
        check_USER_ID_btn.setOnClickListener(this);
        broadband_edit_btn.setOnClickListener(this);
        submit_btn_broadband.setOnClickListener(this);
    }

    @Override

    public void onClick(View v) {
        // The four network actions check connectivity before validating; the two edit buttons only
        // change layout state and work offline.
        switch (v.getId()) {
            case R.id.check_VC_ID_btn:

                if (AppUtils.isInternetOn(this)) {
                    serverHitForVcIDCheck();

                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;

            case R.id.check_USER_ID_btn:
                if (AppUtils.isInternetOn(this)) {
                    serverHitForUserIDCheck();

                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;

            case R.id.edit_btn:
                vc_ID_MakeEditable();
                break;

            case R.id.submit_btn:
                if (AppUtils.isInternetOn(this)) {
                    serverHitForDenSigup();

                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;

            case R.id.submit_btn_broadband:
                if (AppUtils.isInternetOn(this)) {
                    serverHitForDenSigupBroadbandUser();

                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;

            case R.id.broadband_edit_btn:
                userId_MakeEditable();
                break;

        }
    }

    /**
     * Card check, request type 1. checkValidation writes the trimmed card number into vcId, which
     * is the value posted. The OTP session id from preferences goes both in the body and as the
     * authorization header.
     */
    private void serverHitForVcIDCheck() {
        if (checkValidation()) {
            progressDialog.show();
            Map<String, String> loginParams = new HashMap<>();
            loginParams.put("vcnumber", vcId);
            // The device id is suffixed with AppConstants.catName, the same composition used by
            // all four requests.
            loginParams.put("device_id", AppUtils.getDeviceId(this) + AppConstants.catName);
            loginParams.put("sessionId", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

            Map<String, String> headerParams = new HashMap<>();
            headerParams.put("appinventiv", "examplevendor");
            headerParams.put("authorization", AppSharedPrefrence.getString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

            // Type 1 routes the reply to the first branch of onResponse; the tag string is the
            // same one the NSC check uses.
            ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.CHECK_VC_ID.path, loginParams, headerParams, this, "denSigup", 1);
        }
    }

    /**
     * NSC check, request type 3. The posted nscnumber is the normalized form produced by
     * checkValidationForbroadbandUser, not the raw field text.
     */
    private void serverHitForUserIDCheck() {
        if (checkValidationForbroadbandUser()) {
            progressDialog.show();
            Map<String, String> loginParams = new HashMap<>();
            loginParams.put("nscnumber", NSC_number);
            loginParams.put("device_id", AppUtils.getDeviceId(this) + AppConstants.catName);
            loginParams.put("sessionId", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

            Map<String, String> headerParams = new HashMap<>();
            headerParams.put("appinventiv", "examplevendor");
            headerParams.put("authorization", AppSharedPrefrence.getString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

            ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.ACCSITE_BROADBAND_USER_CHECK.path, loginParams, headerParams, this, "denSigup", 3);
        }
    }

    /**
     * Card signup, request type 2. Validation re-reads name, mobile and card number from the
     * fields, so edits made after the check are what gets posted. This request uses catlogue_login
     * where the NSC signup uses catlogue.
     */
    private void serverHitForDenSigup() {
        if (Validation()) {
            progressDialog.show();
            Map<String, String> loginParams = new HashMap<>();
            loginParams.put("device_id", AppUtils.getDeviceId(this) + AppConstants.catName);
            loginParams.put("device_model", AppUtils.getDeviceName());
            loginParams.put("plateform", "Android");
            loginParams.put("catlogue", AppConstants.catlogue_login);
            loginParams.put("os_version", "" + Build.VERSION.RELEASE);
            loginParams.put("status", "firsttime");
            loginParams.put("refresh", "false");
            loginParams.put("first_name", name_txt_Str);
            loginParams.put("mobile", mobile_txt_Str);
            loginParams.put("vcnumber", vcId);
            loginParams.put("sessionId", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            String deviceIMEI = AppUtils.getDeviceIMEI(this);
            // A null or blank IMEI is sent as an empty string, so the imei key is always present
            // in the body.
            if (deviceIMEI == null || deviceIMEI.trim().length() == 0) {
                deviceIMEI = "";
            }
            loginParams.put("imei", deviceIMEI);

            Map<String, String> headerParams = new HashMap<>();
            headerParams.put("authorization", AppSharedPrefrence.getString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            headerParams.put("appinventiv", "examplevendor");

            ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.DENSIGUP.path, loginParams, headerParams, this, "Opt", 2);
        }
    }

    /**
     * NSC signup, request type 4. Name and mobile come from the fields through
     * ValidationForBroadbandUser, but NSC_number is not re-read, so it is the value from the last
     * NSC check or profile load. Both the normalized number and the typed display form are sent.
     */
    private void serverHitForDenSigupBroadbandUser() {
        if (ValidationForBroadbandUser()) {
            progressDialog.show();
            Map<String, String> loginParams = new HashMap<>();
            loginParams.put("device_id", AppUtils.getDeviceId(this) + AppConstants.catName);
            loginParams.put("device_model", AppUtils.getDeviceName());
            loginParams.put("plateform", "Android");
            loginParams.put("catlogue", AppConstants.catlogue);
            loginParams.put("os_version", "" + Build.VERSION.RELEASE);
            loginParams.put("status", "firsttime");
            loginParams.put("refresh", "false");
            // A blank name is replaced with the fixed text User Name; the validator has already
            // trimmed a name of only spaces to empty.
            if (name_txt_NSC_Str != null && name_txt_NSC_Str.trim().length() > 0) {
                loginParams.put("first_name", name_txt_NSC_Str);
            } else {
                loginParams.put("first_name", "User Name");
            }
            loginParams.put("mobile", mobleNoBroad);
            loginParams.put("nscnumber", NSC_number);
            loginParams.put("nscdisplay", NSC_number_display);
            loginParams.put("sessionId", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            String deviceIMEI = AppUtils.getDeviceIMEI(this);
            if (deviceIMEI == null || deviceIMEI.trim().length() == 0) {
                deviceIMEI = "";
            }
            loginParams.put("imei", deviceIMEI);

            Map<String, String> headerParams = new HashMap<>();
            headerParams.put("authorization", AppSharedPrefrence.getString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            headerParams.put("appinventiv", "examplevendor");

            ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.ACCSITE_BROADBAND_SIGNUP.path, loginParams, headerParams, this, "Opt", 4);
        }

    }

    /**
     * Returns true when the string holds at least one character outside ASCII letters and digits:
     * AB-12 gives true, AB12 gives false.
     */
    private boolean checkAlphaNumeric(String s) {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        boolean hasSpecialChar = pattern.matcher(s).find();
        return hasSpecialChar;
    }

    /**
     * Single callback for all four requests, dispatched on requestType. Each branch parses the
     * body and compares error_code as text, so 201 and 0201 are different codes. A malformed body
     * or missing error_code throws, is only logged, and the method still reaches the final
     * dismiss.
     */
    @Override
    public void onResponse(String response, int requestType) throws IOException {

        // An empty body is treated as a network failure, with the same message as onError.
        if (response == null || response.equalsIgnoreCase("")) {

            AppUtils.showToast(ActivityVCId.this, "Network error. Please try again later.");

        } else {
            if (requestType == 1) {
                try {
                    JSONObject object = new JSONObject(response);
                    String errorcode = object.getString("error_code");

                    // Code 200: the stored profile is cleared and the card number is locked with
                    // the name and mobile section shown for the signup step.
                    if (object.getString("error_code").equalsIgnoreCase("200")) {
                        AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, "");
                        showVisibility();

                    } else if (object.getString("error_code").equalsIgnoreCase("202")) {

                        // msg_string is optional: a missing key is logged here and the flow still
                        // continues to the OTP screen.
                        try {
                            String msgString = object.getString("msg_string");
                            AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.OTP_MESSAGE_CHILD, msgString);
                            AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.OTP_MESSAGE_CODE, object.getString("error_code"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The checked card number and the whole reply, stored as the profile, are
                        // saved before the OTP screen is started with CODE 202 and this screen
                        // finishes.
                        AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.VC_ID, vcId);
                        AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);
                        Intent intent = new Intent(ActivityVCId.this, ActivityAccSiteOTP.class);
                        intent.putExtra("CODE", "202");
                        startActivity(intent);
                        finish();

                    } else if (object.getString("error_code").equalsIgnoreCase("2121")) {
                        // Code 2121: the nested profile object replaces the stored profile, and
                        // the whole reply is kept under DEN_VC_ID_DEVICE_LIST_RESPONSE before the
                        // device list opens. A missing profile object is logged and the older
                        // profile stays.
                        try {
                            String profileObj = object.getJSONObject("profile").toString();
                            AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, profileObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppUtils.showToast(this, object.getString("error_string"));
                        AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.DEN_VC_ID_DEVICE_LIST_RESPONSE, response);
                        AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.VC_ID, vcId);
                        Intent intent = new Intent(ActivityVCId.this, AccSiteRegisterDeivceList.class);
                        startActivity(intent);
                        finish();
                    } else if (object.getString("error_code").equalsIgnoreCase("201")) {
                        // Codes 201 and 220 wipe all preferences, including the session id, and
                        // restart from the splash screen.
                        AppSharedPrefrence.clearAllPrefs(this);
                        Intent intent = new Intent(ActivityVCId.this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (object.getString("error_code").equalsIgnoreCase("0201")) {
                        AppUtils.showToast(this, object.getString("error_string"));
                    } else if (errorcode.equalsIgnoreCase("220")) {
                        AppSharedPrefrence.clearAllPrefs(this);
                        Intent i = new Intent(ActivityVCId.this, SplashActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        AppUtils.showToast(ActivityVCId.this, object.getString("error_string"));
                    }
                    // Also dismissed at the end of onResponse; dismissing a dialog that is already
                    // closed has no visible effect.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestType == 2) {
                // Card signup reply: 210 moves to the OTP screen as a parent, 200 and 214 only
                // show the server text, 220 resets the app. This branch catches every Exception,
                // not only JSONException, and leaves dismissal to the end of the method.
                try {
                    JSONObject object = new JSONObject(response);
                    String errorcode = object.getString("error_code");
                    if (object.getString("error_code").equalsIgnoreCase("200")) {
                        AppUtils.showToast(this, object.getString("error_string"));
                    } else if (object.getString("error_code").equalsIgnoreCase("210")) {

                        try {
                            String msgString = object.getString("msg_string");
                            AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.OTP_MESSAGE_PARENT, msgString);
                            AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.OTP_MESSAGE_CODE, object.getString("error_code"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);
                        // The card number saved is the one echoed in result.vcnumber rather than
                        // vcId; if result is missing, the throw skips the OTP screen start after
                        // the profile has already been written.
                        AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.VC_ID, object.getJSONObject("result").getString("vcnumber"));
                        Intent intent = new Intent(ActivityVCId.this, ActivityAccSiteOTP.class);
                        intent.putExtra("CODE", "210");
                        startActivity(intent);
                        finish();

                    } else if (object.getString("error_code").equalsIgnoreCase("214")) {
                        AppUtils.showToast(ActivityVCId.this, object.getString("error_string"));
                    } else if (errorcode.equalsIgnoreCase("220")) {
                        AppSharedPrefrence.clearAllPrefs(this);
                        Intent i = new Intent(ActivityVCId.this, SplashActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        AppUtils.showToast(ActivityVCId.this, object.getString("error_string"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestType == 3) {
                // NSC check reply with the same codes as the card check, but it saves USER_ID
                // where the card flow saves VC_ID.
                try {
                    JSONObject object = new JSONObject(response);
                    String errorcode = object.getString("error_code");

                    if (object.getString("error_code").equalsIgnoreCase("200")) {
                        // Code 200 locks the NSC number and opens the name and mobile section,
                        // then clears the stored profile.
                        showVisibilityForBroadbanduser();
                        AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, "");

                    } else if (object.getString("error_code").equalsIgnoreCase("202")) {

                        try {
                            String msgString = object.getString("msg_string");
                            AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.OTP_MESSAGE_CHILD, msgString);
                            AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.OTP_MESSAGE_CODE, object.getString("error_code"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // For 202 the stored USER_ID is the server's result.nscnumber; a missing
                        // result throws before the OTP screen starts, after the OTP message keys
                        // were already written.
                        AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_ID, object.getJSONObject("result").getString("nscnumber"));
                        AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);
                        Intent intent = new Intent(ActivityVCId.this, ActivityAccSiteOTP.class);
                        intent.putExtra("CODE", "202");
                        startActivity(intent);
                        finish();

                    } else if (object.getString("error_code").equalsIgnoreCase("2121")) {
                        try {
                            String profileObj = object.getJSONObject("profile").toString();
                            AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, profileObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppUtils.showToast(this, object.getString("error_string"));
                        AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.DEN_VC_ID_DEVICE_LIST_RESPONSE, response);
                        // Unlike the 202 branch, 2121 stores the locally normalized NSC_number as
                        // USER_ID.
                        AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_ID, NSC_number);
                        Intent intent = new Intent(ActivityVCId.this, AccSiteRegisterDeivceList.class);
                        startActivity(intent);
                        finish();
                    } else if (object.getString("error_code").equalsIgnoreCase("201")) {
                        AppSharedPrefrence.clearAllPrefs(this);
                        Intent intent = new Intent(ActivityVCId.this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (object.getString("error_code").equalsIgnoreCase("0201")) {
                        AppUtils.showToast(this, object.getString("error_string"));
                    } else if (errorcode.equalsIgnoreCase("220")) {
                        AppSharedPrefrence.clearAllPrefs(this);
                        Intent i = new Intent(ActivityVCId.this, SplashActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        AppUtils.showToast(ActivityVCId.this, object.getString("error_string"));
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestType == 4) {
                // NSC signup reply, matching the card signup branch but saving result.nscnumber as
                // USER_ID.
                try {
                    JSONObject object = new JSONObject(response);
                    String errorcode = object.getString("error_code");
                    if (object.getString("error_code").equalsIgnoreCase("200")) {
                        AppUtils.showToast(this, object.getString("error_string"));
                    } else if (object.getString("error_code").equalsIgnoreCase("210")) {

                        try {
                            String msgString = object.getString("msg_string");
                            AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.OTP_MESSAGE_PARENT, msgString);
                            AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.OTP_MESSAGE_CODE, object.getString("error_code"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);
                        AppSharedPrefrence.putString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_ID, object.getJSONObject("result").getString("nscnumber"));
                        Intent intent = new Intent(ActivityVCId.this, ActivityAccSiteOTP.class);
                        intent.putExtra("CODE", "210");
                        startActivity(intent);
                        finish();

                    } else if (object.getString("error_code").equalsIgnoreCase("214")) {
                        AppUtils.showToast(this, object.getString("error_string"));
                    } else if (errorcode.equalsIgnoreCase("220")) {
                        AppSharedPrefrence.clearAllPrefs(this);
                        Intent i = new Intent(ActivityVCId.this, SplashActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        AppUtils.showToast(ActivityVCId.this, object.getString("error_string"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Dismissed also after finish(), so the finishing activity does not leak the dialog's
            // window; only a destroyed activity's window is already gone.
            if (!isDestroyed()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onError(String error, int requestType) {
        // Skips the dismiss while the activity is finishing, then shows the generic network
        // message in every case.
        if (!isFinishing()) {
            progressDialog.dismiss();
        }
        AppUtils.showToast(ActivityVCId.this, "Network error. Please try again later.");
    }

    /**
     * Locks the card number after a successful check: hides the check button and the type selector
     * and shows the edit button and the name and mobile section. It also clears the name field, so
     * callers that prefill a name must set it afterwards.
     */
    private void showVisibility() {
        name_txt_Ed.setText("");
        radiogroupLL.setVisibility(View.GONE);
        check_VC_ID.setVisibility(View.GONE);
        vcid_editText.setFocusable(false);
        vcid_editText.setEnabled(false);
        edit_Btn.setVisibility(View.VISIBLE);
        downLayout.setVisibility(View.VISIBLE);
        mandate_Field_Layout.setVisibility(View.VISIBLE);
        select_field_auth.setVisibility(View.GONE);
    }

    /**
     * NSC counterpart of showVisibility; it clears only the NSC name field, not the mobile field.
     */
    private void showVisibilityForBroadbanduser() {
        edName_txt_NSC.setText("");
        select_field_auth.setVisibility(View.GONE);
        radiogroupLL.setVisibility(View.GONE);
        check_USER_ID_btn.setVisibility(View.GONE);

        userid_editText.setFocusable(false);
        userid_editText.setEnabled(false);
        broadband_edit_btn.setVisibility(View.VISIBLE);
        down_layout_Broadband.setVisibility(View.VISIBLE);
        mandate_Field_Layout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showVisibility when the edit button is tapped: the number becomes editable, the
     * check button and type selector return, and name and mobile are cleared.
     */
    private void vc_ID_MakeEditable() {

        radiogroupLL.setVisibility(View.VISIBLE);
        name_txt_Ed.setText("");
        mobile_txt_Ed.setText("");
        edit_Btn.setVisibility(View.GONE);
        check_VC_ID.setVisibility(View.VISIBLE);
        downLayout.setVisibility(View.GONE);
        // INVISIBLE keeps the mandatory-field notice's space in the layout, unlike GONE.
        mandate_Field_Layout.setVisibility(View.INVISIBLE);
        select_field_auth.setVisibility(View.VISIBLE);
        vcid_editText.setFocusable(true);
        vcid_editText.setEnabled(true);
        vcid_editText.setClickable(true);
        // Needed along with setFocusable, because an EditText that is not focusable in touch mode
        // cannot be focused by a tap.
        vcid_editText.setFocusableInTouchMode(true);

    }

    /**
     * NSC counterpart of vc_ID_MakeEditable; it clears only the mobile field and leaves the NSC
     * name in place.
     */
    private void userId_MakeEditable() {
        radiogroupLL.setVisibility(View.VISIBLE);
        mob_txt.setText("");
        mandate_Field_Layout.setVisibility(View.INVISIBLE);
        select_field_auth.setVisibility(View.VISIBLE);
        broadband_edit_btn.setVisibility(View.GONE);
        check_USER_ID_btn.setVisibility(View.VISIBLE);
        down_layout_Broadband.setVisibility(View.GONE);
        userid_editText.setFocusable(true);
        userid_editText.setEnabled(true);
        userid_editText.setClickable(true);
        userid_editText.setFocusableInTouchMode(true);
    }

    /**
     * Colors and underlines the characters from start inclusive to end exclusive; 0 and 4 on Edit
     * cover E through t. An end beyond the string length makes setSpan throw.
     */
    public void setTextColor(TextView textView, String string, int start, int end) {
        Spannable text = new SpannableString(string);
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mdtp_accent_color)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new UnderlineSpan(), start, end, 0);
        textView.setText(text);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the exit confirmation.
        askOnCloseApp();
    }

    /**
     * The dialog is not cancelable, so back or a tap outside does not close it; Yes finishes only
     * this activity, Cancel closes the dialog.
     */
    private void askOnCloseApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * this method used to check fields validation
     *
     * @return true if the card number is valid
     */
    private boolean checkValidation() {

        // Stores the trimmed text in vcId even when validation fails, so vcId always reflects the
        // last attempt.
        vcId = vcid_editText.getText().toString().trim();
        if (vcId == null || vcId.length() == 0) {
            AppUtils.showToast(this, "Please enter your Card Number");
            return false;
        }
        // Accepts 10 to 12 characters inclusive with no check on content; 11 characters pass.
        if (vcId.length() < 10 || vcId.length() > 12) {
            AppUtils.showToast(this, "Your Card Number must have 10 characters.");
            return false;
        }
        return true;
    }

    private boolean checkValidationForbroadbandUser() {

        // Both members are overwritten from the field before any check, so a failed attempt still
        // replaces the previous NSC number.
        NSC_number = userid_editText.getText().toString().trim();
        NSC_number_display = userid_editText.getText().toString().trim();
        try {

            if (NSC_number == null || NSC_number.length() == 0) {
                AppUtils.showToast(this, "Please enter your NSC Number.");
                return false;
            }

            // Only 10 to 12 characters reach the normalization below.
            if (NSC_number.length() < 10 || NSC_number.length() > 12) {
                AppUtils.showToast(this, "Invalid NSC number, please insert the correct number again.");
                return false;
            } else {
                // Tests the first character for N in either case; substring(0, 1) cannot go out of
                // range because the length is at least 10 here.
                if (!NSC_number.substring(0, 1).contains("N") && !NSC_number.substring(0, 1).contains("n")) {
                    if (NSC_number.substring(0, 1).contains("N") && NSC_number.substring(0, 1).contains("n")) {
                        AppUtils.showToast(this, "Invalid NSC number, please insert the correct number again.");
                        return false;
                    }
                    // With the length already between 10 and 12 this condition holds, so a number
                    // that does not start with N is cut to its first 10 characters: 123456789012
                    // becomes 1234567890.
                    if (NSC_number.length() > 10 || NSC_number.length() < 12) {
                        NSC_number = NSC_number.substring(0, 10);
                    }
                } else {
                    // Number starts with "N": drop the prefix and keep the next 10 characters
                    if (NSC_number.length() >= 11) {

                        if (NSC_number.length() <= 10 && NSC_number.length() >= 12) {
                            NSC_number = NSC_number.substring(0, 10);
                        } else {
                            // N12345678901 (12 characters) becomes 1234567890, dropping both the
                            // prefix and the last character.
                            NSC_number = NSC_number.substring(1, 11);
                        }

                    } else {
                        AppUtils.showToast(this, "Invalid NSC number, please insert the correct number again.");
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the string operations is logged and treated as invalid input.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean ValidationForBroadbandUser() {

        // Reads mobile and NSC name from the fields. The mobile must be exactly 10 characters
        // after trimming, whatever those characters are, and NSC_number must be non-blank from an
        // earlier check or profile load. The name is not checked here because the request
        // substitutes a default.
        mobleNoBroad = mob_txt.getText().toString().trim();
        name_txt_NSC_Str = edName_txt_NSC.getText().toString().trim();

        if (mobleNoBroad.length() > 10 || mobleNoBroad.length() < 10) {
            AppUtils.showToast(this, "Please enter a valid 10 digit Mobile Number.");
            return false;

        } else if (NSC_number.trim().length() <= 0) {
            AppUtils.showToast(this, "Invalid NSC number, please insert the correct number again.");
            return false;
        } else {
            return true;
        }
    }

    private boolean Validation() {

        // All three members are refreshed from the fields before the checks. The mobile must be
        // exactly 10 characters and the card number 10 to 12 after trimming; the name may be
        // empty.
        name_txt_Str = name_txt_Ed.getText().toString().trim();
        mobile_txt_Str = mobile_txt_Ed.getText().toString().trim();
        vcId = vcid_editText.getText().toString().trim();

        if (mobile_txt_Str.length() > 10 || mobile_txt_Str.length() < 10) {
            AppUtils.showToast(this, "Please enter a valid 10 digit Mobile Number.");
            return false;

        } else if (vcId.length() < 10 || vcId.length() > 12) {
            AppUtils.showToast(this, "Invalid card number, please insert the correct number again");
            return false;
        } else {
            return true;
        }
    }

    private void readCardFields() {
        // Same field reads as Validation, without any checks.
        name_txt_Str = name_txt_Ed.getText().toString().trim();
        mobile_txt_Str = mobile_txt_Ed.getText().toString().trim();
        vcId = vcid_editText.getText().toString().trim();
    }

    /**
     * This method is used to check profile and show data
     */
    private void checkProfileData() {
        // A child profile gets the locked view with details hidden, and any other den_family goes
        // to the parent setup. A profile without result throws at the first lookup and is only
        // logged, leaving the default card form from initIds.
        profileResponse = AppSharedPrefrence.getString(ActivityVCId.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO);
        if (profileResponse != null && profileResponse.length() > 0) {

            try {
                JSONObject object = new JSONObject(profileResponse);
                if (object.getJSONObject("result").getString("den_family").equals("child")) {
                    setProfileDataForChild(object);
                } else {
                    if (object.has("result")) {
                        setProfileDataForParent(object);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * this method is used set profile data as a child
     *
     * @param object
     */
    private void setProfileDataForChild(JSONObject object) {
        try {
            // vcnumber, nscnumber and denusertype must all be present; a missing key stops the
            // method before any view changes.
            vcId = object.getJSONObject("result").getString("vcnumber");
            NSC_number = object.getJSONObject("result").getString("nscnumber");
            denusertype = object.getJSONObject("result").getString("denusertype");

            if (denusertype != null && denusertype.equalsIgnoreCase("nsc")) {
                // Picks the NSC form when denusertype is nsc in any case and the card form
                // otherwise, showing the stored number locked.
                radioButtonNSC.setChecked(true);
                upper_layout_cabel.setVisibility(View.GONE);
                upper_layout_broadband.setVisibility(View.VISIBLE);
                showVisibilityForBroadbanduser();
                // The show method makes the details visible, so they are hidden again right after
                // for a child.
                down_layout_Broadband.setVisibility(View.GONE);
                if (NSC_number != null) {
                    userid_editText.setText(NSC_number);
                }
            } else {
                radioButtonCard.setChecked(true);
                upper_layout_broadband.setVisibility(View.GONE);
                upper_layout_cabel.setVisibility(View.VISIBLE);
                showVisibility();
                downLayout.setVisibility(View.GONE);
                if (vcId != null) {
                    vcid_editText.setText(vcId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * this method is used set profile data as a parent
     *
     * @param object
     */
    private void setProfileDataForParent(JSONObject object) {
        try {
            // Chooses the form from denusertype as the child setup does, fills number, name and
            // mobile, then uses isdenuseractive to decide between a locked number and a fresh
            // choice.
            denusertype = object.getJSONObject("result").getString("denusertype");
            NSC_number = object.getJSONObject("result").getString("nscnumber");
            if (denusertype != null && denusertype.equalsIgnoreCase("nsc")) {
                radioButtonNSC.setChecked(true);
                upper_layout_cabel.setVisibility(View.GONE);
                upper_layout_broadband.setVisibility(View.VISIBLE);
                name_txt_NSC_Str = object.getJSONObject("result").getString("first_name");
                mobile_txt_Str = object.getJSONObject("result").getString("mobile");

                if (NSC_number != null) {
                    userid_editText.setText(NSC_number);
                }
                if (object.getJSONObject("result").getString("mobile") != null) {
                    mob_txt.setText(mobile_txt_Str);
                }
                if (object.getJSONObject("result").getString("first_name") != null) {
                    edName_txt_NSC.setText(name_txt_NSC_Str);
                }
                // An empty isdenuseractive leaves the details hidden and the type selector
                // visible; a missing key throws after the fields above were filled, leaving them
                // filled and the layout unchanged.
                if(object.getJSONObject("result").getString("isdenuseractive").equalsIgnoreCase("")){
                    down_layout_Broadband.setVisibility(View.GONE);
                    radiogroupLL.setVisibility(View.VISIBLE);
                }else {
                    showVisibilityForBroadbanduser();
                }
            } else {
                radioButtonCard.setChecked(true);
                upper_layout_broadband.setVisibility(View.GONE);
                upper_layout_cabel.setVisibility(View.VISIBLE);
                if (object.getJSONObject("result").getString("isdenuseractive").equalsIgnoreCase("")){
                    downLayout.setVisibility(View.GONE);
                    radiogroupLL.setVisibility(View.VISIBLE);
                }else {
                    // showVisibility clears the name field before the profile name is written
                    // below, so the name survives.
                    showVisibility();
                }
                vcId = object.getJSONObject("result").getString("vcnumber");
                name_txt_Str = object.getJSONObject("result").getString("first_name");
                mobile_txt_Str = object.getJSONObject("result").getString("mobile");

                if (vcId != null) {
                    vcid_editText.setText(vcId);
                }
                if (name_txt_Str != null) {
                    name_txt_Ed.setText(name_txt_Str);
                }
                if (mobile_txt_Str != null) {
                    mobile_txt_Ed.setText(mobile_txt_Str);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks for the Manifest.permission.READ_SMS permission and requests it if missing
     */
    private void checkForPermission() {
        // Requests READ_SMS with request code 1 only when it is not yet granted; the answer
        // arrives in onRequestPermissionsResult under the same code.
        if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_SMS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before the first result is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(ActivityVCId.this, "SMS Permission is Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ActivityVCId.this, "SMS Permission is not Granted", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
