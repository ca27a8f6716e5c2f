/*
 * Implements a four-button tab bar from R.layout.tab_view. A click or setCurrentTab routes through
 * switchState, which keeps a single button selected and reports the new index to the listener.
 */
package com.cydatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cydatix.R;

/**
 * 自定义的TabBar，负责tab页之间的切换。
 * 
 */
public class TabBar extends LinearLayout implements View.OnClickListener {

	private static final String TAG = "TabBar";

	private final Button mStateButton0;
	private final Button mStateButton1;
	private final Button mStateButton2;
	private final Button mStateButton3;

	/**
	 * 当前选中的tab，取值0-3，初始为-1。
	 * */
	private int mState = -1;
	/**
	 * Must be set before any switch can happen, because switchState does nothing while it is null.
	 */
	private OnTabChangeListener mOnTabChangedListener;

	public TabBar(Context context) {
		this(context, null);
	}

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.tab_view, this);
		mStateButton0 = (Button) findViewById(R.id.button_state0);
		mStateButton1 = (Button) findViewById(R.id.button_state1);
		mStateButton2 = (Button) findViewById(R.id.button_state2);
		mStateButton3 = (Button) findViewById(R.id.button_state3);
		mStateButton0.setOnClickListener(this);
		mStateButton1.setOnClickListener(this);
		mStateButton2.setOnClickListener(this);
		mStateButton3.setOnClickListener(this);
	}

	public void setOnTabChangeListener(OnTabChangeListener onTabChangedListener) {
		this.mOnTabChangedListener = onTabChangedListener;
	}

	public interface OnTabChangeListener {
		public void onTabChange(int tabId);
	}

	/**
	 * 对外可调setCurrentTab(state)，改变当前tab状态实际调用switchState方法
	 * */
	public void setCurrentTab(int state) {
		switchState(state);
	}

	/**
	 * A repeat of the current index does nothing. With no listener, the method returns before
	 * mState changes, so the next call with a listener still goes through. An index outside 0 to 3
	 * clears every button but is still stored and reported.
	 */
	private void switchState(int targetState) {
		if (mState != targetState) {
			if (mOnTabChangedListener == null) {
				Log.d(TAG, "mOnTabChangedListener is null");
				return;
			}
			mState = targetState;
			mStateButton0.setSelected(false);
			mStateButton1.setSelected(false);
			mStateButton2.setSelected(false);
			mStateButton3.setSelected(false);
			switch (mState) {
			case 0:
				mStateButton0.setSelected(true);
				break;
			case 1:
				mStateButton1.setSelected(true);
				break;
			case 2:
				mStateButton2.setSelected(true);
				break;
			case 3:
				mStateButton3.setSelected(true);
				break;
			}
			// The listener runs after the selection is updated, so it sees the new button state.
			mOnTabChangedListener.onTabChange(mState);
		}
	}

	@Override
	public void onClick(View v) {
		// Maps each button id to its tab index from 0 to 3.
		switch (v.getId()) {
		case R.id.button_state0:
			switchState(0);
			break;
		case R.id.button_state1:
			switchState(1);
			break;
		case R.id.button_state2:
			switchState(2);
			break;
		case R.id.button_state3:
			switchState(3);
			break;
		}
	}
}
