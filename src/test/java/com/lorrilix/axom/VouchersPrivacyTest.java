/*
 * Signs a card in at the backend, opens the vouchers entry of the hub's drawer and checks the
 * proceed rule, the limit dialog and the thank-you round trip; a fourth test opens the privacy
 * page. openVouchers stores the session id returned by Drive.signIn before opening the drawer, so
 * the vouchers screen loads for a signed-in user, and then waits for the list's adapter.
 */
package com.lorrilix.axom;

import static com.lorrilix.axom.Drive.openFromDrawer;
import static com.lorrilix.axom.Drive.signIn;
import static com.lorrilix.axom.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.activities.VoucherThankYouActivity;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Vouchers (ALLVOUCHERS / ADDVOUCHERS) and the privacy policy page, in the hub. */
@RunWith(RobolectricTestRunner.class)
public class VouchersPrivacyTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ListView vouchers;

    /** Signs the card in and opens the vouchers screen from the hub's drawer. */
    private void openVouchers(String card) throws Exception {
        // For card "3000000811" the mobile is "98110" + "00811" = "9811000811", a distinct number
        // per card.
        AppSharedPrefrence.putString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, signIn(card, "98110" + card.substring(5)));
        // Index 5 is the row that StartAppTest's drawer list names NewVouchersFragment.
        main = openFromDrawer(5);
        vouchers = main.findViewById(R.id.lv_voucher);
        until(() -> vouchers.getAdapter() != null);
    }

    private void pick(int position) {
        ListAdapter adapter = vouchers.getAdapter();
        // getView builds a fresh row for the position, and clicking it runs whatever click
        // listener the adapter attached, with no need for the row to be on screen.
        adapter.getView(position, null, vouchers).performClick();
    }

    @Test
    public void proceedWithoutAPickIsRefused() throws Exception {
        openVouchers("3000000811");
        main.findViewById(R.id.bt_proceed).performClick();
        // With nothing picked, only a toast answers and the hub stays open.
        assertEquals("Please select at least one voucher", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void twoPicksOpenTheThankYouScreenWhichLeadsBack() throws Exception {
        openVouchers("3000000812");
        assertEquals(5, vouchers.getAdapter().getCount());
        pick(0);
        pick(2);
        main.findViewById(R.id.bt_proceed).performClick();
        // Proceed finishes the hub, and only after that is the thank-you intent read.
        until(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VoucherThankYouActivity.class.getName(), next.getComponent().getClassName());

        VoucherThankYouActivity thanks = Robolectric.buildActivity(VoucherThankYouActivity.class, next).setup().get();
        thanks.findViewById(R.id.bt_continue).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(thanks).getNextStartedActivity().getComponent().getClassName());
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void pickingPastTheLimitShowsTheDialog() throws Exception {
        openVouchers("3000000813");
        pick(0);
        pick(1);
        pick(1);
        pick(2);
        pick(3);
        // The latest dialog before the last pick is remembered, so the check below can tell a
        // newly shown dialog from an earlier one.
        Dialog progress = ShadowDialog.getLatestDialog();
        pick(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != progress && dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString().endsWith("You can select only 3 vouchers"));
    }

    @Test
    public void privacyPolicyLoadsTheServedPage() {
        // Index 6 is the row that StartAppTest's drawer list names PrivacyPolicyFragment.
        MainActivity activity = openFromDrawer(6);
        WebView page = activity.findViewById(R.id.PackWeb);
        assertEquals(AppConstants.PRIVACY_POLICY, shadowOf(page).getLastLoadedUrl());
        assertEquals(context.getString(R.string.privacy_policy), activity.getSupportActionBar().getTitle().toString());
        // the page goes on loading after another screen took its place
        ((ListView) activity.findViewById(R.id.lv_drawer)).performItemClick(null, 4, 4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The test passes if delivering full progress to the replaced page throws nothing.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
    }
}
