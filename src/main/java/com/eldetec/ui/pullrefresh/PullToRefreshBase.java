/*
 * Tracks vertical drags on the wrapped view to trigger a refresh. A drag starts only after moving
 * past the touch slop in the mode's direction while the subclass reports the view at its start or
 * end. The active layout then shows pull or release text as the distance crosses the slop plus its
 * own height, and releasing past that point sets the refreshing flag and calls the listener. While
 * refreshing, touches are neither intercepted nor consumed until onRefreshComplete clears the flag
 * and resets the label.
 */
package com.eldetec.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 包住一个可滚动的视图：滚到顶部后下拉（PULL_FROM_START）或滚到底部后上拉（PULL_FROM_END），
 * 拉过加载提示的高度再松开就回调一次 onRefresh，直到 onRefreshComplete 之前不再回调。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		/** 滚到顶部后下拉 */
		PULL_FROM_START,
		/** 滚到底部后上拉 */
		PULL_FROM_END
	}

	public static interface OnRefreshListener<V extends View> {

		public void onRefresh(PullToRefreshBase<V> refreshView);

	}

	protected final LoadingLayout mHeaderLayout;
	protected final LoadingLayout mFooterLayout;
	private final T mRefreshableView;
	private final int mTouchSlop;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	/**
	 * Y of the last ACTION_DOWN; every drag distance is measured from it.
	 */
	private float mDownY;
	private boolean mIsBeingDragged;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
		// Both loading layouts are created before this call because the subclass places them
		// inside the view it builds.
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Applied here so that in the default mode the footer content is hidden from the start.
		setMode(mMode);
	}

	/**
	 * 创建被包住的视图，并把 mHeaderLayout、mFooterLayout 放进它的头部和底部。
	 */
	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		mHeaderLayout.show(mode == Mode.PULL_FROM_START);
		mFooterLayout.show(mode == Mode.PULL_FROM_END);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 当前模式所用的加载提示。
	 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return currentLayout();
	}

	/**
	 * 刷新结束，加载提示回到初始文字；没有在刷新时什么也不做。
	 */
	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			currentLayout().setState(LoadingLayout.STATE_PULL);
		}
	}

	private LoadingLayout currentLayout() {
		return mMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	/** 按当前模式的方向，超过触摸阈值且已到顶或到底时开始拖动 */
	private void checkDragStart(float y) {
		float dy = y - mDownY;
		// With a slop of 8 px in PULL_FROM_START, moving down 10 px while the view is at its top
		// starts a drag; an upward move never does, because dy is then negative.
		mIsBeingDragged = mMode == Mode.PULL_FROM_END
				? dy < -mTouchSlop && isReadyForPullEnd()
				: dy > mTouchSlop && isReadyForPullStart();
	}

	/** 拉动距离超过触摸阈值加上加载提示的高度，松开即刷新 */
	private boolean isPulledEnough(float y) {
		// With a slop of 8 px and a 60 px header, the pull must exceed 68 px before release
		// triggers a refresh.
		return Math.abs(y - mDownY) > mTouchSlop + currentLayout().getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mIsBeingDragged = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
			checkDragStart(event.getY());
		}
		// Once a drag has started, intercepting takes the rest of the gesture from the child, so
		// later moves arrive at onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mIsBeingDragged = false;
			// Returning true on down keeps the rest of the gesture coming here when no child
			// consumed it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkDragStart(event.getY());
			}
			if (mIsBeingDragged) {
				currentLayout().setState(isPulledEnough(event.getY())
						? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged && isPulledEnough(event.getY())) {
				// The flag is set before the listener runs, so a listener that calls
				// onRefreshComplete synchronously resets the state correctly.
				mRefreshing = true;
				currentLayout().setState(LoadingLayout.STATE_REFRESHING);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			} else {
				// A release short of the threshold, or without a drag, restores the pull text
				// without refreshing.
				currentLayout().setState(LoadingLayout.STATE_PULL);
			}
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the drag without refreshing.
			currentLayout().setState(LoadingLayout.STATE_PULL);
			mIsBeingDragged = false;
			return true;
		}
		return false;
	}

}
