/*
 * Abstract base for screens with a tab strip over a pager. Subclasses assign tabs and pager before
 * calling changeColor or disableOrEnableSwip. changeColor sets the tab indicator colour and builds
 * a layer of that colour over actionbar_bottom, keeping it as oldBackground. From the second call
 * on, it fades from the previous layer to the new one over 200 ms. Below JELLY_BEAN_MR1, the
 * drawables are given a callback that runs their scheduled animation frames on this handler.
 */
package com.lorrilix.axom.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lorrilix.axom.R;
import com.lorrilix.axom.utils.MyViewPager;
import com.lorrilix.axom.utils.PagerSlidingTabStrip;

public abstract class BasePagerFragment extends BaseFragment {
	PagerSlidingTabStrip  tabs;
	MyViewPager pager;
	/**
	 * Posts and removes the drawable frames on the thread that created this fragment.
	 */
	final Handler handler = new Handler();
	Drawable oldBackground = null;
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void changeColor(int newColor) {

		tabs.setIndicatorColor(newColor);

		ColorDrawable colorDrawable = new ColorDrawable(newColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

		// On the first call there is nothing to fade from, so no transition is built.
		if (oldBackground == null) {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				ld.setCallback(drawableCallback);
			}

		} else {
			TransitionDrawable td = new TransitionDrawable(new Drawable[] { oldBackground, ld });

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				td.setCallback(drawableCallback);
			}

			td.startTransition(200);

		}

		oldBackground = ld;
	}

	/**
	 * The view's tag must be a colour string that Color.parseColor accepts, such as "#RRGGBB". Any
	 * other tag throws IllegalArgumentException.
	 */
	public void onColorClicked(View v) {
		int color = Color.parseColor(v.getTag().toString());
		changeColor(color);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
	/**
	 * Passes the flag to MyViewPager.setPagingEnabled, so pager must already be set.
	 */
	public void disableOrEnableSwip(boolean flag)
	{

		pager.setPagingEnabled(flag);
	}
}
