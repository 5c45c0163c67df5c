/*
 * Shows one full-screen intro image downloaded through the application's shared Volley
 * ImageLoader. setImagePublicId stores the image id and also keeps it in the fragment arguments.
 * onCreateView binds the image view and progress bar, then setImageOnScreen builds an image URL
 * sized to the current display and requests the bitmap. The progress bar stays visible until a
 * real bitmap arrives or the request fails. Each view creation also logs a screen view under the
 * class's simple name.
 */
package com.lorrilix.axom.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorrilix.axom.R;
import com.lorrilix.axom.application.NexgTvApplication;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import com.lorrilix.axom.utils.AppUtils;

public class AppIntroFragment extends Fragment {

    private ImageView iv_screen;
    public String image_url;
    public String image_public_id;
    ImageLoader imageLoader;
    ProgressBar bar;

    public AppIntroFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_intro, container, false);
        iv_screen = (ImageView) rootView.findViewById(R.id.iv_app_intro);
        bar=(ProgressBar) rootView.findViewById(R.id.bar);
        // imageLoader is still null here only if setImagePublicId was never called on this
        // instance. If the arguments hold no bundle, getArguments() returns null and this line
        // throws.
        if (imageLoader == null) {
            setImagePublicId(getArguments().getString("image_public_id"));
        }
        setImageOnScreen();
        FirebaseAnalyticsTracker.getInstance(this.getActivity()).trackScreenView(this.getClass().getSimpleName());
        return rootView;
    }

    /**
     * Must be called before the view is created: it is the only place imageLoader is assigned, and
     * setImageOnScreen uses it. The id is kept in the arguments, so a fragment the system recreates
     * through the empty constructor calls this again from onCreateView.
     */
    public void setImagePublicId(String image_public_id) {
        this.image_public_id = image_public_id;
        imageLoader = NexgTvApplication.getInstance().getImageLoader();
        Bundle arguments = new Bundle();
        arguments.putString("image_public_id", image_public_id);
        setArguments(arguments);
    }

    private void setImageOnScreen() {
        // The URL is built from the display's full pixel size, with height passed before width.
        // For example, a 1080x2340 portrait screen passes 2340 and then 1080.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        image_url = AppUtils.makeInstructionCloudinaryImageUrl(height, width, image_public_id);

        bar.setVisibility(View.VISIBLE);
        // Volley's ImageLoader can call onResponse first with a null bitmap when the image is not
        // cached yet. The null check below keeps the bar showing until the bitmap actually loads.
        imageLoader.get(image_url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                if (imageContainer != null && imageContainer.getBitmap() != null) {
                    iv_screen.setImageBitmap(imageContainer.getBitmap());
                    bar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure only the progress bar is hidden, so the image view keeps whatever it
                // showed before.
                bar.setVisibility(View.GONE);
            }
        });
    }

}
