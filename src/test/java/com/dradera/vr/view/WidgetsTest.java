/*
 * Exercises four custom views one by one in a plain Robolectric activity. The views are
 * RefreshListView with its pull-to-refresh and load-more callbacks, LoopViewPager with its timed
 * turning and wrapped positions, SlideListView with its per-row slide open and close, and
 * HorizontalListView with its rebuild and taps. Each view is shown at a fixed 1000 pixel height so
 * scroll and drag distances give repeatable results.
 */
package com.dradera.vr.view;

import static com.dradera.vr.StandIn.drag;
import static com.dradera.vr.StandIn.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradera.vr.StandIn;
import com.dradera.vr.looppager.LoopViewPager;
import com.dradera.vr.utils.DisplayUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        StandIn.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    private void show(View view) {
        activity.setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        StandIn.idle();
    }

    static class Loader implements RefreshListView.OnLoadMoreListener {
        int loads;

        @Override
        public void onLoadMore() {
            loads++;
        }
    }

    /**
     * Implements both listener types, so the same setOnLoadListener call gets refresh callbacks
     * too; the plain Loader above only counts loads.
     */
    static class RefreshingLoader extends Loader implements RefreshListView.OnRefreshListener {
        int refreshes;

        @Override
        public void onRefresh() {
            refreshes++;
        }
    }

    @Test
    public void refreshListViewRefreshesOnPullAtTopAndLoadsMoreAtTheEndWhileItCan() {
        RefreshListView list = new RefreshListView(activity, null);
        View header = new View(activity);
        // A 3000 pixel header in a 1000 pixel tall list gives room to scroll whatever
        // RefreshAdapter holds.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3000));
        list.addHeaderView(header);
        list.setAdapter(new RefreshAdapter());
        show(list);
        Loader plain = new Loader();
        list.setOnLoadListener(plain);
        drag(list, 100, 100, 100, 600);
        assertEquals(0, plain.loads);

        RefreshingLoader loader = new RefreshingLoader();
        list.setOnLoadListener(loader);
        // A 20 pixel pull is too short to refresh; of the two long pulls that follow, the second
        // comes while the first refresh is still open and adds nothing, until onRefreshComplete
        // allows the next.
        drag(list, 100, 100, 100, 120);
        assertEquals(0, loader.refreshes);
        drag(list, 100, 100, 100, 600);
        drag(list, 100, 100, 100, 600);
        assertEquals(1, loader.refreshes);
        list.onRefreshComplete();
        drag(list, 100, 100, 100, 600);
        assertEquals(2, loader.refreshes);

        list.scrollListBy(1000);
        assertEquals(0, loader.loads);
        // The 1000 pixel scroll stops short of the end; after 5000 more reach it and the
        // back-and-forth step, exactly one load is counted.
        list.scrollListBy(5000);
        list.scrollListBy(-10);
        list.scrollListBy(10);
        assertEquals(1, loader.loads);
        list.onLoadMoreComplete();
        // With the load finished and loading turned off, the same back-and-forth step at the end
        // loads nothing.
        list.setCanLoadMore(false);
        list.scrollListBy(-10);
        list.scrollListBy(10);
        assertEquals(1, loader.loads);
        // each request sets the listener again, which lets the next page load
        list.setOnLoadListener(loader);
        list.scrollListBy(-10);
        list.scrollListBy(10);
        assertEquals(2, loader.loads);
    }

    @Test
    public void loopViewPagerTurnsByItselfAndLoopsWithRealPositions() {
        LoopViewPager pager = new LoopViewPager(activity, null);
        final List<Integer> selected = new ArrayList<>();
        // The listener goes on before the adapter, so the selection of page 0 that setAdapter
        // makes is recorded too.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        pager.setBoundaryCaching(true);
        show(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(activity);
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        assertEquals(Arrays.asList(0), selected);
        // Each pass advances the main looper by 3000 ms and adds one selection: real positions run
        // 1, 2, then wrap to 0 and 1.
        for (int i = 0; i < 4; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(3000));
            StandIn.idle();
        }
        assertEquals(Arrays.asList(0, 1, 2, 0, 1), selected);
        // getCurrentItem reports a position one above the real one: real 1 gives 2 here, and real
        // 2 gives 3 below.
        assertEquals(2, pager.getCurrentItem());

        pager.stopImageTimerTask();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(9000));
        // Once stopImageTimerTask has run, 9000 ms of idle time add no selection.
        assertEquals(5, selected.size());
        // backwards past the first page, the last page shows
        pager.setCurrentItem(1, false);
        // setCurrentItem takes the same shifted positions: 1 selects real page 0, and 0 selects
        // real page 2, leaving the pager at 3.
        pager.setCurrentItem(0, false);
        StandIn.idle();
        assertEquals(Arrays.asList(0, 1, 2, 0, 1, 0, 2), selected);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void slideListViewShowsTheRowsDeleteButtonAndHidesItAgain() {
        SlideListView list = new SlideListView(activity, null);
        list.setMoveWidth(55);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        final List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        });
        show(list);
        // setMoveWidth took dp: the 200 pixel slide below opens the row by exactly 55 dp in
        // pixels.
        int width = DisplayUtil.dip2px(activity, 55);
        View row = list.getChildAt(0);
        drag(list, 300, 10, 100, 12);
        assertEquals(width, row.getScrollX());
        drag(list, 100, 10, 300, 12);
        assertEquals(0, row.getScrollX());
        // A 20 pixel slide to the left leaves the row closed.
        drag(list, 300, 10, 280, 12);
        assertEquals(0, row.getScrollX());
        // a slide of another row closes the open one
        drag(list, 300, 10, 100, 12);
        // A touch down on the second row closes the open first row at once, before any move.
        touch(list, MotionEvent.ACTION_DOWN, 300, list.getChildAt(1).getTop() + 10);
        assertEquals(0, row.getScrollX());
        touch(list, MotionEvent.ACTION_CANCEL, 300, list.getChildAt(1).getTop() + 10);
        // No drag and no cancelled touch in this test counts as an item click.
        assertEquals(Arrays.asList(), clicked);
    }

    @Test
    public void horizontalListViewRedrawsItsRowAndReportsTheTappedItem() {
        HorizontalListView row = new HorizontalListView(activity, null);
        final List<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items);
        row.setAdapter(adapter);
        final List<Integer> tapped = new ArrayList<>();
        row.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tapped.add(position);
            }
        });
        // The row is never shown or laid out, yet notifyDataSetChanged alone gives it a third
        // child view.
        items.add("c");
        adapter.notifyDataSetChanged();
        assertEquals(3, row.getChildCount());
        assertEquals("c", ((TextView) row.getChildAt(2)).getText().toString());
        // Clicking the child view itself reaches the item click listener with that child's
        // position.
        row.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), tapped);
    }
}
