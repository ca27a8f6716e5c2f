/*
 * A header or footer indicator for pull-to-refresh, built in code as a centered vertical column of
 * an icon, a state label and a last-updated line. setState picks the label from a three-entry
 * array indexed by the STATE constants. The label setters replace an entry and redisplay the
 * current state, and the icon and sub-label stay hidden until a drawable or text is first set.
 */
package com.eldetec.ui.pullrefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表头部或底部的加载提示：图标、状态文字和上次更新时间。
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/**
	 * These values are indexes into mLabels, so any other state value throws
	 * ArrayIndexOutOfBoundsException in setState.
	 */
	static final int STATE_PULL = 0;
	static final int STATE_RELEASE = 1;
	static final int STATE_REFRESHING = 2;

	private final LinearLayout mContent;
	private final ImageView mImage;
	private final TextView mLabel;
	private final TextView mSubLabel;
	/** 按状态下标存放的文字：拉动中、可松开、正在刷新 */
	private final CharSequence[] mLabels;
	private int mState;

	LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
			CharSequence refreshingLabel) {
		super(context);
		mLabels = new CharSequence[] { pullLabel, releaseLabel, refreshingLabel };
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		mContent.setGravity(Gravity.CENTER);
		// 10 dp converted to pixels; at density 2.0 this gives 20 px above and below the content.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mContent.setPadding(0, padding, 0, padding);
		mImage = new ImageView(context);
		mImage.setVisibility(GONE);
		mLabel = new TextView(context);
		mSubLabel = new TextView(context);
		mSubLabel.setVisibility(GONE);
		mContent.addView(mImage);
		mContent.addView(mLabel);
		mContent.addView(mSubLabel);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setState(STATE_PULL);
	}

	void setState(int state) {
		mState = state;
		mLabel.setText(mLabels[state]);
	}

	/**
	 * 当前模式不用这个布局时只隐藏内容，它仍占着列表的头部或底部位置（高度为0）。
	 */
	void show(boolean show) {
		// With the content GONE, the layout measures at zero height, and that height is what
		// PullToRefreshBase adds to its pull threshold.
		mContent.setVisibility(show ? VISIBLE : GONE);
	}

	private void setLabel(int state, CharSequence label) {
		mLabels[state] = label;
		// Re-applying the current state makes a new label for the visible state show at once.
		setState(mState);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		setLabel(STATE_PULL, pullLabel);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		setLabel(STATE_REFRESHING, refreshingLabel);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		setLabel(STATE_RELEASE, releaseLabel);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
		mSubLabel.setTypeface(tf);
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mImage.setImageDrawable(imageDrawable);
		mImage.setVisibility(VISIBLE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(VISIBLE);
	}

}
