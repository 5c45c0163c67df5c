/*
 * Lists the user's reminders fetched from the server and offers a way back to the caller for
 * adding a new one. onCreate binds the views, styles the toolbar and starts a GET for the reminder
 * list. onResponse parses the reply with Jackson and either fills the ListView through
 * MyRemindersAdapter or shows the empty-state panel with the "nothing" text; onError shows that
 * same panel. onResume and onDestroy switch the empty and blank text views between two fixed
 * states, and tapping the add-reminder text returns RESULT_OK to the starting activity and closes
 * this one.
 */
package com.lorrilix.axom.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.axom.R;
import com.lorrilix.axom.adapters.MyRemindersAdapter;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.MyReminderResponseModel;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MyRemindersActivity extends AppCompatActivity implements ApiResponseListener{
    private Toolbar toolbar;
    private ListView listView;
    private MyRemindersAdapter mAdapter;
    private TextView tv_add_reminder;
    private MyReminderResponseModel responseModel;
    ProgressBar bar;
    private ObjectMapper objectMapper;

    TextView empty_state_text, blank_state_text;
    LinearLayout lin_empty_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reminders);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bar = (ProgressBar) findViewById(R.id.progressBar);
        FirebaseAnalyticsTracker.getInstance(this).trackScreenView(this.getClass().getSimpleName());
        empty_state_text=(TextView)findViewById(R.id.empty_text);
        blank_state_text=(TextView)findViewById(R.id.blank_text);
        lin_empty_state=(LinearLayout) findViewById(R.id.empty_state);
        // The empty-state panel is given a grey background here; the code only ever makes it
        // visible, in the failure paths further down.
        lin_empty_state.setBackgroundColor(getResources().getColor(R.color.grey));

        listView=(ListView)findViewById(R.id.listView);
        tv_add_reminder=(TextView)findViewById(R.id.tv_add_reminder);

        if (toolbar != null) {
            // Lollipop or greater
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.tab_tv_guide_dark));
            }

            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            toolbar.setTitle(getResources().getString(R.string.my_reminder));
            toolbar.setTitleTextColor(getResources().getColor(R.color.red));
            toolbar.setNavigationIcon(R.drawable.back1);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        tv_add_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The result Intent carries no data; RESULT_OK alone is what the caller receives.
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        getMyReminders();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, hiding empty_text and showing
        // blank_text with the no-reminder message.
        setBlankAndEmptyText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy both texts are made visible again with their placeholder strings, the reverse
        // of the state set in onResume.
        hideBlankAndEmptyText();
    }

    /**
     * Makes both texts visible and resets them to their placeholder strings; each view is touched
     * only if it was found in the layout.
     */
    public void hideBlankAndEmptyText()
    {
        if(empty_state_text!=null)
        {
            empty_state_text.setVisibility(View.VISIBLE);
            empty_state_text.setText(R.string.tv_empty_text);
        }

        if(blank_state_text!=null)
        {
            blank_state_text.setVisibility(View.VISIBLE);
            blank_state_text.setText(R.string.tv_blank_text);
        }
    }
    /**
     * Hides empty_text and shows blank_text with the no-reminder string; empty_text keeps whatever
     * text it already had.
     */
    public void setBlankAndEmptyText()
    {
        if(empty_state_text!=null)
        {
            empty_state_text.setVisibility(View.GONE);
        }

        if(blank_state_text!=null)
        {
            blank_state_text.setVisibility(View.VISIBLE);
            blank_state_text.setText(R.string.tv_no_reminder);
        }
    }

    private void getMyReminders()
    {
        bar.setVisibility(View.VISIBLE);
        // The list request has no parameters; the authorization header carries the stored OTP
        // session ID.
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // Request code 2 is passed, but onResponse does not check it, since this screen makes only
        // this one request.
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.REMINDER.path, params, headers, this, "getPack", 2);


    }
    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        try {
            // If readValue throws, responseModel is left as this fresh empty model rather than the
            // previous reply.
            responseModel = new MyReminderResponseModel();
            responseModel = new ObjectMapper().readValue(response, MyReminderResponseModel.class);
            // Three outcomes show the empty-state panel: a non-200 error_code, a null result or a
            // parse failure. A 200 reply with a result, even an empty list, goes to the adapter.
            if (responseModel.error_code == 200) {
                if (responseModel.result != null) {
                    mAdapter = new MyRemindersAdapter(MyRemindersActivity.this, responseModel.result);
                    listView.setAdapter(mAdapter);
                } else {
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(getResources().getString(R.string.nothing));
                }
            } else {
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(getResources().getString(R.string.nothing));
            }

        } catch (IOException e) {
            e.printStackTrace();
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.nothing));
        }
        // Reached after both success and a caught parse failure, so the loading bar is cleared in
        // either case.
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onError(String error, int requestCode) {
        // A request failure ends in the same empty-state panel as a bad reply, and the error text
        // itself is not shown.
        bar.setVisibility(View.GONE);
        lin_empty_state.setVisibility(View.VISIBLE);
        empty_state_text.setText(getResources().getString(R.string.nothing));
    }
}
