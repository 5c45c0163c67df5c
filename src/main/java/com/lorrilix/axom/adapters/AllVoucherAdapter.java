/*
 * Binds one checkbox row per offered voucher. A row tap flips the voucher's own isSelected flag,
 * reports its id to the fragment and redraws the list. The fragment's voucherIds collection is the
 * count of picks that is checked against the quota.
 */
package com.lorrilix.axom.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrilix.axom.R;
import com.lorrilix.axom.fragments.NewVouchersFragment;
import com.lorrilix.axom.models.VoucherModel;

import java.util.List;

/**
 * Rows of the vouchers on offer. Tapping a row picks or drops it through the fragment's
 * voucherIds(String); a pick beyond the vouchers left (allowed minus used) shows the fragment's
 * limit message instead.
 */
public class AllVoucherAdapter extends BaseAdapter {

    private final List<VoucherModel> vouchers;
    private final NewVouchersFragment fragment;
    private final int allowedVouchers;
    private final int usedVouchers;
    private final LayoutInflater inflater;

    public AllVoucherAdapter(List<VoucherModel> vouchers, Activity activity, NewVouchersFragment fragment,
                             int allowedVouchers, int usedVouchers) {
        this.vouchers = vouchers;
        this.fragment = fragment;
        this.allowedVouchers = allowedVouchers;
        this.usedVouchers = usedVouchers;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null voucher list shows as an empty list.
        return vouchers == null ? 0 : vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every view and the click listener are set again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_voucher, parent, false);
        }
        // Final, so the click listener acts on this row's voucher even after the view is recycled
        // for another row.
        final VoucherModel voucher = vouchers.get(position);
        ((TextView) convertView.findViewById(R.id.tv_voucher_name)).setText(voucher.name);
        ((TextView) convertView.findViewById(R.id.tv_voucher_description)).setText(voucher.description);
        ((CheckBox) convertView.findViewById(R.id.cb_voucher)).setChecked(voucher.isSelected);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a new pick is checked; dropping a voucher always passes. Example: allowed 5
                // and used 3 leave 2; with 2 ids already held, a third pick shows the message and
                // nothing changes.
                if (!voucher.isSelected && fragment.voucherIds.size() >= allowedVouchers - usedVouchers) {
                    fragment.showMessage();
                    return;
                }
                // The flag is flipped before the fragment is told, and notifyDataSetChanged
                // redraws every checkbox from the flags.
                voucher.isSelected = !voucher.isSelected;
                fragment.voucherIds(voucher.id);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
