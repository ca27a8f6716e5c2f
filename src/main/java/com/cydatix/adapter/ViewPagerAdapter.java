/*
 * Serves a fixed list of already-built page views to a ViewPager. Each page is added to the pager
 * when the pager asks for it and removed when the pager drops it, and the page view itself is the
 * key that the pager uses to match pages to views.
 */
package com.cydatix.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * activity的viewpager适配器
 *
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> mPageViews;

	/**
	 * 构造函数
	 * 
	 * @param pageViews
	 *            页面视图列表
	 */
	public ViewPagerAdapter(List<View> pageViews) {
		mPageViews = pageViews;
	}

	/**
	 * 获取数量
	 */
	@Override
	public int getCount() {
		return mPageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// This identity check works only because instantiateItem returns the page view itself as
		// the key.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mPageViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mPageViews.get(position), 0);
		return mPageViews.get(position);
	}

}
