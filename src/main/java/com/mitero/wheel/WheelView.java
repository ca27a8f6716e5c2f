/*
 * Draws a strip of text items from a WheelAdapter and turns vertical drags into index changes. The
 * adapter must be set before the view is measured, drawn or touched, since all three read it. Each
 * index change made through setCurrentItem, including drags, goes to the changing listeners. Drags
 * also report their start and end to the scrolling listeners, while setAdapter's clamp notifies no
 * one.
 */
package com.mitero.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：显示当前项及其上下各两项，上下拖动改变当前项。
 * 控件高度等分为VISIBLE_ITEMS格，当前项在中间一格；竖直拖动每 getHeight()/VISIBLE_ITEMS 像素
 * 移动一项，手指上移选后面的项，下移选前面的项。
 */
public class WheelView extends View {

    /** 可见项数 */
    private static final int VISIBLE_ITEMS = 5;
    /** 适配器getMaximumLength返回-1时使用的字符数 */
    private static final int DEFAULT_LENGTH = 4;

    private WheelAdapter adapter;
    private int currentItem;
    private final Paint itemPaint;
    private final Paint currentPaint;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /** 拖动开始时的触点纵坐标和当前项 */
    private float startY;
    private int startItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(0xFFAAAAAA);
        // The current-item paint copies anti-aliasing, centring and size from the item paint and
        // differs only in color; setTextSize keeps the two sizes equal.
        currentPaint = new Paint(itemPaint);
        currentPaint.setColor(0xFF333333);
        // Default text size is 18sp, converted to pixels for this display.
        setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
    }

    public void setTextSize(float size) {
        itemPaint.setTextSize(size);
        currentPaint.setTextSize(size);
        // Text size drives the measured size, so a layout pass is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * 设置适配器，当前项超出新的项数时取最后一项（不通知监听器）
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = adapter.getItemsCount() - 1;
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // There is no range check here; an unchanged index returns early, so listeners hear only
        // real changes.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = adapter.getMaximumLength();
        if (length < 0) {
            length = DEFAULT_LENGTH;
        }
        // Width is the width of a zero digit times the longest label plus two, so a 5-char label
        // gets room for 7 zeros.
        int width = (int) (currentPaint.measureText("0") * (length + 2));
        // Height is ten text heights, two per visible row.
        int height = (int) (currentPaint.getTextSize() * 2 * VISIBLE_ITEMS);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In a 500 px view each row is 100 px and the centre is 250, so the five rows are centred
        // at 50, 150, 250, 350 and 450.
        int itemHeight = getHeight() / VISIBLE_ITEMS;
        int centre = getHeight() / 2;
        float x = getWidth() / 2f;
        // 让文字在格内竖直居中的基线偏移
        float baseline = -(currentPaint.ascent() + currentPaint.descent()) / 2;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = currentItem + i;
            if (index >= 0 && index < adapter.getItemsCount()) {
                canvas.drawText(adapter.getItem(index), x, centre + i * itemHeight + baseline,
                        i == 0 ? currentPaint : itemPaint);
            }
        }
        // 当前项上下的分隔线
        canvas.drawLine(0, centre - itemHeight / 2, getWidth(), centre - itemHeight / 2, itemPaint);
        canvas.drawLine(0, centre + itemHeight / 2, getWidth(), centre + itemHeight / 2, itemPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            // The drag is measured from where it began, not step by step, so moving back to the
            // start point returns to the start item.
            startItem = currentItem;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
            return true;
        }
        if (action != MotionEvent.ACTION_CANCEL) {
            // Row height is the integer height / 5. With 100 px rows, moving the finger up 160 px
            // gives round(-1.6) = -2, so the index rises by two.
            int index = startItem - Math.round((event.getY() - startY) / (getHeight() / VISIBLE_ITEMS));
            // The index is clamped into 0 to count - 1; ACTION_CANCEL skips this step, so a
            // cancelled drag keeps the last index it reached.
            setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, index)));
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        return true;
    }
}
