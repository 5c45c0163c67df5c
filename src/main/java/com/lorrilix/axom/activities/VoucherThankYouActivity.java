/*
 * Confirmation screen with a single way out: the Continue button and the back key both call
 * openMain, which returns to MainActivity and closes this screen.
 */
package com.lorrilix.axom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.axom.R;

/**
 * Shown after vouchers were added (NewVouchersFragment closes the hub behind it); Continue or
 * back leads to MainActivity again.
 */
public class VoucherThankYouActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_thank_you);
        findViewById(R.id.bt_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMain();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as Continue rather than the default finish, so the user always
        // lands on the hub.
        openMain();
    }

    private void openMain() {
        // CLEAR_TOP closes any activities above an existing MainActivity in the task and brings it
        // to the front, or starts a new one if none is there; finish then removes this screen.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
