package com.lorrilix.axom.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lorrilix.axom.application.NexgTvApplication;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers about the device, the network, dates of birth, image and share URLs.
 */
public class AppUtils {

    /** Date of birth as the sign-up screens show it, e.g. "05 March 1990". */
    private static final String DOB_SHOWN = "dd MMMM yyyy";
    /** Date of birth as the server stores it, e.g. "1990-03-05". */
    private static final String DOB_SERVER = "yyyy-MM-dd";
    /** Facebook's birthday form, e.g. "03/05/1990". */
    private static final String DOB_FACEBOOK = "MM/dd/yyyy";

    private static int fileCount;

    public AppUtils() {
    }

    /**
     * The device's Settings.Secure.ANDROID_ID.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The phone's IMEI, or "" when there is none or the app may not read it.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The first IPv4 address of a network interface other than loopback, or "" when none.
     */
    public String getDeviceIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maker and model, e.g. "Google Pixel 7"; the maker is not repeated when the model starts with it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String name = model.toLowerCase(Locale.ROOT).startsWith(manufacturer.toLowerCase(Locale.ROOT))
                ? model : manufacturer + " " + model;
        name = name.trim();
        if (name.length() == 0) {
            return name;
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * A new file path for a camera or cropped picture, in the app's external pictures folder, or in
     * its cache folder when there is no external storage.
     */
    public static synchronized String getFilePath() {
        Context context = NexgTvApplication.getInstance();
        File dir = isSdCardAvailable() ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        fileCount++;
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + fileCount + ".jpg").getAbsolutePath();
    }

    /**
     * The date of birth in the server's form (yyyy-MM-dd) from the shown form ("dd MMMM yyyy"), a
     * Facebook birthday (MM/dd/yyyy) or the server form itself; "" when dob is empty or unreadable.
     */
    public static String getUserDob(String dob) {
        Date date = parseDob(dob, false);
        return date == null ? "" : new SimpleDateFormat(DOB_SERVER, Locale.US).format(date);
    }

    /**
     * The date of birth in the shown form ("dd MMMM yyyy"); "" when dob is empty or unreadable.
     *
     * @param fromServer true when dob is in the server's form only (yyyy-MM-dd); false when it may
     *                   also come from a social sign-in (Facebook MM/dd/yyyy, Google yyyy-MM-dd)
     */
    public static String getUserFormatedDob(String dob, boolean fromServer) {
        Date date = parseDob(dob, fromServer);
        return date == null ? "" : new SimpleDateFormat(DOB_SHOWN, Locale.getDefault()).format(date);
    }

    private static Date parseDob(String dob, boolean serverOnly) {
        if (dob == null || dob.trim().length() == 0) {
            return null;
        }
        SimpleDateFormat[] formats = serverOnly
                ? new SimpleDateFormat[]{new SimpleDateFormat(DOB_SERVER, Locale.US)}
                : new SimpleDateFormat[]{new SimpleDateFormat(DOB_SHOWN, Locale.getDefault()),
                new SimpleDateFormat(DOB_SERVER, Locale.US), new SimpleDateFormat(DOB_FACEBOOK, Locale.US)};
        for (SimpleDateFormat format : formats) {
            format.setLenient(false);
            try {
                return format.parse(dob.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isInternetOn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * URL of a thumbnail image of the given size, served by the API server.
     */
    public static String makeCloudinaryImageUrl(int height, int width, String imagePublicId) {
        return imageUrl(height, width, imagePublicId);
    }

    /**
     * URL of a full-screen intro (instruction) image of the given size, served by the API server.
     */
    public static String makeInstructionCloudinaryImageUrl(int height, int width, String imagePublicId) {
        return imageUrl(height, width, imagePublicId);
    }

    /** BASE_URL + "images/" + public id, with w and h when known (greater than 0). */
    private static String imageUrl(int height, int width, String imagePublicId) {
        Uri.Builder builder = Uri.parse(ApiConstants.BASE_URL + "images/"
                + Uri.encode(imagePublicId == null ? "" : imagePublicId)).buildUpon();
        if (width > 0) {
            builder.appendQueryParameter("w", String.valueOf(width));
        }
        if (height > 0) {
            builder.appendQueryParameter("h", String.valueOf(height));
        }
        return builder.build().toString();
    }

    /**
     * Web link to an asset, for sharing: BASE_URL + "share/" + code, with the title as a query
     * parameter.
     */
    public static String makeShareUrl(String title, String code) {
        return Uri.parse(ApiConstants.BASE_URL + "share/" + Uri.encode(code == null ? "" : code)).buildUpon()
                .appendQueryParameter("title", title == null ? "" : title)
                .build().toString();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Decodes the image file, sampled down by powers of two while it stays at least width x height.
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
