/*
 * Lets the user choose which content languages are blocked, and sends that choice to the server
 * when the screen is left. onCreate fetches the language list with a GET tagged request code 1;
 * onResponse fills the RecyclerView through ManageLanguageAdapter and seeds languageModels with
 * the codes already marked blocked. The adapter toggles codes through setLaunguageId. Leaving by
 * the toolbar arrow or the back key calls hitBlockWebServiceOnBack, which joins the codes and
 * POSTs them with request code 2. Both requests share the params map and report back through
 * ApiResponseListener, which tells them apart by request code.
 */
package com.lorrilix.axom.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.adapters.ManageLanguageAdapter;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.LanguageResponseModel;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.DividerItemDecoration;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageLanguageActivity extends AppCompatActivity implements ApiResponseListener {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * Shared by both requests: once the POST has been built the map also holds language_code, and
     * the GET fields are put again on each call.
     */
    private HashMap<String, String> params = new HashMap<>();
    private ProgressBar bar;
    LanguageResponseModel responseModel;
    /**
     * Comma-separated list of blocked codes, rebuilt from languageModels just before the POST.
     */
    private String languageCode="";

    /**
     * Codes currently marked blocked; null until a language list response with error_code 200, so
     * setLaunguageId depends on that response having arrived.
     */
    public List<String> languageModels;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_language);
        FirebaseAnalyticsTracker.getInstance(this).trackScreenView(this.getClass().getSimpleName());
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        bar = (ProgressBar) findViewById(R.id.bar);

        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Lollipop or greater
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.tab_tv_guide_dark));
            }
            toolbar.setBackgroundColor(getResources().getColor(R.color.tab_tv_guide));
            toolbar.setTitle(getResources().getString(R.string.tv_manage));
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hitBlockWebServiceOnBack();
                }
            });
        }
        hitWebservice();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed ends the activity by default, so the POST is sent while the screen
        // is already finishing.
        super.onBackPressed();
        hitBlockWebServiceOnBack();
    }

    private void hitWebservice() {
        bar.setVisibility(View.VISIBLE);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);



        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // Request code 1 marks the language list fetch in onResponse and onError; the tag
        // "Language" is shared with the POST.
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.LANGUAGE_FILTER.path, params, headers, this, "Language", 1);
    }
    private void hitBlockWebservice() {
        bar.setVisibility(View.VISIBLE);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        params.put("language_code", languageCode);

        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // Posted as request code 2, with params now also carrying the joined language_code.
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.LANGUAGE_BLOCK.path, params, headers, this, "Language", 2);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Only an error_code of 200 fills the list; any other code leaves the list empty and
        // languageModels unset, and a parse failure is only logged.
        if (requestCode == 1) {
            try {
                responseModel = new ObjectMapper().readValue(response, LanguageResponseModel.class);
                if (responseModel.error_code == 200) {
                    mAdapter = new ManageLanguageAdapter(responseModel.result, ManageLanguageActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                    languageModels = new ArrayList<>();
                    for(int i=0;i<responseModel.result.size();i++)
                    {
                        // isBlock is compared case-insensitively with "1", and every other value
                        // counts as not blocked. Example: entries hi(1), en(0), ta(1) give [hi,
                        // ta].
                        if(responseModel.result.get(i).isBlock.equalsIgnoreCase("1"))
                        {
                            languageModels.add(responseModel.result.get(i).language_code);
                        }
                    }

                }


            } catch (IOException e) {
                e.printStackTrace();
            }

        }if (requestCode == 2) {
            finish();
            Toast.makeText(ManageLanguageActivity.this, getResources().getString(R.string.tv_your_not_language), Toast.LENGTH_SHORT).show();
        }
        // Runs for both request codes, so hiding the bar here covers the fetch and the update
        // alike.
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onError(String error, int requestCode) {
        if (requestCode == 1) {
            Toast.makeText(ManageLanguageActivity.this, error, Toast.LENGTH_SHORT).show();

        } else if (requestCode == 2) {
            finish();
            Toast.makeText(ManageLanguageActivity.this, getResources().getString(R.string.tv_your_language), Toast.LENGTH_SHORT).show();
        }
        bar.setVisibility(View.GONE);
    }

    public void setLaunguageId(String languageId,Boolean  isSelected)
    {
        // Toggles membership: a code already present is removed by its index and an absent one is
        // appended, so this method never adds the same code twice.
        if(languageModels.contains(languageId))
        {
            int position=languageModels.indexOf(languageId);
            languageModels.remove(position);
        }else if(!languageModels.contains(languageId)){
            languageModels.add(languageId);
        }
    }
    private void hitBlockWebServiceOnBack() {
        languageCode="";
        if(languageModels!=null) {
            for (int i = 0; i < languageModels.size(); i++) {
                // Each code is followed by a comma, and the length check below drops the last one.
                // Example: [hi, ta] gives "hi,ta," and then "hi,ta"; an empty list leaves an empty
                // string, which is still posted.
                languageCode = languageCode + languageModels.get(i) + ",";
            }
        } else {
            // The list never loaded, so there is no choice to post: leaving keeps the blocked languages.
            finish();
            return;
        }
        if (languageCode.length()> 0)
            languageCode = languageCode.substring(0, languageCode.length() - 1);
        hitBlockWebservice();
    }

}
