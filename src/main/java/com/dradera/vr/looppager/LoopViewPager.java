/*
 * Wraps a pager adapter so its pages show in an endless loop and turn on their own. With n > 1
 * real pages the inner adapter has n+2 positions: 0 copies the last page, n+1 copies the first,
 * and 1..n are the real pages, which toReal maps back. Whenever scrolling settles, leaveCopy jumps
 * without animation from a copy to its real page, so the user can keep swiping either way. The
 * internal listener turns every callback into real positions for the caller's listener. turnPage
 * posts itself again every 3 s until stopImageTimerTask is called.
 */
package com.dradera.vr.looppager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环轮播的 ViewPager。适配器外包一层：首尾各多一页，分别是最后一页和第一页的副本，
 * 停在副本上时无动画跳回对应的真实页；监听器拿到的都是真实位置。
 * 设置适配器后每隔 3 秒自动翻到下一页，stopImageTimerTask() 停止。
 */
public class LoopViewPager extends ViewPager {

    private static final long TURN_DELAY = 3000;

    private OnPageChangeListener outerListener;
    private LoopAdapter loopAdapter;
    /**
     * Read only in setAdapter, so it must be set before the adapter to take effect.
     */
    private boolean boundaryCaching = false;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * -1 makes the first selection after setAdapter always reach the listener. After that, landing
     * on a copy and jumping to its real page reports that real index only once.
     */
    private int lastRealPosition = -1;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // Leaving a copy first keeps the +1 step inside range, because from position n+1 there
            // is no page after it.
            leaveCopy.run();
            LoopViewPager.super.setCurrentItem(LoopViewPager.super.getCurrentItem() + 1, true);
            postDelayed(this, TURN_DELAY);
        }
    };

    private final Runnable leaveCopy = new Runnable() {
        @Override
        public void run() {
            int count = loopAdapter == null ? 0 : loopAdapter.realCount();
            // Example with 3 pages: position 0 shows the copy of page 2 and jumps to 3; position 4
            // shows the copy of page 0 and jumps to 1.
            if (count > 1 && LoopViewPager.super.getCurrentItem() == 0) {
                LoopViewPager.super.setCurrentItem(count, false);
            } else if (count > 1 && LoopViewPager.super.getCurrentItem() == count + 1) {
                LoopViewPager.super.setCurrentItem(1, false);
            }
        }
    };

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called because this class's own setOnPageChangeListener only stores the outer
        // listener.
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (outerListener != null && loopAdapter != null) {
                    outerListener.onPageScrolled(loopAdapter.toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = loopAdapter.toReal(position);
                if (real != lastRealPosition) {
                    lastRealPosition = real;
                    if (outerListener != null) {
                        outerListener.onPageSelected(real);
                    }
                }
                // During a swipe the jump waits for the idle state in onPageScrollStateChanged, so
                // it does not cut the animation short.
                if (scrollState == SCROLL_STATE_IDLE) {
                    post(leaveCopy);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    post(leaveCopy);
                }
                if (outerListener != null) {
                    outerListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        outerListener = listener;
    }

    /**
     * 开启后，页面离开屏幕时不销毁，回到首尾副本时直接复用
     */
    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A new wrapper is built on every call, so pages cached for an earlier adapter are
        // dropped.
        loopAdapter = new LoopAdapter(adapter, boundaryCaching);
        lastRealPosition = -1;
        super.setAdapter(loopAdapter);
        if (loopAdapter.realCount() > 1) {
            // Starts on the first real page; with zero or one page no copies exist and no timer
            // starts.
            super.setCurrentItem(1, false);
            postDelayed(turnPage, TURN_DELAY);
        }
    }

    public void stopImageTimerTask() {
        removeCallbacks(turnPage);
    }

    private static class LoopAdapter extends PagerAdapter {

        private final PagerAdapter adapter;
        private final boolean caching;
        private final SparseArray<Object> pages = new SparseArray<Object>();

        LoopAdapter(PagerAdapter adapter, boolean caching) {
            this.adapter = adapter;
            this.caching = caching;
        }

        int realCount() {
            return adapter.getCount();
        }

        int toReal(int position) {
            int count = realCount();
            // Example with 3 pages: positions 0,1,2,3,4 map to 2,0,1,2,0; adding count before %
            // keeps position 0 from going negative.
            return count > 1 ? (position - 1 + count) % count : position;
        }

        @Override
        public int getCount() {
            // The two extra positions exist only when looping; with one page or none the count
            // passes through unchanged.
            return realCount() > 1 ? realCount() + 2 : realCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The map only fills when caching is on, so without caching every call creates the
            // page.
            Object page = pages.get(position);
            if (page == null) {
                page = adapter.instantiateItem(container, toReal(position));
                if (caching) {
                    pages.put(position, page);
                }
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // With caching, pages stay in the container, which lets instantiateItem hand the same
            // object back later.
            if (!caching) {
                adapter.destroyItem(container, toReal(position), object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }
    }
}
