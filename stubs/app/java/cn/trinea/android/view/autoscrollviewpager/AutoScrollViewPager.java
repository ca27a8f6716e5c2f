/*
 * Stand-in for the third-party AutoScrollViewPager (package cn.trinea.android.view.autoscrollviewpager),
 * which no package registry serves. A small replacement with only what the home banner (FmMain) calls:
 * a support ViewPager that moves to the next page every interval and wraps from the last page to the first.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {

    /** 在首页或末页继续向外滑动时，把手势交给父视图 */
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The interval starts at 0 in this stub, so without setInterval the task reposts itself with
     * no delay; the library defaults to 1500 ms.
     */
    private long interval;
    private int slideBorderMode;
    private float downX;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // 末页之后回到首页；不带滑动动画，页码与指示器立即更新
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), false);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 自动翻页的间隔，毫秒 */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    /**
     * Touching never pauses the auto scroll in this stub; by default the library stops it on
     * ACTION_DOWN and restarts it on ACTION_UP.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && getAdapter() != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = ev.getX() - downX;
                int item = getCurrentItem();
                if ((item == 0 && dx > 0) || (item == getAdapter().getCount() - 1 && dx < 0)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

}
