/*
 * Requires the same gesture twice: the first valid drawing is stored in firstPin with no callback,
 * and the second is compared with it, reporting onSuccess on a match or clearing firstPin and
 * reporting onFail otherwise.
 */
package com.cydatix.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 设置手势密码：同一手势画两次。两次一致时回调onSuccess(手势, 2)；不一致回调onFail，
 * 并从第一次重新开始；连接少于MIN_POINTS个点回调onError。
 */
public class LockScreenView extends BaseLockView {

    private OnFinishListener onFinishListener;
    /** 第一次画的手势，尚未画时为null */
    private String firstPin;

    public LockScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    protected void onPattern(String pin) {
        // A too-short drawing calls onError without touching firstPin, so a stored first drawing
        // survives it.
        if (pin.length() < MIN_POINTS) {
            onFinishListener.onError();
        } else if (firstPin == null) {
            firstPin = pin;
        } else if (firstPin.equals(pin)) {
            // firstPin stays set after a match, so a later drawing is compared with it again.
            // Example: "1236" then "1236" gives onSuccess("1236", 2).
            onFinishListener.onSuccess(pin, 2);
        } else {
            firstPin = null;
            onFinishListener.onFail();
        }
    }

    public interface OnFinishListener {
        /** 连接的点太少 */
        String onError();

        /** 两次手势一致，ci为画的次数 */
        String onSuccess(String lockPin, int ci);

        /** 两次手势不一致 */
        String onFail();
    }
}
