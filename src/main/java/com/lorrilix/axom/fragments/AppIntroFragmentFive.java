/*
 * Inflates the fifth static intro layout and loads no data. Each time its view is created, it logs
 * a screen view under this class's simple name, so the intro pages are counted apart in analytics.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorrilix.axom.R;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;

public class AppIntroFragmentFive extends Fragment {

    private Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_intro_five, container, false);
        activity = getActivity();
        FirebaseAnalyticsTracker.getInstance(this.getActivity()).trackScreenView(this.getClass().getSimpleName());

        return rootView;
    }


}
