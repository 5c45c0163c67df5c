/*
 * Drives the reminders and language screens as the drawer opens them, with live server calls made
 * through the shared signIn and call helpers. Each test stores the signed-in session in
 * OTP_SESSION_ID before it builds a screen. Reminders are seeded with a direct reminder call, read
 * back through the list adapter, and the add-reminder result is handed back to MainActivity. The
 * language tests toggle a language, leave the screen and then check both the live channel list and
 * the languageModels of a fresh activity.
 */
package com.lorrilix.axom;

import static com.lorrilix.axom.Drive.call;
import static com.lorrilix.axom.Drive.openFromDrawer;
import static com.lorrilix.axom.Drive.signIn;
import static com.lorrilix.axom.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.activities.ManageLanguageActivity;
import com.lorrilix.axom.activities.MyRemindersActivity;
import com.lorrilix.axom.interfaces.ApiResponseListener;
import com.lorrilix.axom.utils.ApiCall;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** My reminders (REMINDER) and manage languages (LANGUAGE_FILTER / LANGUAGE_BLOCK) as the drawer starts them. */
@RunWith(RobolectricTestRunner.class)
public class RemindersLanguagesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Stores the id under OTP_SESSION_ID, the same key that liveLanguages sends as its
     * authorization header.
     */
    private void session(String id) {
        AppSharedPrefrence.putString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, id);
    }

    @Test
    public void remindersAreListedAndAddReminderOpensTheGuide() throws Exception {
        String s = signIn("3000000801", "9811000801");
        // Takes the asset_id of the first guide entry for the news channel, so the reminder added
        // next shows that channel's name in its row.
        String asset = call("get_epg", s, "channel_code", "ch_axom_news").getJSONArray("result")
                .getJSONObject(0).getString("asset_id");
        call("reminder", s, "action", "add", "asset_id", asset);
        session(s);
        MainActivity main = openFromDrawer(8);
        // The drawer item starts reminders for a result, so its intent comes from the for-result
        // queue, and the activity is built from it by hand.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        MyRemindersActivity activity = Robolectric.buildActivity(MyRemindersActivity.class, started).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        until(() -> list.getAdapter() != null);
        // The wait ends once an adapter is set, and the one seeded reminder must give exactly one
        // row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Axom News", ((TextView) row.findViewById(R.id.tv_channel_name)).getText().toString());

        // Add reminder must return RESULT_OK and finish, and passing that result back to
        // MainActivity must switch its title to the TV guide.
        activity.findViewById(R.id.tv_add_reminder).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        shadowOf(main).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(context.getString(R.string.tv_guide), main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void noRemindersShowsTheEmptyState() throws Exception {
        // This test gives the account no reminder, so the screen must show its empty state with
        // the nothing text.
        session(signIn("3000000814", "9811000814"));
        MyRemindersActivity activity = Robolectric.setupActivity(MyRemindersActivity.class);
        View empty = activity.findViewById(R.id.empty_state);
        until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(R.string.nothing), ((TextView) activity.findViewById(R.id.empty_text)).getText().toString());
    }

    /** The codes of the live channels the signed-in user is shown, comma-joined. */
    private String liveLanguages() throws Exception {
        // onError also fills the slot, so the wait ends on failure too, and an error that is not
        // JSON then fails the parse below.
        final String[] reply = new String[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "livetv");
        params.put("catlogue", AppConstants.catlogue);
        // Up to 100 live channels are asked for in one request.
        params.put("limit", "100");
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(context, ApiConstants.API_ADDRESS.URL.path, params, headers, new ApiResponseListener() {
            @Override public void onResponse(String response, int requestCode) { reply[0] = response; }
            @Override public void onError(String error, int requestCode) { reply[0] = error; }
        }, "t", 1);
        until(() -> reply[0] != null);
        JSONArray rows = new JSONObject(reply[0]).getJSONArray("result");
        StringBuilder codes = new StringBuilder();
        // Each code is followed by a comma, so contains("hi,") needs a code ending in hi; rows
        // with hi and as give "hi,as,".
        for (int i = 0; i < rows.length(); i++) codes.append(rows.getJSONObject(i).getString("language")).append(',');
        return codes.toString();
    }

    @Test
    public void blockingALanguagePostsItAndTheLiveListDropsIt() throws Exception {
        session(signIn("3000000802", "9811000802"));
        assertTrue(liveLanguages().contains("hi,"));
        // This drawer item starts the language screen without a result request, so
        // getNextStartedActivity returns its intent.
        Intent started = shadowOf(openFromDrawer(9)).getNextStartedActivity();
        ManageLanguageActivity activity = Robolectric.buildActivity(ManageLanguageActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter() != null);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The screen lists four languages, and position 1 is bound by hand into a fresh view
        // holder to reach the Hindi row without laying out the list.
        assertEquals(4, adapter.getItemCount());
        RecyclerView.ViewHolder hindi = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(hindi, 1);
        assertEquals("Hindi", ((TextView) hindi.itemView.findViewById(R.id.tv_language)).getText().toString());
        // The click itself is not checked here; its effect is checked after the back press, which
        // must show the saved toast and finish.
        hindi.itemView.performClick();

        activity.onBackPressed();
        String saved = context.getString(R.string.tv_your_not_language);
        // The toast text signals that the back press completed before the live list is queried
        // again.
        until(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // After the block, hi no longer appears among the live channel languages, while as still
        // does.
        assertFalse(liveLanguages().contains("hi,"));
        assertTrue(liveLanguages().contains("as,"));

        // A fresh activity loads the blocked list again, and languageModels must hold only hi.
        ManageLanguageActivity again = Robolectric.setupActivity(ManageLanguageActivity.class);
        until(() -> again.languageModels != null);
        assertEquals("[hi]", again.languageModels.toString());
    }

    @Test
    public void leavingBeforeTheListLoadsKeepsTheBlockedLanguages() throws Exception {
        String s = signIn("3000000915", "9811000915");
        call("language_block", s, "language_code", "hi");
        session(s);
        // Only create runs, and back is pressed before the list can load; the wait then lets the
        // reply land on the finishing activity.
        ManageLanguageActivity activity = Robolectric.buildActivity(ManageLanguageActivity.class).create().get();
        activity.onBackPressed();
        until(() -> activity.languageModels != null);
        // A second activity must still see hi blocked, so leaving early kept the block made by the
        // direct call.
        ManageLanguageActivity again = Robolectric.setupActivity(ManageLanguageActivity.class);
        until(() -> again.languageModels != null);
        assertEquals("[hi]", again.languageModels.toString());
    }
}
