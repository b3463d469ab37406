package com.obvitra.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Lazy-loading fragment. A subclass calls setPrepared() once its view exists and then
 * DataLoad(), which loads only while canDataLoad() is true and sets mHasLoadedOnce when it does.
 */
public abstract class BaseFragment extends Fragment {

	protected Context context;

	/** Set by DataLoad once the data has been requested. */
	protected boolean mHasLoadedOnce;

	private boolean isPrepared;

	protected void setPrepared() {
		isPrepared = true;
	}

	protected boolean canDataLoad() {
		return isPrepared && !mHasLoadedOnce;
	}

	/**
	 * Becoming visible after the view was built gives DataLoad another chance.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isPrepared) {
			DataLoad();
		}
	}

	protected abstract void DataLoad();
}
