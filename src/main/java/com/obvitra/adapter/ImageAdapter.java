package com.obvitra.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Endless banner adapter: with more than one view the page count is unbounded and page n shows
 * views.get(n % size), so the carousel can keep advancing.
 */
public class ImageAdapter extends PagerAdapter {
	private ArrayList<ImageView> views;

	public ImageAdapter(ArrayList<ImageView> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A single view is not repeated, because two pages cannot share one view.
		return views.size() > 1 ? Integer.MAX_VALUE : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = views.get(position % views.size());
		// The same view serves every page with the same remainder, so it may still sit in the
		// pager from an earlier page and has to be detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Nothing is removed here: the view may already be shown again for another page.
		// instantiateItem detaches it when it is next needed.
	}
}
