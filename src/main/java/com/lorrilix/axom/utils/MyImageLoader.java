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
 * load ends. The view is tagged with the url, so a recycled row ignores an earlier row's late image.
 */
public class MyImageLoader {

    public MyImageLoader(final String url, final ImageView imageView, final int placeholderRes, final ProgressBar progressBar) {
        imageView.setTag(url);
        imageView.setImageResource(placeholderRes);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        NexgTvApplication.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley first answers with no bitmap when the image is not cached yet.
                if (response.getBitmap() != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(response.getBitmap());
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!url.equals(imageView.getTag())) {
                    return;
                }
                imageView.setImageResource(placeholderRes);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
