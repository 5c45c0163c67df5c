/*
 * Drives MyProfileActivity against the backend after a card is signed up, or joined from a second
 * device. Clicks on the edit frame alternate between editing and saving, and each save is
 * confirmed by polling the stored profile until the reply has been written. A mobile change passes
 * through ActivityAccSiteOTPForProfileChange. A photo passes through a gallery or camera intent
 * and the crop screen, with each result fed back by hand through ShadowActivity. MediaScanner
 * answers the media-provider call made for a camera file. The application's request queue is
 * stopped after each test.
 */
package com.lorrilix.axom.activities;

import static com.lorrilix.axom.Drive.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import com.lorrilix.axom.R;
import com.lorrilix.axom.accsite.ActivityAccSiteOTPForProfileChange;
import com.lorrilix.axom.accsite.ActivityVCId;
import com.lorrilix.axom.application.NexgTvApplication;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** My profile: parent edits, mobile change through its OTP screen, photo, child. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileFlowTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopQueue() {
        NexgTvApplication.getInstance().getRequestQueue().stop();
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** Waits until the stored profile's key has the value (the reply has been handled). */
    private void untilProfile(String key, String value) {
        // A missing key or an unreadable profile counts as not done yet, so the wait keeps polling
        // instead of failing on an early read.
        until(() -> {
            try {
                return profile().getString(key).equals(value);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void parentEditsNameAndMobileThroughTheOtpScreen() throws Exception {
        device("dev-edit");
        signUp("3000000521", "Kamal Nath", "9811500521");
        MyProfileActivity my = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertEquals("Kamal Nath", text(my, R.id.profile_name));

        click(my, R.id.profile_edit_frame);
        type(my, R.id.profile_name, "Kamal Nath Das");
        type(my, R.id.et_mobile_number, "981150052");
        // Nine digits are refused with a toast; the mobile number has to be ten digits.
        assertEquals("Please enter a valid 10 digit Mobile Number.", toastOf(my, R.id.profile_edit_frame));
        type(my, R.id.et_mobile_number, "9811500521");
        // The mobile is back to the stored number, so this save changes only the name and needs no
        // OTP.
        click(my, R.id.profile_edit_frame);
        untilProfile("first_name", "Kamal Nath Das");

        // A new mobile number is held back for its OTP ("0210").
        click(my, R.id.profile_edit_frame);
        type(my, R.id.et_mobile_number, "9811500522");
        click(my, R.id.profile_edit_frame);
        Intent toOtp = next(my);
        assertEquals(3, toOtp.getIntExtra("request_code", 0));
        ActivityAccSiteOTPForProfileChange otp = start(ActivityAccSiteOTPForProfileChange.class, toOtp);
        String sent = otp("9811500522");
        // A six-digit code that cannot equal the sent one, chosen as in the card sign-in test.
        type(otp, R.id.et_otp, sent.equals("111111") ? "222222" : "111111");
        assertEquals("Wrong OTP, please try again.", toastOf(otp, R.id.tv_submit));
        // A wrong code keeps the OTP screen open.
        assertFalse(otp.isFinishing());
        type(otp, R.id.et_otp, sent);
        click(otp, R.id.tv_submit);
        untilProfile("mobile", "9811500522");
        // A correct code stores the new mobile and closes the OTP screen, and the profile screen
        // then shows the new number.
        assertTrue(otp.isFinishing());
        assertEquals("9811500522", text(my, R.id.et_mobile_number));
    }

    @Test
    public void photoIsCroppedUploadedAndRemoved() throws Exception {
        device("dev-photo");
        signUp("3000000522", "Nilima Roy", "9811500523");
        MyProfileActivity my = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(my);
        click(my, R.id.profile_edit_frame);
        click(my, R.id.profile_image);
        // In edit mode, tapping the photo shows the panel with the gallery, camera and remove
        // choices.
        assertTrue(shown(my, R.id.fl_pic_image));

        // Gallery: the picked picture goes to the crop screen.
        click(my, R.id.tv_gallery);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        Uri picked = Uri.fromFile(png(new File(context.getCacheDir(), "picked.png"), 300, 200));
        // Feeding back the picked file's URI makes the activity start the crop screen with that
        // same URI as its data.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult cancelled = shadow.getNextStartedActivityForResult();
        assertEquals(picked, cancelled.intent.getData());
        // a cancelled crop leaves nothing to upload: the name edit goes through
        shadow.receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        type(my, R.id.profile_name, "Nilima R");
        click(my, R.id.profile_edit_frame);
        untilProfile("first_name", "Nilima R");

        // Camera: the photo it writes is cropped square; the crop screen writes to its output.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        click(my, R.id.tv_camera);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test writes the camera's EXTRA_OUTPUT file itself, as a 400x300 PNG, before
        // reporting success.
        png(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 400, 300);
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The non-square photo leads to a crop request (Crop.REQUEST_CROP) aimed at
        // CropImageActivity.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output is written as a 200x200 PNG, and its byte length is compared later with
        // what the server serves.
        File cropped = png(new File(output.getPath()), 200, 200);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        click(my, R.id.profile_edit_frame);
        // The upload is done once the stored user_image points under /images/user/.
        until(() -> {
            try {
                return profile().getString("user_image").contains("/images/user/");
            } catch (Exception e) {
                return false;
            }
        });
        try (InputStream served = new URL(profile().getString("user_image")).openStream()) {
            // Equal byte counts show that the served image is the uploaded cropped file.
            assertEquals(cropped.length(), served.readAllBytes().length);
        }
        // a later name edit does not upload the photo again
        String uploaded = profile().getString("user_image");
        click(my, R.id.profile_edit_frame);
        type(my, R.id.profile_name, "Nilima Roy");
        click(my, R.id.profile_edit_frame);
        untilProfile("first_name", "Nilima Roy");
        assertEquals(uploaded, profile().getString("user_image"));

        click(my, R.id.profile_edit_frame);
        click(my, R.id.profile_image);
        // tv_cross removes the photo, and the save after it clears user_image to "".
        click(my, R.id.tv_cross);
        click(my, R.id.profile_edit_frame);
        untilProfile("user_image", "");

        // the next name edit does not upload the removed photo again
        click(my, R.id.profile_edit_frame);
        type(my, R.id.profile_name, "Nilima Roy Das");
        click(my, R.id.profile_edit_frame);
        untilProfile("first_name", "Nilima Roy Das");
        assertEquals("", profile().getString("user_image"));
    }

    @Test
    public void aChildProfileCannotEdit() throws Exception {
        device("dev-child");
        ActivityVCId vc = Robolectric.buildActivity(ActivityVCId.class).setup().get();
        type(vc, R.id.vcid_editText, "2000000001");
        click(vc, R.id.check_VC_ID_btn);
        // Card 2000000001 is joined from a new device and verified with mobile 9800000001, which
        // gives a child profile.
        verify(next(vc), "9800000001");
        MyProfileActivity my = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // A child sees no edit label; clicking the frame leaves the name field disabled and starts
        // no OTP screen.
        assertFalse(shown(my, R.id.tv_edit));
        click(my, R.id.profile_edit_frame);
        assertFalse(my.findViewById(R.id.profile_name).isEnabled());
        assertNull(shadowOf(my).getNextStartedActivity());
    }

    /**
     * The device's media provider: Android has it scan a camera's file:// output (target SDK below
     * 30); this one hands the file back as the output.
     */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes a blank ARGB bitmap of the given size as a PNG and returns the same file, so only the
     * image size matters to the checks.
     */
    private static File png(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
