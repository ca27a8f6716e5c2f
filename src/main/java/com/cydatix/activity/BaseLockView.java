/*
 * Turns a finger drag across a 3×3 dot grid into a string of dot numbers. onTouchEvent passes
 * every touch sample, including batched historical ones, to select, which appends any unused dot
 * whose center lies within radius(). onDraw paints rings, dots and lines from that same list and
 * the last touch point. On finger up the list is encoded, cleared and handed to the subclass
 * through onPattern; a new down or a cancel discards it. All geometry is recomputed from the
 * current size on each call.
 */
package com.cydatix.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格点阵，LockScreenView（设置手势）和LockGesTureView（验证手势）共用。
 * 点按行从左到右、从上到下编号1-9，手势编码为依次连到的点号组成的字符串（如 "1236"）。
 * 第i个点（i从0起）的中心：x = (2 * (i % 3) + 1) * getWidth() / 6，y = (2 * (i / 3) + 1) * getHeight() / 6；
 * 触点（按下、移动或抬起）距中心不超过 min(getWidth(), getHeight()) / 8 即连到该点。
 * 高度为wrap_content时控件为正方形。
 */
abstract class BaseLockView extends View {

    /** 手势至少连接的点数 */
    protected static final int MIN_POINTS = 4;

    private final Paint circlePaint;
    /**
     * Default FILL style, so the same paint fills the small dots drawn at r / 3 and strokes the
     * connecting lines.
     */
    private final Paint linePaint;
    /** 已连到的点（0-8），按连接顺序 */
    private final List<Integer> selected = new ArrayList<Integer>();
    /** 当前触点 */
    private float touchX;
    /**
     * Updated on every select call; onDraw draws the trailing line from the last selected dot to
     * this point.
     */
    private float touchY;

    BaseLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(0xFF999999);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(8);
        linePaint.setColor(0xFF3399FF);
    }

    /**
     * 手指抬起、手势画完时调用
     *
     * @param pin 依次连到的点号，长度即点数
     */
    protected abstract void onPattern(String pin);

    /**
     * Example: in a 600-wide view, i = 5 is column 2, giving (2*2+1)*600/6 = 500.
     */
    private float centerX(int i) {
        return (2 * (i % 3) + 1) * getWidth() / 6f;
    }

    private float centerY(int i) {
        return (2 * (i / 3) + 1) * getHeight() / 6f;
    }

    /**
     * Dots are a third of a side apart, while a hit circle is a quarter of the shorter side
     * across, so one sample falls within at most one dot.
     */
    private float radius() {
        return Math.min(getWidth(), getHeight()) / 8f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is resolved against the width, so wrap_content gives a square unless the parent's
        // limit is smaller; an exact height is used as given.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        for (int i = 0; i < 9; i++) {
            canvas.drawCircle(centerX(i), centerY(i), r, circlePaint);
        }
        for (int k = 0; k < selected.size(); k++) {
            int i = selected.get(k);
            canvas.drawCircle(centerX(i), centerY(i), r / 3, linePaint);
            if (k + 1 < selected.size()) {
                int j = selected.get(k + 1);
                canvas.drawLine(centerX(i), centerY(i), centerX(j), centerY(j), linePaint);
            } else {
                // Only the last selected dot gets this line; after finger up the list is empty, so
                // no trailing line remains.
                canvas.drawLine(centerX(i), centerY(i), touchX, touchY, linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            selected.clear();
        }
        // Fast moves batch several samples into one event; checking each one keeps dots between
        // them from being skipped.
        for (int h = 0; h < event.getHistorySize(); h++) {
            select(event.getHistoricalX(h), event.getHistoricalY(h));
        }
        select(event.getX(), event.getY());
        if (action == MotionEvent.ACTION_UP && !selected.isEmpty()) {
            StringBuilder pin = new StringBuilder();
            for (int i : selected) {
                // Indices 0-8 become digits 1-9, e.g. [0, 1, 2, 5] gives "1236".
                pin.append(i + 1);
            }
            selected.clear();
            onPattern(pin.toString());
        } else if (action == MotionEvent.ACTION_CANCEL) {
            selected.clear();
        }
        invalidate();
        // Returning true on ACTION_DOWN is what makes the view receive the following move and up
        // events.
        return true;
    }

    private void select(float x, float y) {
        touchX = x;
        touchY = y;
        float r = radius();
        for (int i = 0; i < 9; i++) {
            // contains keeps each dot once, so a pin never repeats a digit and has at most 9.
            // Example: touch (480, 320) in a 600×600 view is hypot(20, 20) ≈ 28 from dot 5's
            // center (500, 300), within r = 75.
            if (!selected.contains(i) && Math.hypot(x - centerX(i), y - centerY(i)) <= r) {
                selected.add(i);
            }
        }
    }
}
