/*
 * Shows a fixed placeholder layout, inflated without attaching it to the container, and has no
 * state or logic of its own.
 */
package com.lorrilix.axom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorrilix.axom.R;

public class UnderDevelopmentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_under_development,container,false);
    }

}
