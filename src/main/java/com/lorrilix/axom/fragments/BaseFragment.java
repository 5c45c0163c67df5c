package com.lorrilix.axom.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments; mView is the root view a subclass inflates in onCreateView.
 */
public class BaseFragment extends Fragment {

    View mView;
}
