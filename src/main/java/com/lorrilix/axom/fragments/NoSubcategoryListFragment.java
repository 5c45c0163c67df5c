/*
 * Holds a list screen with a spinner and an empty-state message, and lets its owner switch between
 * them. onCreateView inflates the layout into the inherited mView and looks up the views.
 * showProgress and the two hideProgress overloads then toggle visibility, so they may only be
 * called after onCreateView.
 */
package com.lorrilix.axom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.axom.R;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;

public class NoSubcategoryListFragment extends BaseFragment
{


    ListView mlistView;
    ProgressBar bar;
    RelativeLayout prarenLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.no_subcategory_fragment_list, container, false);
        mlistView = (ListView) mView.findViewById(R.id.listView);
        bar =(ProgressBar)mView.findViewById(R.id.bar);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
        prarenLayout=(RelativeLayout)mView.findViewById(R.id.rl_parent);
        emptyText=(TextView) mView.findViewById(R.id.emptyText);

        FirebaseAnalyticsTracker.getInstance(getActivity()).trackScreenView(getClass().getSimpleName());

        return mView;
    }

    /**
     * Hides both the list and the empty text so that only the spinner shows.
     */
    public void showProgress()
    {
        mlistView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows either the list or the message: isEmpty true puts the message in place of the list.
     * The text is set even when it stays hidden.
     */
    public void hideProgress(boolean isEmpty, String message)
    {
        mlistView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        emptyText.setText(message);
        bar.setVisibility(View.GONE);
    }

    /**
     * Shows the list without touching the empty text, which keeps whatever visibility an earlier
     * call gave it.
     */
    public void hideProgress()
    {
        mlistView.setVisibility(View.VISIBLE);
        bar.setVisibility(View.GONE);
    }

}
