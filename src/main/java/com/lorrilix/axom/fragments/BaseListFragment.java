/*
 * Base for list screens. It inflates fragment_list and binds the grid, progress bar, swipe-refresh
 * layout and empty-state views into package-visible fields that subclasses use directly. These
 * fields are null until onCreateView runs. The helper methods switch the screen between the
 * progress bar, the list and an error text, and onCreateView also logs a screen view under the
 * subclass's simple name.
 */
package com.lorrilix.axom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.axom.R;
import com.lorrilix.axom.firebase.FirebaseAnalyticsTracker;
import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class BaseListFragment extends BaseFragment {

	GridViewWithHeaderAndFooter mlistView;
	ProgressBar bar;
	TextView emptyText;
	/**
	 * A subclass sets this when the swipe spinner is already showing, so its reload can skip the
	 * centre progress bar.
	 */
	Boolean isPullToRefresh = false;
	SwipeRefreshLayout swipeRefreshLayout;
	RelativeLayout prarenLayout;
	TextView empty_state_text,blank_state_text;
	LinearLayout lin_empty_state;


	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored in mView from BaseFragment as well as returned.
		mView = inflater.inflate(R.layout.fragment_list, container,false);
		mlistView = (GridViewWithHeaderAndFooter) mView.findViewById(R.id.listView);
		bar = (ProgressBar)mView.findViewById(R.id.bar);
		swipeRefreshLayout= (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
		prarenLayout= (RelativeLayout) mView.findViewById(R.id.rl_parent);
		emptyText = (TextView) mView.findViewById(R.id.emptyText);
		empty_state_text = (TextView) mView.findViewById(R.id.empty_text);
		blank_state_text = (TextView) mView.findViewById(R.id.blank_text);
		lin_empty_state =  (LinearLayout)mView.findViewById(R.id.empty_state);

		FirebaseAnalyticsTracker.getInstance(this.getActivity()).trackScreenView(this.getClass().getSimpleName());

		return mView;

	}


	public void showProgress() {
		mlistView.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		bar.setVisibility(View.VISIBLE);
	}

	/**
	 * When error is true, the text replaces the list; otherwise the list shows and the text is
	 * hidden. The text is set in both cases.
	 */
	public void hideProgress(boolean error, String text) {
		mlistView.setVisibility(error ? View.GONE : View.VISIBLE);
		emptyText.setVisibility(error ? View.VISIBLE : View.GONE);
		emptyText.setText(text);
		bar.setVisibility(View.GONE);
	}

	public void hideProgress() {
		mlistView.setVisibility(View.VISIBLE);
		bar.setVisibility(View.GONE);
	}
}
