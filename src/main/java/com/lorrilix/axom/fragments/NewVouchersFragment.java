/*
 * Lets the user pick vouchers for this device and submit them. onCreateView shows a blocking
 * progress dialog and loads all vouchers under request code 1. The list adapter is given this
 * fragment, and voucherIds(String) is the public toggle for the selection list. The proceed button
 * posts the selected ids as one comma-separated string under request code 2. onResponse dismisses
 * the dialog and branches on that code: code 1 fills the list and count text, and code 2 opens the
 * thank-you screen on success or shows the server's message.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrilix.axom.R;
import com.lorrilix.axom.activities.VoucherThankYouActivity;
import com.lorrilix.axom.adapters.AllVoucherAdapter;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.models.AllVoucherResponseModel;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;
import com.lorrilix.axom.utils.AppUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewVouchersFragment extends Fragment implements ApiResponseListener
{

    private Activity activity;
    private ListView lv_voucher;
    private Button bt_proceed;
    /**
     * One non-cancellable dialog shared by both requests; each request shows it, and each callback
     * that gets past its guard dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Last voucher-list reply; showMessage reads its allowed and used counts, so a code 1 response
     * must have set it first.
     */
    private AllVoucherResponseModel model;
    private TextView tv_number_vouchers;
    /**
     * Ids currently selected, in the order chosen; it never holds duplicates because
     * voucherIds(String) adds an id only when it is absent.
     */
    public List<String> voucherIds = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_new_vouchers, container, false);
        activity = getActivity();
        lv_voucher = (ListView)view.findViewById(R.id.lv_voucher);
        bt_proceed = (Button)view.findViewById(R.id.bt_proceed);
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCancelable(false);
        tv_number_vouchers = (TextView)view.findViewById(R.id.tv_number_vouchers);
        getAllVouchers();

        bt_proceed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Submits only when at least one id is selected, so addVouchers never sends an
                // empty list.
                if(voucherIds.size() > 0)
                {
                    addVouchers();
                }
                else
                {
                    AppUtils.showToast(activity,"Please select at least one voucher");
                }
            }
        });

        FirebaseAnalyticsTracker.getInstance(getActivity()).trackScreenView(getClass().getSimpleName());
        return view;
    }

    /**
     * Joins the selected ids with commas and no trailing separator: ["12", "7", "30"] gives
     * "12,7,30", and a single "12" gives "12". The string is posted with the device id and session
     * header under request code 2.
     */
    private void addVouchers()
    {
        mProgressDialog.show();
        HashMap<String,String> params = new HashMap<>();
        params.put("device_id", AppUtils.getDeviceId(activity));

        String voucherId = "";

        for (int i=0;i<voucherIds.size();i++)
        {
            if(i == voucherIds.size()-1)
            {
                voucherId = voucherId + voucherIds.get(i);
            }
            else
            {
                voucherId = voucherId + voucherIds.get(i)+",";
            }
        }

        params.put("voucherIds",voucherId);

        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        ApiCall.getInstance().makePostRequest(activity,ApiConstants.API_ADDRESS.ADDVOUCHERS.path,params,headers,this,"voucher",2);
    }

    /**
     * Loads every voucher for this device; the reply returns with request code 1.
     */
    public void getAllVouchers()
    {
        mProgressDialog.show();
        HashMap<String,String> params = new HashMap<>();
        params.put("device_id", AppUtils.getDeviceId(activity));

        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        ApiCall.getInstance().makeGetRequest(activity,ApiConstants.API_ADDRESS.ALLVOUCHERS.path,params,headers,this,"voucher",1);
    }

    @Override
    public void onResponse(String response, int Request_Code) throws IOException
    {
        // A reply after the activity finishes or the fragment detaches is dropped, and the
        // progress dialog is not dismissed here.
        if(activity.isFinishing() || !isAdded())
        {
            return;
        }

        mProgressDialog.dismiss();

        AllVoucherAdapter adapter;

        // Code 1 is the voucher list, parsed with Jackson; any other code is treated as the
        // add-vouchers reply.
        if(Request_Code == 1)
        {
            ObjectMapper objectMapper = new ObjectMapper();
            try
            {
                model = objectMapper.readValue(response,AllVoucherResponseModel.class);

                // 200 shows the list normally. 222 shows the same list and count text but first
                // opens the limit dialog. Other codes leave the list untouched.
                if(model.error_code == 200)
                {
                    tv_number_vouchers.setText(model.error_string);
                    adapter = new AllVoucherAdapter(model.result,activity,this,model.allowed_vouchers,model.used_vouchers);
                    lv_voucher.setAdapter(adapter);
                }
                else if(model.error_code == 222)
                {
                    showMessage();
                    tv_number_vouchers.setText(model.error_string);
                    adapter = new AllVoucherAdapter(model.result,activity,this,model.allowed_vouchers,model.used_vouchers);
                    lv_voucher.setAdapter(adapter);
                }
            }
            catch (Exception e)
            {
                // Parse failures are only logged, and the list stays as it was.
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                // The add reply is read with org.json; getString coerces a numeric error_code, so
                // 200 sent as a number still matches "200".
                JSONObject jsonObject = new JSONObject(response);

                if(jsonObject.getString("error_code").equals("200"))
                {
                    // On success the flags reuse a thank-you screen already in the task instead of
                    // stacking a new one, and this activity is then finished.
                    startActivity(new Intent(activity, VoucherThankYouActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    activity.finish();
                }
                else if(jsonObject.getString("error_code").equals("218"))
                {
                    // Code 218 shows the server's error_string; any other code does nothing
                    // visible.
                    AppUtils.showToast(activity,jsonObject.getString("error_string"));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failure of either request only dismisses the progress dialog; the user can tap proceed
     * again to resend.
     */
    @Override
    public void onError(String error, int Request_Code)
    {
        if(activity.isFinishing() || !isAdded())
        {
            return;
        }

        mProgressDialog.dismiss();
    }


    /**
     * Shown for code 222. When the allowed and used counts are equal, the server's text is shown
     * as is. Otherwise the remainder is shown: allowed 5 and used 2 gives "You can select only 3
     * vouchers".
     */
    public void showMessage()
    {
        final Dialog alertDialog = new Dialog(activity, R.style.Theme_CustomDialog);
        alertDialog.setContentView(R.layout.dialog_voucher);
        alertDialog.setCancelable(true);

        TextView tv_msg = (TextView)alertDialog.findViewById(R.id.tv_msg);

        if(model.allowed_vouchers == model.used_vouchers)
        {
            tv_msg.setText(model.error_string);
        }
        else
        {
            tv_msg.setText("Oops you have selected more than the limit. You can select only "+(model.allowed_vouchers-model.used_vouchers)+" vouchers");
        }

        Button bt_ok = (Button)alertDialog.findViewById(R.id.bt_ok);

        bt_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


    /**
     * Toggles one id, so a second call with the same id removes it and tapping a voucher twice
     * leaves the selection unchanged. Removal goes through indexOf and takes out the single stored
     * copy.
     */
    public void voucherIds(String voucherId)
    {
        if(voucherIds.contains(voucherId))
        {
            voucherIds.remove(voucherIds.indexOf(voucherId));
        }
        else
        {
            voucherIds.add(voucherId);
        }
    }
}
