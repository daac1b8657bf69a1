/*
 * Pager adapter over a fixed list of prebuilt page views. instantiateItem adds the page at a
 * position to the container and returns the view itself as its key, destroyItem removes that view,
 * and isViewFromObject matches pages by identity.
 */
package com.allavik.allavik.widget.chat.menu.expressionmenu;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ExpressionPanelPagerAdapter extends PagerAdapter {
	/**
	 * Pages are never created here, so each view must have no parent when instantiateItem adds it.
	 */
	private List<View> pagers;

	public ExpressionPanelPagerAdapter(List<View> pagers) {
		this.pagers = pagers;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView(pagers.get(position));
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		container.addView(pagers.get(position));
		return pagers.get(position);
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}
}
