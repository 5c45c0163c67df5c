package com.lorrilix.axom.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorrilix.axom.application.NexgTvApplication;

/**
 * Loads an image URL into an ImageView through the application's Volley image loader. The
 * placeholder shows while loading and on error; the progress bar (may be null) shows until the
 * load ends.
 */
public class MyImageLoader {

    public MyImageLoader(String url, final ImageView imageView, final int placeholderRes, final ProgressBar progressBar) {
        imageView.setImageResource(placeholderRes);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        NexgTvApplication.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley first answers with no bitmap when the image is not cached yet.
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imageView.setImageResource(placeholderRes);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
