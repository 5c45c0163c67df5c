/*
 * Collects a user's name, email and date of birth, either typed in or taken from a Facebook,
 * Twitter or Google sign-in, and posts them to the profile-update endpoint. Each social path fills
 * the shared fields name, email, dob and userProfilePicUrl and the params map, then calls
 * setProfileInfoOnServer; the typed path reads the text fields in getDataForUpdateProfile instead.
 * Sign-in results return through onActivityResult, which dispatches by request code to the Google
 * handler, the Facebook callback manager or the Twitter client. onResponse stores the returned
 * profile and email-verified flag, then opens email verification or the main screen, or returns to
 * the caller.
 */
package com.lorrilix.axom.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.lorrilix.axom.R;
import com.lorrilix.axom.database.DataBaseHelper;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.fragments.DatePickerFragment;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;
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
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult>, ApiResponseListener {

    /**
     * Request code for the Google sign-in intent; onActivityResult matches it to read the sign-in
     * result.
     */
    private static final int RC_SIGN_IN = 0;
    /**
     * Used both for the runtime GET_ACCOUNTS request and as a case in onActivityResult, because
     * onRequestPermissionsResult forwards its request code there.
     */
    private static final int PERMISSION_REQUEST_CODE = 215;
    private GoogleApiClient mGoogleApiClient;
    /**
     * getProfileInformation proceeds only while this is true, and onResume sets it back to false.
     */
    private boolean mSignInClicked;
    private String name = "", email = "";
    private EditText dobET;
    private ProgressDialog progressDialog;
    /**
     * Can be assigned from person.getBirthday(), so later readers check it for null before use.
     */
    private String dob = "";
    /**
     * Pattern for the picked birth date, e.g. 5 March 1990 becomes "05 March 1990". The
     * constructor without a Locale uses the default locale, and getDataForUpdateProfile hands this
     * text to AppUtils.getUserDob.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy");
    private EditText userNameET, emailET;
    private String userProfilePicUrl = "";
    ProgressBar bar;
    /**
     * Request body shared by every update call. Entries persist across attempts, so a later
     * request still carries any key that an earlier one set and this one does not overwrite.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Headers sent with every update request; onCreate fills them once.
     */
    Map<String, String> header = new HashMap<>();
    /**
     * Stays null when the activity was started without a "screen" extra; skip and success then
     * open MainActivity, otherwise they just finish, and success also sets RESULT_OK.
     */
    private String screenName = null;
    private CallbackManager callbackManager;
    private TwitterAuthClient authClient;
    /**
     * Request codes matched in onActivityResult to forward results to the Facebook and Twitter SDK
     * handlers; a result that arrives under any other code never reaches those handlers.
     */
    private static final int FB = 64206;
    private static final int TWITTER = 140;
    /**
     * Starts as "0", is replaced from preferences in onCreate and from the server reply in
     * onResponse, and is sent as-is on a typed submit.
     */
    String isEmailVerified = "0";
    String emailIdString = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tab_tv_guide_dark));
        }
        FirebaseAnalyticsTracker.getInstance(this).trackScreenView(getClass().getSimpleName());
        // Loads the flag saved by an earlier onResponse, so a typed submit repeats the last known
        // verification state.
        isEmailVerified = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.IS_EMAIL_VERIFIED);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                screenName = intent.getStringExtra("screen");
            }
            // Seeds an empty pin so every update request carries that key.
            params.put("pin", "");
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.dialog_msg));
            bar = (ProgressBar) findViewById(R.id.bar);
            header.put("appinventiv", "lorrilix");
            // Authorizes the update call with the session id stored under OTP_SESSION_ID.
            header.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            Log.d("Sgnup onResume Resume", isEmailVerified);
            // Registers the Facebook callback before any click can start a Facebook login, so
            // callbackManager exists when onActivityResult forwards the FB result.
            LoginViaFacebook();
            initializeGoogleApiClient();
            initUI();
            // Sets the status bar colour again, so the colour applied at the top of onCreate is
            // replaced by tab_home_dark.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.tab_home_dark));
            }
            // Offline data is deleted each time this screen is created.
            DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
            dataBaseHelper.deleteAllOfflineData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        (findViewById(R.id.fl_go_to_next)).setOnClickListener(this);
        dobET = (EditText) findViewById(R.id.et_dob);
        dobET.setOnClickListener(this);
        userNameET = (EditText) findViewById(R.id.et_name);
        emailET = (EditText) findViewById(R.id.et_email);
        (findViewById(R.id.iv_fb)).setOnClickListener(this);
        (findViewById(R.id.iv_google_plus)).setOnClickListener(this);
        (findViewById(R.id.fl_twitter)).setOnClickListener(this);
        (findViewById(R.id.fl_go_to_next)).setOnClickListener(this);
        findViewById(R.id.ll_skip).setOnClickListener(this);
        // Switches the next arrow between its active and inactive images as the name changes; this
        // is only visual, and getDataForUpdateProfile still validates on submit.
        userNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means a name of only spaces shows the inactive arrow.
                if (editable.toString().trim().length() > 0) {
                    (((ImageView) findViewById(R.id.iv_next))).setImageResource(R.drawable.ic_next_active);
                } else {
                    (((ImageView) findViewById(R.id.iv_next))).setImageResource(R.drawable.ic_next_deactive);
                }
            }
        });
    }

    //////////////////////Facebook Related
    public void LoginViaFacebook() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Stores the access token's toString() under FB_TOKEN.
                AppSharedPrefrence.putString(SignUpActivity.this, AppSharedPrefrence.PREF_KEY.FB_TOKEN, loginResult.getAccessToken().toString());

                // The Graph "me" request runs asynchronously; the profile is only sent from its
                // onCompleted callback.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            try {
                                // getString throws JSONException when "name" is absent, which
                                // skips to the catch block: the bar is hidden and nothing is sent.
                                name = object.getString("name");

                                // Email and birthday are optional, so when they are absent the
                                // earlier values of email and dob stay in place.
                                if (object.has("email"))
                                    email = object.getString("email");
                                if (object.has("birthday"))
                                    dob = object.getString("birthday");
                                // Sets the Facebook id and blanks the other two ids, so the
                                // request names only this provider.
                                params.put("fb_id", object.getString("id"));
                                params.put("tw_id", "");
                                params.put("g_id", "");
                                // The picture URL is built from the user id with a width of 2000
                                // rather than read from the returned picture object; it is only
                                // set when "picture" is present.
                                if (object.has("picture"))
                                    userProfilePicUrl = "https://graph.facebook.com/" + object.getString("id") + "/picture?width=" + "2000";
                                params.put("isEmailVerified", "1");
                                setProfileInfoOnServer();
                            } catch (JSONException e) {
                                bar.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // The requested fields must include every key read in onCompleted, or those has()
                // checks fail.
                parameters.putString("fields", "id,name,email,gender,picture,birthday");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                bar.setVisibility(View.GONE);
                // Resets the flag in params; it is only sent with the next update request.
                params.put("isEmailVerified", "0");
                Toast.makeText(SignUpActivity.this, SignUpActivity.this.getResources().getString(R.string.fb_login_cancel), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                bar.setVisibility(View.GONE);
                params.put("isEmailVerified", "0");
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        });
        Log.d("Sgnup FB Resume", isEmailVerified);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the progress bar whenever the screen leaves the foreground.
        bar.setVisibility(View.GONE);
    }

    /*
     * Method to login via Fabric Twitter
     */
    public void loginViaFabricTwitter() {

        // A new client is created on each Twitter click, and onActivityResult forwards to
        // whichever client was created last.
        authClient = new TwitterAuthClient();

        authClient.authorize(SignUpActivity.this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // Only the user name and id are taken here, so the request carries whatever email
                // and dob remain from earlier.
                name = result.data.getUserName();
                String userId = String.valueOf(result.data.getId());
                params.put("tw_id", userId);
                params.put("fb_id", "");
                params.put("g_id", "");
                // Stores the auth token's toString() under TWITTER_TOKEN.
                AppSharedPrefrence.putString(SignUpActivity.this, AppSharedPrefrence.PREF_KEY.TWITTER_TOKEN, result.data.getAuthToken().toString());
                setProfileInfoOnServer();

            }

            @Override
            public void failure(TwitterException e) {
                bar.setVisibility(View.GONE);
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        switch (requestCode) {
            case RC_SIGN_IN:
                // A Google result is used only when the intent is present and the client has
                // Plus.API connected; otherwise nothing happens.
                if (intent != null) {
                    if (mGoogleApiClient.isConnected()) {
                        if (mGoogleApiClient.hasConnectedApi(Plus.API))
                            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(intent), Plus.PeopleApi.getCurrentPerson(mGoogleApiClient));
                    }
                }
                break;
            // Reached from onRequestPermissionsResult with a null intent; it checks GET_ACCOUNTS
            // again and starts the Google sign-in only when that permission is now granted.
            case PERMISSION_REQUEST_CODE: {
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PermissionChecker.PERMISSION_GRANTED) {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
                break;
            }

            case TWITTER:
                // Hands the Twitter login result to the client, whose callback in
                // loginViaFabricTwitter then runs.
                authClient.onActivityResult(requestCode, responseCode, intent);
                break;
            case FB:
                // Hands the Facebook login result to the manager registered in LoginViaFacebook.
                callbackManager.onActivityResult(requestCode, responseCode, intent);
                break;
        }

    }

    /** The GET_ACCOUNTS answer goes to the code that waits for it (onActivityResult, PERMISSION_REQUEST_CODE). */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request code is forwarded; since the intent is null, only the
        // PERMISSION_REQUEST_CODE case does anything here.
        onActivityResult(requestCode, RESULT_OK, null);
    }

    //////////////////////G+ Related starts
    private void handleSignInResult(GoogleSignInResult result, Person person) {
        // A Plus person is preferred over the plain sign-in account; when both are null, nothing
        // is sent.
        if (person != null) {

            name = person.getDisplayName();
            // Uses the account name as the email address.
            email = Plus.AccountApi.getAccountName(mGoogleApiClient);
            userProfilePicUrl = person.getImage().getUrl();
            dob = person.getBirthday();
            params.put("g_id", person.getId());
            params.put("tw_id", "");
            params.put("fb_id", "");
            // The Plus path marks the email as verified ("1"), while the account fallback below
            // sends "0".
            params.put("isEmailVerified", "1");

            setProfileInfoOnServer();

        } else if (result != null) {
            // With no sign-in account in the result, no request is made.
            if (result.getSignInAccount() != null) {

                name = result.getSignInAccount().getDisplayName();

                if (result.getSignInAccount().getPhotoUrl() != null) {
                    userProfilePicUrl = String.valueOf(result.getSignInAccount().getPhotoUrl());
                }

                email = result.getSignInAccount().getEmail();
                params.put("g_id", result.getSignInAccount().getId());
                params.put("tw_id", "");
                params.put("fb_id", "");
                params.put("isEmailVerified", "0");
                setProfileInfoOnServer();
            }
        }
        Log.d("Sgnup G+ Resume", isEmailVerified);
    }

    //For handling click events
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_fb:
                // Logging out first makes the login start afresh with the listed read permissions;
                // its result comes back through onActivityResult under FB.
                if (AppUtils.isInternetOn(SignUpActivity.this)) {
                    bar.setVisibility(View.GONE);
                    LoginManager manager = LoginManager.getInstance();
                    if (manager != null) {
                        manager.logOut();
                        LoginManager.getInstance().logInWithReadPermissions(SignUpActivity.this, Arrays.asList("public_profile", "user_friends", "user_location", "email", "user_birthday"));
                    }

                } else
                    AppUtils.showToast(SignUpActivity.this, getResources().getString(R.string.no_internet_connection));
                break;

            case R.id.iv_google_plus:
                if (AppUtils.isInternetOn(SignUpActivity.this)) {
                    signInWithGplus();
                    bar.setVisibility(View.GONE);
                } else {
                    AppUtils.showToast(SignUpActivity.this, getResources().getString(R.string.no_internet_connection));
                    bar.setVisibility(View.GONE);
                }
                break;

            case R.id.et_dob:
                setUSerDate();
                break;

            case R.id.fl_twitter:
                if (AppUtils.isInternetOn(SignUpActivity.this)) {
                    loginViaFabricTwitter();
                    bar.setVisibility(View.GONE);
                } else
                    AppUtils.showToast(SignUpActivity.this, getResources().getString(R.string.no_internet_connection));
                break;

            case R.id.fl_go_to_next:
                getDataForUpdateProfile();
                break;

            case R.id.ll_skip:
                // With no calling screen, skip goes to MainActivity; otherwise it just returns to
                // the caller with no result set.
                if (screenName == null) {
                    Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;


        }
    }

    //To set profile information
    private void setProfileInfo() {
        ((EditText) findViewById(R.id.et_name)).setText(name);
        ((EditText) findViewById(R.id.et_email)).setText(email);
        // Fills the form from the fields gathered from a provider, formatting dob through
        // AppUtils, then sends the same data.
        if (dob != null)
            dobET.setText(AppUtils.getUserFormatedDob(dob,false));
        setProfileInfoOnServer();
    }

    /**
     * Adds only the non-empty fields to params, so keys set by earlier attempts remain when a
     * field is empty.
     */
    private void setProfileInfoOnServer() {
        params.put("catlogue", AppConstants.catlogue);
        if (name.length() > 0)
            params.put("first_name", name.toString().trim());
        if (dob != null && dob.length() > 0)
            params.put("dob", AppUtils.getUserDob(dob.toString().trim()));
        // An email that fails the pattern shows a toast, but the request is still sent without
        // this email.
        if (email.length() > 0) {
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                params.put("email", email);
            } else {
                Toast.makeText(SignUpActivity.this, R.string.invalid_email, Toast.LENGTH_SHORT).show();
            }
        }
        if (userProfilePicUrl != null && userProfilePicUrl.length() > 0)
            params.put("social_image_url", userProfilePicUrl);
        // Skips the dialog and the request once the activity is finishing.
        if (!isFinishing()) {
            progressDialog.show();
            // The reply arrives in onResponse or onError with apiId 1.
            ApiCall.getInstance().makePostRequest(SignUpActivity.this, ApiConstants.API_ADDRESS.UPDATE_PROFILE.path,
                    params, header, this, "ProfileActivity", 1);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures only hide the bar; the Google button still works and checks the
        // connection again in onActivityResult.
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onConnected(Bundle bundle) {
        bar.setVisibility(View.GONE);
    }

    public void onConnectionSuspended(int i) {

    }

    //To initialize GoogleApiClient
    private void initializeGoogleApiClient() {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // reports failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();
    }

    //For signing in through google API
    private void signInWithGplus() {
        // Without GET_ACCOUNTS it asks for the permission; sign-in then resumes through
        // onRequestPermissionsResult and the PERMISSION_REQUEST_CODE case.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PermissionChecker.PERMISSION_GRANTED) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onResult(People.LoadPeopleResult loadPeopleResult) {

    }

/*
* Method to get profile information
* */

    private void getProfileInformation() {

        // Runs only while mSignInClicked is true.
        if (mSignInClicked) {
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                name = currentPerson.getDisplayName();
                // Builds the image URL from the person id and the GOOGLE_API_SERVER_KEY string
                // resource.
                userProfilePicUrl = "https://www.googleapis.com/plus/v1/people/" + currentPerson.getId() + "?key=" + getResources().getString(R.string.GOOGLE_API_SERVER_KEY) + "&?sz=1000";
                params.put("g_id", currentPerson.getId());
                params.put("tw_id", "");
                params.put("fb_id", "");
                setProfileInfoOnServer();
            } else {
                AppUtils.showToast(SignUpActivity.this, getResources().getString(R.string.unable_to_fetch));
            }

        }
    }

    protected void onResume() {
        super.onResume();
        // Clears the flag that getProfileInformation checks whenever the screen returns to the
        // foreground.
        mSignInClicked = false;
    }

    //Method to set user date of birth
    private void setUSerDate() {
        // The named fragment class is created here and shown under the tag "datePicker".
        final DialogFragment newFragment = new DobPickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
        // Running pending transactions creates the dialog now, so getDialog() is not null when the
        // maximum date is set on the next line.
        getFragmentManager().executePendingTransactions();
        ((DatePickerDialog) newFragment.getDialog()).getDatePicker().setMaxDate(new Date().getTime() - 24 * 60 * 60 * 1000);
    }

    /** The date of birth picker; a named class, so the system can rebuild it after a rotation. */
    public static class DobPickerFragment extends DatePickerFragment {
        /**
         * month is zero-based as in Calendar, so picking 5 March 1990 gives (1990, 2, 5).
         */
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Assumes the host activity is a SignUpActivity.
            SignUpActivity activity = (SignUpActivity) getActivity();
            Calendar c = Calendar.getInstance();
            Date today = c.getTime();
            Calendar calendar = Calendar.getInstance();
            // set() keeps the current time of day, so picking today's date yields a moment a
            // little after today; after() is then true and the toast is shown.
            calendar.set(year, month, day);
            Date dateRepresentation = calendar.getTime();
            // Accepts only strictly past moments, e.g. yesterday passes while today and later
            // dates are refused.
            if (!dateRepresentation.equals(today) && !dateRepresentation.after(today)) {
                // Writes the date through the activity's formatter, e.g. "05 March 1990".
                activity.dobET.setText(activity.simpleDateFormat.format(calendar.getTime()));

            } else
                AppUtils.showToast(activity, "Birthday can not be today or in future");

        }
    }

    public void generateFBKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.lorrilix.axom.development",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" selects SHA-1; each signing certificate of the named package is hashed and
                // logged in Base64.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void getDataForUpdateProfile() {

        // Shows a prompt when name, email and the converted date are all empty.
        if (userNameET.getText().toString().trim().length() == 0 && emailET.getText().toString().trim().length() == 0 && AppUtils.getUserDob(dobET.getText().toString().trim()).length() == 0)
            Toast.makeText(SignUpActivity.this, R.string.tv_enter_details, Toast.LENGTH_SHORT).show();

        else {
            if (userNameET.getText().toString().trim().length() > 0)
                params.put("first_name", userNameET.getText().toString().trim());
            // The picked text is converted by AppUtils.getUserDob, and dob is only added when that
            // result is non-empty.
            if (AppUtils.getUserDob(dobET.getText().toString().trim()).length() > 0)
                params.put("dob", AppUtils.getUserDob(dobET.getText().toString().trim()));
            // An email that fails the pattern is left out without any message.
            if (emailET.getText().toString().trim().length() > 0 && android.util.Patterns.EMAIL_ADDRESS.matcher(emailET.getText().toString().trim()).matches())
                params.put("email", emailET.getText().toString().trim());
            // A name is required to send; with only an email entered, the first check passes but
            // this else branch shows the prompt.
            if (userNameET.getText().toString().length() > 0) {
                params.put("catlogue", AppConstants.catlogue);
                // Sends the stored verification flag rather than a provider's value.
                params.put("isEmailVerified", isEmailVerified);
                progressDialog.show();
                ApiCall.getInstance().makePostRequest(SignUpActivity.this, ApiConstants.API_ADDRESS.UPDATE_PROFILE.path,
                        params, header, this, "ProfileActivity", 1);
            } else
                Toast.makeText(SignUpActivity.this, getResources().getString(R.string.tv_enter_details), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(String responseObject, int apiId) {
        // A reply that arrives after the activity started finishing is ignored and the dialog is
        // left as is.
        if (!isFinishing()) {
            progressDialog.dismiss();
            if (responseObject != null) {
                try {
                    JSONObject retObject = new JSONObject(responseObject);
                    // Both "200" and "212" count as success.
                    if (retObject.getString("error_code").equals("200")
                            || retObject.getString("error_code").equals("212")) {
                        // The raw reply is saved under USER_PROFILE_INFO before addUserDetail is
                        // called.
                        AppSharedPrefrence.putString(SignUpActivity.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, responseObject);
                        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
                        dataBaseHelper.addUserDetail();
                        if (retObject.has("result")) {
                            JSONObject obj = retObject.getJSONObject("result");

                            // A missing or empty isEmailVerified in the result counts as "0".
                            if (obj.has("isEmailVerified")) {
                                isEmailVerified = obj.getString("isEmailVerified");
                                if (isEmailVerified != null && isEmailVerified.length() > 0) {
                                    isEmailVerified = obj.getString("isEmailVerified");
                                } else {
                                    isEmailVerified = "0";
                                }
                            } else {
                                isEmailVerified = "0";
                            }
                            // A missing or empty email becomes "", which later avoids the
                            // verification screen.
                            if (obj.has("email")) {
                                emailIdString = obj.getString("email");
                                if (emailIdString == null || emailIdString.length() == 0) {
                                    emailIdString = "";
                                }
                            } else {
                                emailIdString = "";
                            }
                            // Both values are saved so the next onCreate and later screens read
                            // them.
                            AppSharedPrefrence.putString(SignUpActivity.this, AppSharedPrefrence.PREF_KEY.IS_EMAIL_VERIFIED, isEmailVerified);
                            AppSharedPrefrence.putString(SignUpActivity.this, AppSharedPrefrence.PREF_KEY.EMAIL, emailIdString);
                        }

                        if (isEmailVerified.equalsIgnoreCase("0") && emailIdString.length() > 0) {
                            Intent emailVerificationIntent = new Intent(SignUpActivity.this, EmailOtpVerificationScreen.class);
                            startActivity(emailVerificationIntent);
                            finish();
                        } else {
                            if (screenName == null) {
                                Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                setResult(RESULT_OK, new Intent());
                                finish();
                            }
                        }
                    } else if (retObject.getString("error_code").equalsIgnoreCase("220")) {
                        // Session expired: clear stored data and restart from splash
                        AppSharedPrefrence.clearAllPrefs(this);
                        // The splash screen starts with empty preferences.
                        startActivity(new Intent(SignUpActivity.this, SplashActivity.class));
                        finish();
                    } else {
                        // Any other code shows the server's error_string to the user.
                        AppUtils.showToast(SignUpActivity.this, retObject.getString("error_string"));
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only printed; the dialog is already dismissed and the user
                    // stays on the form.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(String error, int apiId) {
        // Errors only close the dialog; no message is shown and the form stays filled.
        if (!isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
