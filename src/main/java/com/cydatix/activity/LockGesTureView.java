/*
 * Counts valid gesture attempts and reports each one with its number to the listener, which
 * compares it with the saved gesture. After MAX_TIMES counted attempts, every further valid
 * drawing reports onError. Too-short drawings go to onFail and leave the count unchanged.
 */
package com.cydatix.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 验证手势密码：每画一次（至少MIN_POINTS个点）算一次尝试，回调onSuccess(手势, 第几次)，
 * 由调用方与保存的手势比对；MAX_TIMES次用完后再画则回调onError。
 * 少于MIN_POINTS个点回调onFail，不算尝试。
 */
public class LockGesTureView extends BaseLockView {

    /** 可尝试的次数 */
    private static final int MAX_TIMES = 3;

    private OnFinishListeners onFinishListeners;
    /**
     * Never reset in this class. Example: three valid drawings give onSuccess(pin, 1) through
     * onSuccess(pin, 3); the fourth gives onError.
     */
    private int times;

    public LockGesTureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishListeners(OnFinishListeners onFinishListeners) {
        this.onFinishListeners = onFinishListeners;
    }

    @Override
    protected void onPattern(String pin) {
        if (pin.length() < MIN_POINTS) {
            onFinishListeners.onFail();
        } else if (times < MAX_TIMES) {
            times++;
            onFinishListeners.onSuccess(pin, times);
        } else {
            onFinishListeners.onError();
        }
    }

    public interface OnFinishListeners {
        /** 尝试次数已用完 */
        String onError();

        /** 画完一次手势，i为第几次尝试（1-MAX_TIMES） */
        String onSuccess(String str, int i);

        /** 连接的点太少 */
        String onFail();
    }
}
