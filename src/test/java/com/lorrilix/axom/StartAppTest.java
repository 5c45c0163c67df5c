/*
 * Runs the app under Robolectric with native graphics against the backend at
 * ApiConstants.BASE_URL, checking the start route and the hub's drawer, filter, search and push
 * entry. Hub tests call signIn first, which registers a card over HTTP and stores the session and
 * profile in shared preferences, and only then start, which launches MainScreen and follows each
 * started activity to the last one. save numbers each screenshot from how many PNGs the folder
 * already holds, so clearFolder must empty it before the first test. waitFor and idle drain the
 * main looper so that posted work and network replies are handled before assertions.
 */
package com.lorrilix.axom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import com.lorrilix.axom.accsite.ActivityVCId;
import com.lorrilix.axom.activities.MainActivity;
import com.lorrilix.axom.activities.MainScreen;
import com.lorrilix.axom.activities.MyRemindersActivity;
import com.lorrilix.axom.activities.SignUpActivity;
import com.lorrilix.axom.activities.SplashActivity;
import com.lorrilix.axom.fragments.AppIntroFragment;
import com.lorrilix.axom.fragments.TvGuideFragment;
import com.lorrilix.axom.gcm.RegistrationIntentService;
import com.lorrilix.axom.utils.ApiConstants;
import com.lorrilix.axom.utils.AppSharedPrefrence;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start command (README "Start") and the tests of the start and the hub: launches MainScreen as
 * the launcher does, follows every activity it starts and writes each reached screen to
 * target/screens as NN-Name.png and NN-Name.txt (its visible texts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    /**
     * A relative path, so it resolves against the working directory of the test run; save creates
     * it with mkdirs when it is missing.
     */
    static final File SCREENS = new File("target/screens");

    @Test
    public void firstRunShowsTheIntroThenCardSignIn() {
        // With no stored session, following MainScreen's chain of started activities, intro taps
        // included, ends on ActivityVCId.
        assertTrue(start() instanceof ActivityVCId);
        // getNextStartedService reads the service-start queue, so this checks that the
        // registration service was started during that launch.
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theIntroImagePageOutlivesARotation() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ((androidx.viewpager.widget.ViewPager) splash.get().findViewById(R.id.intro_pager)).setCurrentItem(5, false);
        idle();
        // recreate() destroys and rebuilds the activity, so the page found afterwards is the one
        // the fragment manager restored.
        splash.recreate();
        idle();
        AppIntroFragment page = (AppIntroFragment) splash.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.intro_pager + ":5");
        // The image URL is also the assertion message, so a failure shows which URL the page held
        // after the rebuild.
        assertTrue(page.image_url, page.image_url.contains("/images/intro_welcome?"));
    }

    @Test
    public void storedSessionOpensTheHubAndANamelessProfileTheSignUp() throws Exception {
        JSONObject profile = signIn("3000000871");
        assertTrue(start() instanceof MainActivity);
        // Only first_name changes between the two starts; the stored session stays in place, so
        // the profile alone picks the route.
        profile.getJSONObject("result").put("first_name", "");
        AppSharedPrefrence.putString(app(), AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, profile.toString());
        assertTrue(start() instanceof SignUpActivity);
    }

    @Test
    public void drawerOpensEveryScreen() throws Exception {
        signIn("3000000872");
        MainActivity main = (MainActivity) start();
        // The expected screen for each drawer row, in row order; i is both the adapter position
        // and the id passed to performItemClick.
        String[] screens = {"LiveTvContainerFragment", "TvGuideFragment", "ExclusiveFragment",
                "MyPlayListContainerFragment", "RecentlyWatchedFragment", "NewVouchersFragment",
                "PrivacyPolicyFragment", "MyProfileActivity", "MyRemindersActivity", "ManageLanguageActivity", "ActivityVCId"};
        ListView drawer = main.findViewById(R.id.lv_drawer);
        for (int i = 0; i < screens.length; i++) {
            // getView builds a fresh row for position i, and performItemClick runs the list's
            // item-click listener with it, as a tap on that row would.
            drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            idle();
            // Reading the next started activity also removes it from the queue, so each row sees
            // only what its own click started.
            Intent started = shadowOf(app()).getNextStartedActivity();
            // A row that opens an activity is identified from its intent; a row that swaps a
            // fragment is identified from what R.id.container now holds.
            Class<?> shown = started != null ? classOf(started) : current(main).getClass();
            assertEquals(screens[i], shown.getSimpleName());
            if (started == null) {
                // A condition that never holds turns waitFor into a fixed pause of about 300 ms
                // with the looper running, so the fragment can load before its screenshot.
                waitFor(() -> false, 300);
                save(main, screens[i], null);
            }
        }
        // My Reminders answers RESULT_OK: the TV guide opens
        shadowOf(main).receiveResult(new Intent(main, MyRemindersActivity.class), Activity.RESULT_OK, null);
        idle();
        assertTrue(current(main) instanceof TvGuideFragment);
    }

    @Test
    public void filterStoresTheChoiceAndReloadsTheScreen() throws Exception {
        signIn("3000000873");
        MainActivity main = (MainActivity) start();
        TextView filter = main.findViewById(R.id.tv_filter);
        // Returns as soon as the label is shown or after 10 s; the click below needs a visible
        // label.
        waitFor(() -> filter.isShown(), 10000);
        filter.performClick();
        // The click's handlers create the dialog on the looper, so the test polls until the latest
        // dialog is an AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // one short choice is a filter too
        ViewGroup languages = dialog.findViewById(R.id.ll_filter_languages);
        for (int i = 0; i < languages.getChildCount(); i++) {
            CheckBox box = (CheckBox) languages.getChildAt(i);
            // A box stays checked only if its label is exactly "Hindi", so every other language is
            // cleared and at most one remains.
            box.setChecked("Hindi".contentEquals(box.getText()));
        }
        idle();
        // Passing the dialog makes save draw the dialog's window rather than the activity's,
        // before the positive button closes it.
        save(main, "filter", dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[\"Hindi\"]", AppSharedPrefrence.getString(main, "livetvlanguage"));
        assertEquals(main.getString(R.string.hub_filter_on), filter.getText().toString());
    }

    @Test
    public void searchShowsSuggestionsThenResultTabs() throws Exception {
        signIn("3000000874");
        MainActivity main = (MainActivity) start();
        main.findViewById(R.id.tv_search).performClick();
        SearchView search = main.findViewById(R.id.search_view);
        // submit=false only types the query, which feeds the suggestion list without running a
        // search.
        search.setQuery("news", false);
        ListView suggestions = main.findViewById(R.id.lv_search_suggestions);
        waitFor(() -> suggestions.isShown() && suggestions.getCount() > 0, 10000);
        save(main, "suggestions", null);
        // submit=true runs the search for the same text, which replaces the suggestions with
        // result tabs.
        search.setQuery("news", true);
        idle();
        assertTrue(main.findViewById(R.id.ll_search_results).isShown());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.search_pager)).getAdapter().getCount());
        assertEquals("news", main.search_name);
        // About a second of looper time lets the result page load before its screenshot.
        waitFor(() -> false, 1000);
        save(main, "results", null);
    }

    @Test
    public void aPushIntentPlaysItsAsset() throws Exception {
        signIn("3000000875");
        // MainActivity is built directly with these extras, the asset code and its kind, instead
        // of being reached through MainScreen.
        Intent push = new Intent(app(), MainActivity.class).putExtra("code", "ch_axom_news").putExtra("asset_type", "livetv");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        VideoView video = main.findViewById(R.id.video_view);
        // Polls until the video view has been given a URI, then checks that its stream path was
        // built from the asset code.
        waitFor(() -> shadowOf(video).getVideoURIString() != null, 10000);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/stream/ch_axom_news/auto.m3u8"));
        save(main, "push", null);
    }

    @BeforeClass
    public static void clearFolder() {
        // listFiles returns null when the folder does not exist yet, and the loop's null check
        // makes that case a no-op.
        File[] old = SCREENS.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    @AfterClass
    public static void printFolder() {
        System.out.println("Screens written to " + SCREENS.getAbsolutePath());
    }

    /**
     * Launches MainScreen as the launcher does and follows each activity it starts (tapping
     * through the intro), saving each screen; returns the last one.
     */
    static Activity start() {
        // An ACTION_MAIN / CATEGORY_LAUNCHER intent aimed at MainScreen, the same shape the home
        // screen sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), MainScreen.class);
        Activity activity = Robolectric.buildActivity(MainScreen.class, launch).setup().get();
        while (true) {
            // Each reached activity gets about 300 ms of looper time before it is saved, so a
            // splash or redirect can run its posted work.
            waitFor(() -> false, 300);
            save(activity, null, null);
            View next = activity.findViewById(R.id.tv_intro_next);
            // Taps "next" while the current activity is the splash, the button is showing and the
            // activity is not finishing; the finishing check stops the taps once the intro hands
            // off.
            while (activity instanceof SplashActivity && next != null && next.isShown() && !activity.isFinishing()) {
                next.performClick();
                idle();
            }
            // Null means this activity started nothing, so it ends the chain and is returned.
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (started == null) {
                return activity;
            }
            // The started intent is replayed into a new activity of its target class; asSubclass
            // fails at once if that class is not an Activity.
            activity = Robolectric.buildActivity(classOf(started).asSubclass(Activity.class), started).setup().get();
        }
    }

    /** Signs a fresh card up at the backend replacement (OTP from its outbox), stores session and profile. */
    static JSONObject signIn(String card) throws Exception {
        // For card "3000000871" the device is "hub-3000000871_axom" and the mobile is "98" +
        // "00000871" = "9800000871", so each card gets its own device and number.
        String device = "hub-" + card + "_axom";
        String mobile = "98" + card.substring(2);
        post("densigup", "vcnumber=" + card + "&first_name=Hub+Tester&mobile=" + mobile + "&device_id=" + device);
        String otp = "";
        // The outbox path can be set with the axom.backend.outbox system property; a matching line
        // reads "<mobile> <otp>".
        List<String> outbox = Files.readAllLines(new File(System.getProperty("axom.backend.outbox", "target/backend-outbox.log")).toPath());
        for (String line : outbox) {
            // Every line is scanned and the last one for this mobile wins, so a resent OTP
            // replaces an earlier one.
            otp = line.startsWith(mobile + " ") ? line.substring(mobile.length() + 1).trim() : otp;
        }
        // The reply supplies session_id and is also stored whole as the profile, with the user's
        // fields under "result".
        JSONObject reply = new JSONObject(post("verify_otp", "otp=" + otp + "&device_id=" + device + "&vcnumber=" + card));
        AppSharedPrefrence.putString(app(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, reply.getString("session_id"));
        AppSharedPrefrence.putString(app(), AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, reply.toString());
        return reply;
    }

    /**
     * Posts a form body to BASE_URL + path and returns the reply as UTF-8 text;
     * HttpURLConnection.getInputStream throws on an error status, so a refused call fails the
     * test.
     */
    static String post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(ApiConstants.BASE_URL + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Writes the activity's window (or the dialog's) as the next NN-Name[-label].png and .txt. */
    static void save(Activity activity, String label, Dialog dialog) {
        // A dialog has its own window, so when one is given its decor view is drawn and read
        // instead of the activity's.
        View root = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
        // The next number is the PNG count plus one: three existing PNGs give
        // "04-MainActivity-filter", and a missing folder gives 01.
        String[] done = SCREENS.list((dir, name) -> name.endsWith(".png"));
        String name = String.format("%02d-%s%s", done == null ? 1 : done.length + 1,
                activity.getClass().getSimpleName(), label == null ? "" : "-" + label);
        // createBitmap rejects zero sizes, so a view not yet laid out is drawn into a 1x1 bitmap
        // rather than failing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        // Both files are written in one try, and a failure of either becomes an unchecked
        // exception that fails the test.
        try (FileOutputStream png = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            Files.write(new File(SCREENS, name + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void collectTexts(View view, StringBuilder texts) {
        // A hidden view, or one whose visible rectangle is empty, is skipped together with its
        // children, so the text file lists only what is on screen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Texts are appended depth-first in child order, one per line; empty TextViews add
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static androidx.fragment.app.Fragment current(FragmentActivity activity) {
        // The fragment now in R.id.container, the slot that the drawer's fragment rows replace.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static Class<?> classOf(Intent intent) {
        try {
            // An intent naming an unknown class fails the test with an AssertionError.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds or the time (ms) is up. */
    static void waitFor(BooleanSupplier condition, long millis) {
        // The loop is do-while, so the looper is drained at least once, even for zero time or a
        // condition that already holds.
        long deadline = System.currentTimeMillis() + millis;
        do {
            idle();
            try {
                // The 10 ms sleeps let real background threads, such as network replies, progress
                // between looper drains.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
