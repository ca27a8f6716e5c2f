/*
 * A ViewPager whose swipe handling can be switched off. When paging is disabled, both touch hooks
 * return false without calling the superclass, so touches go to the page views and pages change
 * only through setCurrentItem.
 */
package com.cydatix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydatix.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 可以禁止手势滑动的ViewPager：禁止后只能通过setCurrentItem翻页。
 */
public class NoSlideViewPager extends ViewPager {

	private boolean mPagingEnabled = true;

	public NoSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	/**
	 * 以给定的页面视图作为各页内容。
	 */
	public void setViews(ArrayList<View> views) {
		// Each call installs a new adapter over the given list.
		setAdapter(new ViewPagerAdapter(views));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mPagingEnabled && super.onTouchEvent(ev);
	}

}
