package com.eldetec.ui.pullrefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Lets callers change the labels, typeface and icon of a pull-to-refresh loading view without
 * reaching into its widgets.
 */
public interface ILoadingLayout {

	/**
	 * When in the 'Pull to Refresh' state. This is actually called after
	 * <var>pullLabel</var> has been set using
	 * {@link #setPullLabel(CharSequence)}, so you can access the current text
	 * in the TextView if you need to.
	 * 
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * When in the 'Refreshing' state. This is actually called after
	 * <var>refreshingLabel</var> has been set using
	 * {@link #setRefreshingLabel(CharSequence)}, so you can access the current
	 * text in the TextView if you need to.
	 * 
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * When in the 'Release to Refresh' state. This is actually called after
	 * <var>releaseLabel</var> has been set using
	 * {@link #setReleaseLabel(CharSequence)}, so you can access the current
	 * text in the TextView if you need to.
	 * 
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Sets the typeface of the label text.
	 * 
	 */
	public void setTextTypeface(Typeface tf);

	/**
	 * Replaces the image shown with the labels.
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Sets the extra line of text that holds the last update time.
	 */
	public void setLastUpdatedLabel(CharSequence label);

}
