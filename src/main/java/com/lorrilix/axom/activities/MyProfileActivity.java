/*
 * Shows and edits the signed-in user's profile, or offers Facebook, Twitter and Google sign-in
 * when no profile is stored. At start, the stored profile JSON picks which scroll view appears and
 * fills the fields. Each social login writes a name, a picture URL and its own id into the shared
 * params map, then submits it as API request 1. The edit label runs a multi-press cycle tracked in
 * count: one press enables the fields, the next validates and sends request 3, 4 or 10. Camera and
 * gallery photos pass through the square crop screen and become the file uploaded by request 10.
 * Every API answer returns through onResponse or onError, which route on the request tag, store
 * successful responses and redraw through setProfileInfo(String).
 */
package com.lorrilix.axom.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorrilix.axom.R;
import com.lorrilix.axom.accsite.ActivityAccSiteOTPForProfileChange;
import com.lorrilix.axom.application.NexgTvApplication;
import com.soundcloud.android.crop.Crop;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;
import com.lorrilix.axom.utils.LruBitmapCache;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API results arrive through the ApiResponseListener methods with the int tag given when the call
 * was made. View clicks for every registered control go to the single onClick switch below. The
 * Google connection callbacks are required by enableAutoManage in initializeGoogleApiClient.
 */
public class MyProfileActivity extends AppCompatActivity implements ApiResponseListener, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private ProgressDialog progressDialog;
    /**
     * Headers for the form-post calls: a fixed key/value pair plus "authorization" taken from the
     * stored OTP session id. The multipart upload in updateName is not passed this map.
     */
    private Map<String, String> header;
    private ScrollView loginLayoutSV;
    private ScrollView nonLoginLayoutSV;
    private TextView edit;

    /**
     * Edit-cycle state. 0 means view mode. A press on the edit frame raises it to 1, which enables
     * the phone field; the next press raises it to 2, which validates and sends. Failures set it
     * back to 1, so one more press sends again. makeTextViewDisable returns it to 0. At values
     * above 2, neither makeTextViewEditable nor updateName acts.
     */
    private int count;

    private String userEmail = "", dob = "", name = "", phone_No = "", address = "";
    private EditText nameET, etPhone_NO;
    private TextView phone_No_txt, pin_tv;
    private String thumbNailImage = "";
    private FrameLayout picImageFL, editIV;
    private Uri mImageCaptureUri;
    /**
     * Shared request body. Social callbacks put fb_id, tw_id and g_id into it, and
     * getDataForUpdateProfile adds to those same entries. updateName replaces the whole map, so
     * the social ids are not part of edit requests.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Cropped photo set by handleCrop. When it is non-null, updateName uploads it with a multipart
     * request (tag 10). It is cleared after a successful 4 or 10 response.
     */
    private File file = null;

    /**
     * Also used as API tag 1 for the social-login submit. Activity results and API callbacks are
     * separate channels, so the shared value does not collide.
     */
    private static final int PICK_FROM_CAMERA = 1;
    /**
     * Also used as API tag 3 for a profile edit that has no new photo.
     */
    private static final int PICK_FROM_FILE = 3;
    private Toolbar toolbar;
    private Uri outputUri;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy");
    private EditText userNameET;
    private RelativeLayout userImageRL;
    /**
     * Request code for the Google sign-in screen. It is read back in onActivityResult, case
     * RC_SIGN_IN.
     */
    private static final int RC_SIGN_IN = 0;
    private GoogleApiClient mGoogleApiClient;
    private boolean mIntentInProgress;
    private boolean mSignInClicked;
    private ConnectionResult mConnectionResult;
    /**
     * Set by the cross control. While true, updateName sends isRemoveImage=1 with tag 4 instead of
     * uploading or keeping the photo. A response for tag 4, or an unrecognised error code, sets it
     * back to false.
     */
    private Boolean isCrossClicked = false;
    /**
     * Picture URL from the latest social login. getDataForUpdateProfile sends it as
     * social_image_url only when it is non-null.
     */
    private String userProfilePicUrl;
    private EditText customerET;
    private TextView tv_customer;
    private View line_email;
    private View line_name;
    private View mobile_number_line;
    private TextView tv_vc;
    private EditText et_vc_id;
    /**
     * Raw JSON of the last successful profile response, read from shared preferences. It is null
     * when nothing has been stored yet.
     */
    private String profileResponse;
    /**
     * Account role read from the stored profile. Only "parent" can enter edit mode, and "child"
     * hides the edit label. It stays "" until a profile is stored or a social login answers, so
     * editing is unavailable until then.
     */
    private String den_family = "";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Facebook callback registration and the Google client are set up before any view is
        // bound. Their results can arrive through onActivityResult as soon as a login button is
        // pressed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        LoginViaFacebook();
        initializeGoogleApiClient();
        // On API 21 and above, the status bar draws its own background in the guide colour.
        // setProfileInfo(String) later replaces this colour depending on the user image.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tab_tv_guide_dark));

        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.dialog_msg));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.my_Profile));
            toolbar.setTitleTextColor(getResources().getColor(R.color.red));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // The toolbar background turns white here. It changes to the header colour only when a
        // profile image bitmap loads.
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        count = 0;

        loginLayoutSV = (ScrollView) findViewById(R.id.sv_login);
        nonLoginLayoutSV = (ScrollView) findViewById(R.id.sv_non_login);
        edit = (TextView) findViewById(R.id.tv_edit);
        customerET = (EditText) findViewById(R.id.et_customer_id);
        tv_customer = (TextView) findViewById(R.id.tv_customer_id);
        phone_No_txt = (TextView) findViewById(R.id.tv_mobile_number);
        etPhone_NO = (EditText) findViewById(R.id.et_mobile_number);
        line_name = findViewById(R.id.name_line);
        mobile_number_line = findViewById(R.id.mobile_number_line);
        editIV = (FrameLayout) findViewById(R.id.profile_edit_frame);
        edit.setText(R.string.edit_profile);
        editIV.setOnClickListener(this);
        nameET = (EditText) findViewById(R.id.profile_name);
        nameET.setEnabled(false);
        nameET.setOnClickListener(this);
        picImageFL = (FrameLayout) findViewById(R.id.fl_pic_image);
        userNameET = (EditText) findViewById(R.id.et_name);
        userImageRL = (RelativeLayout) findViewById(R.id.rl_image_bg);
        et_vc_id = (EditText) findViewById(R.id.et_customer_id);



        // If a stored profile exists, it decides the layout before any network call is made.
        profileResponse = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO);
        if (profileResponse!=null) {
            try {
                JSONObject jsonObject = new JSONObject(profileResponse);
                // den_family is read before error_code is checked. If "result" or "den_family" is
                // missing, the JSONException skips the visibility change, and both scroll views
                // stay as the layout defines them.
                den_family = jsonObject.getJSONObject("result").getString("den_family");
                // error_code is compared as a string. "200" and "212" both count as success, which
                // shows the profile view and fills it. Any other code leaves both views untouched.
                if (jsonObject.getString("error_code").equals("200")|| jsonObject.getString("error_code").equals("212")) {
                    nonLoginLayoutSV.setVisibility(View.VISIBLE);
                    loginLayoutSV.setVisibility(View.GONE);
                    setProfileInfo(profileResponse);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no stored profile, only the social-login view is shown.
            loginLayoutSV.setVisibility(View.VISIBLE);
            nonLoginLayoutSV.setVisibility(View.GONE);
        }
        // The header map is built after setProfileInfo, but no request can be sent before the user
        // presses a control, so it is ready in time.
        header = new HashMap<>();
        header.put("appinventiv", "examplevendor");
        header.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        FrameLayout fb_fl = (FrameLayout) findViewById(R.id.fl_fb);
        fb_fl.setOnClickListener(this);
        FrameLayout twitter_fl = (FrameLayout) findViewById(R.id.fl_twitter);
        twitter_fl.setOnClickListener(this);
        FrameLayout google_plus_fl = (FrameLayout) findViewById(R.id.fl_google_plus);
        google_plus_fl.setOnClickListener(this);
        FrameLayout nextFl = (FrameLayout) findViewById(R.id.fl_go_to_next);
        nextFl.setOnClickListener(this);
        TextView crossTV = (TextView) findViewById(R.id.tv_cross);
        crossTV.setOnClickListener(this);
        TextView galleryPic = (TextView) findViewById(R.id.tv_gallery);
        galleryPic.setOnClickListener(this);
        TextView cameraPic = (TextView) findViewById(R.id.tv_camera);
        cameraPic.setOnClickListener(this);
        RelativeLayout imageRL = (RelativeLayout) findViewById(R.id.rl_image_bg);
        imageRL.setOnClickListener(this);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.ll_info);
        mainLayout.setOnClickListener(this);
    }

    /**
     * Only acts when count is exactly 1, right after the first edit press. It unlocks the phone
     * field, greys the status bar and shows the underline views, which onResponse hides again.
     */
    private void makeTextViewEditable() {
        if (count == 1) {
            etPhone_NO.setFocusableInTouchMode(true);
            etPhone_NO.setEnabled(true);
            etPhone_NO.setFocusable(true);
            etPhone_NO.setClickable(true);
            etPhone_NO.setFocusableInTouchMode(true);
            etPhone_NO.setCursorVisible(true);
            etPhone_NO.requestFocus();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();

                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.dark_grey));

            }
            line_name.setVisibility(View.VISIBLE);
            mobile_number_line.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Second step of the edit cycle; it only runs at count 2. The request type is picked in this
     * order: remove photo (tag 4) if the cross was pressed, otherwise upload the cropped file (tag
     * 10) if there is one, otherwise a plain form post (tag 3). mrequestCode records the tag so an
     * OTP answer can repeat the same request.
     */
    private void updateName() {
        if (count == 2) {
            // Validation shows its own toast and sets count back to 1 on failure, so the next
            // press retries.
            if (Validation()) {
                // The photo-removal branch sends the typed mobile and name with isRemoveImage=1
                // and no file, even if a crop was made.
                if (isCrossClicked) {
                    progressDialog.show();
                    params = new HashMap<String, String>();
                    params.put("mobile", etPhone_NO.getText().toString().trim());
                    params.put("first_name", nameET.getText().toString().trim());
                    progressDialog.show();
                    params.put("isRemoveImage", "1");
                    params.put("plateform", "mobile_app");
                    params.put("catlogue", AppConstants.catlogue);
                    // The name is checked untrimmed here, after Validation has already rejected a
                    // trimmed empty name. On the else path the dialog is closed and count goes
                    // back to 1.
                    if (nameET.getText().toString().length() > 0) {
                        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.UPDATE_PROFILE.path, params, header, this, "Remove photo", 4);
                        // Saved for the "0210" path in onResponse, which forwards it to the OTP
                        // screen.
                        mrequestCode = 4;
                    } else {
                        progressDialog.dismiss();
                        count = 1;
                        Toast.makeText(this, R.string.tv_enter_details, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    params = new HashMap<String, String>();
                    progressDialog.show();
                    params.put("mobile", etPhone_NO.getText().toString().trim());
                    params.put("first_name", nameET.getText().toString().trim());
                    params.put("plateform", "mobile_app");
                    params.put("catlogue", AppConstants.catlogue);
                    if (nameET.getText().toString().length() > 0) {
                        // No cropped photo, so the name and mobile go as a form post tagged 3
                        // (PICK_FROM_FILE).
                        if (file == null) {
                            ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.UPDATE_PROFILE.path, params, header, this,
                                    "ProfileActivity", PICK_FROM_FILE);
                            mrequestCode = PICK_FROM_FILE;
                        } else {
                            // A cropped photo exists, so it is uploaded with the same params as
                            // multipart, tagged 10.
                            ApiCall.getInstance().makeMultiPartRequest(this, ApiConstants.API_ADDRESS.UPDATE_PROFILE.path, file, params,
                                    this, "ProfileActivity", 10);
                            mrequestCode = 10;
                        }
                    } else {
                        progressDialog.dismiss();
                        count = 1;
                        Toast.makeText(this, R.string.tv_enter_details, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One switch handles every registered control. Any view id without its own case just hides
        // the photo picker.
        switch (view.getId()) {
            case R.id.fl_fb:
                if (AppUtils.isInternetOn(this)) {
                    // Logging out of the Facebook SDK first makes each press start a fresh login,
                    // instead of reusing a cached session. The result comes back through
                    // callbackManager in onActivityResult.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "user_location", "email", "user_birthday"));

                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            case R.id.fl_twitter:
                if (AppUtils.isInternetOn(this)) {
                    loginViaFabricTwitter();
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            case R.id.fl_google_plus:
                if (AppUtils.isInternetOn(this)) {
                    signInWithGplus();
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            case R.id.profile_edit_frame:
                // Only a "parent" account can enter edit mode; for any other value the press does
                // nothing. Example: the first press takes count from 0 to 1 and enables the
                // fields. The second takes it to 2, and updateName validates and sends.
                if (den_family.equalsIgnoreCase("parent")) {
                    setLableDisable();
                    edit.setText(R.string.update_profile);
                    nameET.setSelection(nameET.getText().length());
                    count++;
                    makeTextViewEditable();
                    updateName();
                    picImageFL.setVisibility(View.GONE);
                }
                break;
            case R.id.profile_name:
                picImageFL.setVisibility(View.GONE);
                break;
            case R.id.rl_image_bg:
                picImageFL.setVisibility(View.GONE);
                break;
            case R.id.et_dob:
                break;
            case R.id.profile_image:
                // The photo picker opens only while fields are editable (count 1). No listener is
                // registered for this id in onCreate.
                if (count == 1) {
                    togglePhotoPicker();
                }
                break;
            case R.id.tv_cross:
                // Photo removal is only marked here. The removal request is sent by the next edit
                // press through updateName.
                isCrossClicked = true;
                picImageFL.setVisibility(View.GONE);
                break;
            case R.id.tv_gallery:
                fromGallery();
                break;
            case R.id.tv_camera:
                // count is set to 1 so that the edit press after the photo flow sends the update.
                count = 1;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to this file URI. PICK_FROM_CAMERA in
                // onActivityResult crops from it.
                mImageCaptureUri = Uri.fromFile(new File(AppUtils.getFilePath()));
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        mImageCaptureUri);

                try {
                    intent.putExtra(
                            "return-data",
                            true);
                    startActivityForResult(intent,
                            PICK_FROM_CAMERA);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fl_go_to_next:
                // Manual submit from the login view. It sends whatever name and social id are
                // currently in params, as tag 1.
                getDataForUpdateProfile();
                break;
            case R.id.ll_info:
                picImageFL.setVisibility(View.GONE);
                break;
            default:
                picImageFL.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Request codes handed back to the Facebook callback manager and the Twitter auth client in
     * onActivityResult.
     */
    private static final int FB = 64206;
    private static final int TWITTER = 140;

    private CallbackManager callbackManager;
    private TwitterAuthClient authClient;

    /**
     * Registers the Facebook login callback once per activity. On success, it fetches the profile
     * fields with a Graph "me" request and then submits them through setProfileInfo().
     */
    public void LoginViaFacebook() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // The access token's toString form is stored under FB_TOKEN.
                AppSharedPrefrence.putString(MyProfileActivity.this, AppSharedPrefrence.PREF_KEY.FB_TOKEN, loginResult.getAccessToken().toString());
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                if (jsonObject != null) {
                                    try {
                                        name = jsonObject.getString("name");
                                        if (jsonObject.has("email"))
                                            userEmail = jsonObject.getString("email");
                                        // Only one social id is kept per submit. The other two are
                                        // cleared to empty strings.
                                        params.put("fb_id", jsonObject.getString("id"));
                                        params.put("tw_id", "");
                                        params.put("g_id", "");
                                        if (jsonObject.has("picture")) {
                                            // The picture URL is built from the user id with a
                                            // 2000-pixel width request, and only when the response
                                            // includes a picture field.
                                            userProfilePicUrl = "https://graph.facebook.com/" + jsonObject.getString("id") + "/picture?width=2000";
                                        }
                                        // The no-argument overload copies the name into the field
                                        // and sends the social-login request.
                                        setProfileInfo();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Fields requested from the Graph API. This callback reads only id, name, email
                // and the presence of picture.
                parameters.putString("fields", "id,name,email,gender,picture,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Toast.makeText(MyProfileActivity.this, getResources().getString(R.string.fb_login_cancel), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Routes activity results by request code: to the Facebook and Twitter SDKs, Google sign-in,
     * camera, gallery, crop and the GET_ACCOUNTS grant. Unknown codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FB:
                callbackManager.onActivityResult(requestCode, resultCode, data);
                break;
            case TWITTER:
                authClient.onActivityResult(requestCode, resultCode, data);
                break;
            case RC_SIGN_IN:
                if (data != null) {
                    // The sign-in result is handled only when the client is connected with the
                    // Plus API. Otherwise the result is dropped silently.
                    if (mGoogleApiClient.isConnected() && mGoogleApiClient.hasConnectedApi(Plus.API)) {
                        handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data), Plus.PeopleApi.getCurrentPerson(mGoogleApiClient));
                    }

                }
                break;
            case PICK_FROM_CAMERA:

                // A cancelled capture skips cropping, but count is still set to 1 below.
                if (resultCode == RESULT_OK) {
                    if (AppUtils.isSdCardAvailable()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Asks the media scanner to index external storage so the new photo
                            // shows up. API 19 and above uses the scan action; older releases use
                            // the mount broadcast.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        } else {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }
                    }
                    beginCrop(mImageCaptureUri);
                }
                // Set whatever the result was, so the next edit press sends the update.
                count = 1;
                break;
            case PICK_FROM_FILE:
                if (resultCode == RESULT_OK) {
                    // The gallery result carries the picked image's URI in its data, which becomes
                    // the crop source.
                    beginCrop(data.getData());
                }
                count = 1;
                break;

            // crop request
            case Crop.REQUEST_CROP:
                // The crop result is read from the outputUri field set in beginCrop, not from the
                // returned intent; a cancelled crop leaves the photo as it was.
                if (resultCode == RESULT_OK) {
                    handleCrop(outputUri);
                }
                break;
            // GET_ACCOUNTS permission request
            case 215:
                // This case is reached from onRequestPermissionsResult with null data. The grant
                // is rechecked here, and only a granted permission opens the sign-in screen.
                if (PermissionChecker.checkSelfPermission(this, "android.permission.GET_ACCOUNTS") == PermissionChecker.PERMISSION_GRANTED) {

                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
                break;
        }
    }


    /** The GET_ACCOUNTS answer goes to the code that waits for it (onActivityResult, case 215). */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // RESULT_OK and null data are passed whatever the grant result was. Any other request code
        // gives a no-op in onActivityResult.
        onActivityResult(requestCode, RESULT_OK, null);
    }

    /**
     * Used by the social-login callbacks. It fills the login view's name field and immediately
     * submits, so an empty name stops at the toast in getDataForUpdateProfile.
     */
    private void setProfileInfo() {
        userNameET.setText(name);
        getDataForUpdateProfile();
    }


    /**
     * A new auth client is created for each press and stored, so onActivityResult can pass the
     * TWITTER result to the same instance.
     */
    public void loginViaFabricTwitter() {
        authClient = new TwitterAuthClient();
        authClient.authorize(this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            public void success(Result<TwitterSession> result) {
                name = result.data.getUserName();
                String id = String.valueOf(result.data.getId());
                AppSharedPrefrence.putString(MyProfileActivity.this, AppSharedPrefrence.PREF_KEY.TWITTER_TOKEN, result.data.getAuthToken().toString());
                // The Twitter numeric id goes as tw_id, and the other two ids are cleared.
                params.put("tw_id", id);
                params.put("fb_id", "");
                params.put("g_id", "");
                setProfileInfo();
            }

            // A failed authorization shows nothing and changes no state.
            public void failure(TwitterException exception) {
            }
        });

    }


    /**
     * The client requests email and the Plus API. enableAutoManage connects and disconnects it
     * with this activity's lifecycle and reports failures to onConnectionFailed.
     */
    private void initializeGoogleApiClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(com.google.android.gms.plus.Plus.API)
                .build();
    }

    /**
     * Logging google plus
     */
    private void signInWithGplus() {
        // With GET_ACCOUNTS granted, the sign-in screen starts at once. Otherwise the permission
        // request (code 215) resumes the flow through onRequestPermissionsResult.
        if (PermissionChecker.checkSelfPermission(this, "android.permission.GET_ACCOUNTS") == PermissionChecker.PERMISSION_GRANTED) {

            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.GET_ACCOUNTS"}, 215);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSignInClicked = false;

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Prefers the Plus person, which also gives a birthday and the account name as email. It falls
     * back to the GoogleSignInAccount from the result intent. If both are missing, nothing is
     * submitted.
     */
    private void handleSignInResult(GoogleSignInResult result, Person user) {

        if (user != null) {
            name = user.getDisplayName();
            userEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);
            userProfilePicUrl = user.getImage().getUrl();
            dob = user.getBirthday();
            params.put("g_id", user.getId());
            params.put("tw_id", "");
            params.put("fb_id", "");
            setProfileInfo();
        } else {
            // In the fallback, the photo URL is set only when present, so a URL from an earlier
            // login can remain in userProfilePicUrl.
            if (result != null && result.getSignInAccount() != null) {
                name = result.getSignInAccount().getDisplayName();
                if (result.getSignInAccount().getPhotoUrl() != null)
                    userProfilePicUrl = String.valueOf(result.getSignInAccount().getPhotoUrl());
                userEmail = result.getSignInAccount().getEmail();
                params.put("g_id", result.getSignInAccount().getId());
                params.put("tw_id", "");
                params.put("fb_id", "");
                setProfileInfo();
            }
        }

    }

    /**
     * Opens a chooser over the gallery pick intent. The chosen URI returns under PICK_FROM_FILE,
     * and count is set to 1 so the next edit press sends.
     */
    private void fromGallery() {
        count = 1;
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(
                Intent.createChooser(intent, getResources().getString(R.string.image_action)),
                PICK_FROM_FILE);
    }

    /**
     * Crop writes a square image to outputUri. The field is reused by the crop case, so it must be
     * set before the crop screen starts.
     */
    private void beginCrop(Uri source) {
        outputUri = Uri.fromFile(new File(AppUtils.getFilePath()));
        new Crop(source).output(outputUri).asSquare().start(this);
    }

    /**
     * Takes the cropped file's path as the upload file for tag 10 and decodes a 100x100 bitmap
     * from it into a new cache under "profile_pic". Any exception is logged, which leaves file
     * unchanged if it failed before assignment.
     */
    private void handleCrop(Uri data) {

        try {

            if (data != null) {
                thumbNailImage = data.getPath();


                // String.valueOf turns a null path into the text "null", so file is never null
                // once data is non-null.
                file = new File(String.valueOf(thumbNailImage));

                Bitmap bitmap = AppUtils.decodeFile(thumbNailImage, 100, 100);

                LruBitmapCache cache = new LruBitmapCache();
                cache.put("profile_pic", bitmap);
                picImageFL.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Responses are dropped once the activity is finishing. A null response changes nothing,
     * including the progress dialog.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        if (!isFinishing()) {


            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success codes "200" and "212" store the raw response as the new profile. The
                    // tag then picks the follow-up: 1 switches to the profile view, 3 and 4 leave
                    // edit mode, and 10 leaves edit mode and reloads from the result.
                    if (jsonObject.getString("error_code").equals("200") || jsonObject.getString("error_code").equals("212")) {

                        AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);
                        // Tag 1 is the social-login submit. It takes the role from the response
                        // before redrawing, so the edit label's visibility matches the new
                        // account.
                        if (requestCode == 1) {
                            den_family = jsonObject.getJSONObject("result").getString("den_family");
                            loginLayoutSV.setVisibility(View.GONE);
                            nonLoginLayoutSV.setVisibility(View.VISIBLE);
                            setProfileInfo(response);
                            progressDialog.dismiss();
                        } else if (requestCode == 3) {
                            makeTextViewDisable();
                            setProfileInfo(response);
                            progressDialog.dismiss();
                        } else if (requestCode == 4) {
                            makeTextViewDisable();
                            isCrossClicked = false;
                            file = null;
                            setProfileInfo(response);
                            progressDialog.dismiss();
                        } else if (requestCode == 10) {
                            makeTextViewDisable();
                            file = null;
                            try {
                                JSONObject object = new JSONObject(response);
                                // Only "200" reaches this block. A "212" response for tag 10 skips
                                // it, and the dialog is closed by the dismiss after the chain.
                                if (object.getString("error_code").equals("200")) {
                                    JSONObject result = object.getJSONObject("result");
                                    nameET.setText(result.getString("first_name"));
                                    fb_id = result.getString("fb_id");
                                    gplus_id = result.getString("g_id");
                                    twitter_id = result.getString("tw_id");
                                    result.getString("dob");

                                    String userImage = result.getString("user_image");
                                    if (userImage != null && !userImage.equalsIgnoreCase("")) {
                                        final ImageLoader mImageLoader = NexgTvApplication.getInstance().getImageLoader();

                                        mImageLoader.get(userImage, new ImageLoader.ImageListener() {
                                            @Override
                                            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {

                                                if (imageContainer.getBitmap() != null) {
                                                    userImageRL.setBackgroundColor(getResources().getColor(R.color.drawer_header));
                                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                                        Window window = getWindow();
                                                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                                        window.setStatusBarColor(getResources().getColor(R.color.drawer_header_dark));

                                                    }
                                                    toolbar.setBackgroundColor(getResources().getColor(R.color.drawer_header));
                                                } else {
                                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                                        Window window = getWindow();
                                                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                                        window.setStatusBarColor(getResources().getColor(R.color.dark_grey));
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {

                                            }
                                        }, 0, 0);
                                    }


                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);

                    } else if (jsonObject.getString("error_code").equals("201") || jsonObject.getString("error_code").equals("220")) {
                        AppSharedPrefrence.clearAllPrefs(this);
                        startActivity(new Intent(this, SplashActivity.class));
                        finish();
                    } else if (jsonObject.getString("error_code").equals("0210")) {
                        count = 1;
                        String message = jsonObject.getString("msg_string");
                        Intent accountInform = new Intent(this, ActivityAccSiteOTPForProfileChange.class);
                        accountInform.putExtra("From", "MyProfileActivity");
                        accountInform.putExtra("name", nameET.getText().toString().trim());
                        accountInform.putExtra("mobile", etPhone_NO.getText().toString().trim());
                        accountInform.putExtra("otp_text", message);
                        accountInform.putExtra("request_code", mrequestCode);
                        // These static fields let the OTP screen report its API result back to
                        // this activity and reuse the pending photo file.
                        ActivityAccSiteOTPForProfileChange.apiResponseListener = this;
                        ActivityAccSiteOTPForProfileChange.file = file;
                        startActivity(accountInform);
                    } else {
                        // Any other code leaves edit mode without changing the shown values.
                        isCrossClicked = false;
                        edit.setText(R.string.edit_profile);
                        nameET.setEnabled(false);
                        count = 0;
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs for every non-null response, including after a JSON error: it closes the
                // dialog and hides the edit underlines.
                progressDialog.dismiss();
                line_name.setVisibility(View.GONE);
                mobile_number_line.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onError(String error, int requestCode) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            switch (requestCode) {
                case 3:
                    count = 1;
                    break;
                case 10:
                    count = 1;
                    break;
                case 1:
                    count = 1;
                    break;
                case 4:
                    count = 1;
                    break;
            }

        }

    }

    private String fb_id = "", gplus_id = "", twitter_id = "";
    private int mrequestCode;


    /**
     * Redraws the profile view from a response string. The edit label is hidden for "child"
     * accounts and shown for every other value. A response with a code other than "200" or "212"
     * only updates that label.
     */
    private void setProfileInfo(String response) {
        if (den_family!=null && den_family.equalsIgnoreCase("child")) {
            edit.setVisibility(View.GONE);

        } else {
            edit.setVisibility(View.VISIBLE);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("error_code").equals("200")||jsonObject.getString("error_code").equals("212")) {
                JSONObject resultObject = jsonObject.getJSONObject("result");
                nameET.setText(resultObject.getString("first_name"));
                etPhone_NO.setText(resultObject.getString("mobile"));
                // vcnumber is shown first and is overwritten by nscdisplay when that is also
                // non-empty. If both are empty, the field keeps its previous text.
                if (!resultObject.getString("vcnumber").equalsIgnoreCase("")) {
                    et_vc_id.setText(resultObject.getString("vcnumber"));
                }
                if (!resultObject.getString("nscdisplay").equalsIgnoreCase("")) {
                    et_vc_id.setText(resultObject.getString("nscdisplay"));
                }

                // The social ids are kept in fields but not read anywhere in this class.
                fb_id = resultObject.getString("fb_id");
                gplus_id = resultObject.getString("g_id");
                twitter_id = resultObject.getString("tw_id");

                resultObject.getString("dob");

                // A non-empty image URL is fetched through the application's Volley ImageLoader.
                // An empty one just greys the status bar.
                String userImage = resultObject.getString("user_image");
                if (userImage != null && userImage.length() > 0) {
                    final ImageLoader mImageLoader = NexgTvApplication.getInstance().getImageLoader();
                    // Passing 0, 0 asks for the image without a size limit. Volley can call
                    // onResponse first with a null bitmap before loading finishes, so the grey
                    // branch may run before the header colour is applied.
                    mImageLoader.get(userImage, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            if (imageContainer.getBitmap() != null) {
                                userImageRL.setBackgroundColor(getResources().getColor(R.color.drawer_header));
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    Window window = getWindow();
                                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                    window.setStatusBarColor(getResources().getColor(R.color.drawer_header_dark));

                                }
                                toolbar.setBackgroundColor(getResources().getColor(R.color.drawer_header));
                            } else {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    Window window = getWindow();
                                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                    window.setStatusBarColor(getResources().getColor(R.color.dark_grey));
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    }, 0, 0);
                } else {
                    // No image URL, so the toolbar stays white and the status bar turns dark grey.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();

                        // clear FLAG_TRANSLUCENT_STATUS flag:
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.setStatusBarColor(getResources().getColor(R.color.dark_grey));

                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Social-login submit, tagged PICK_FROM_CAMERA (1). It adds to params, so the social id set by
     * the login callback is sent along. pin is always sent empty.
     */
    private void getDataForUpdateProfile() {
        params.put("pin", "");
        if (userNameET.getText().toString().trim() != null) {
            params.put("first_name", userNameET.getText().toString().trim());
        }
        if (userProfilePicUrl != null) {
            params.put("social_image_url", userProfilePicUrl);
        }
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        // The request is sent only when the login view's name field has text; the untrimmed length
        // is checked. The toast otherwise leaves params as they are for a later retry.
        if (userNameET.getText().toString().length() > 0) {
            progressDialog.show();
            ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.UPDATE_PROFILE.path, params, header, this,
                    "ProfileActivity", PICK_FROM_CAMERA);
            mrequestCode = PICK_FROM_CAMERA;
        } else {
            Toast.makeText(this, getResources().getString(R.string.tv_enter_details), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the photo picker if it is hidden (INVISIBLE or GONE) and hides it otherwise. It also
     * sets count to 1, which keeps the edit cycle one press from sending.
     */
    private void togglePhotoPicker() {
        count = 1;
        if (picImageFL.getVisibility() == View.INVISIBLE || picImageFL.getVisibility() == View.GONE) {
            picImageFL.setVisibility(View.VISIBLE);


        } else {
            picImageFL.setVisibility(View.GONE);

        }
    }

    /**
     * Unlocks the name field and dims the mobile label to 40% alpha. It runs on every parent edit
     * press, before count is raised.
     */
    private void setLableDisable() {

        nameET.setEnabled(true);
        phone_No_txt.setAlpha(0.4f);
    }

    /**
     * Returns to view mode: count 0, the edit label text and both fields locked. The dimmed mobile
     * label and the hidden underlines are handled elsewhere.
     */
    private void makeTextViewDisable() {

        count = 0;
        edit.setText(R.string.edit_profile);
        nameET.setEnabled(false);
        etPhone_NO.setEnabled(false);

    }

    /**
     * Checks the trimmed name and mobile. On failure it shows a toast and sets count to 1 so the
     * next edit press tries again.
     */
    private boolean Validation() {
        String name = nameET.getText().toString().trim();
        String phoneno = etPhone_NO.getText().toString().trim();


        if (name == null || name.length() == 0) {
            AppUtils.showToast(this, "Please enter your name");
            count = 1;
            return false;
        } else if (phoneno.length() > 10 || phoneno.length() < 10) {
            AppUtils.showToast(this, "Please enter a valid 10 digit Mobile Number.");
            count = 1;
            return false;
        }
        return true;
    }

}
