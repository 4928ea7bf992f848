/*
 * Hosts the Index11, Index21 and Index31 fragments in a bare FragmentActivity. Each test checks
 * that loading more rows still works after a pull-down refresh, after an attempt made between
 * StandIn.down and StandIn.up, or after a switch to another category and back. Every row check
 * goes through awaitRows, which re-finds the grid in the hosted view on each poll, and loadMore is
 * an upward drag made after a large scroll.
 */
package com.dradera.vr.frag;

import static com.dradera.vr.StandIn.await;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dradera.vr.R;
import com.dradera.vr.StandIn;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Index11, Index21 and Index31, the tabs written against SmartRefreshLayout, hosted as a screen would. */
@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTabsTest {

    /**
     * Root view of the fragment placed by host; every helper reads it, so host must run first in
     * each test.
     */
    private View tab;

    @Before
    public void setUp() {
        StandIn.start();
    }

    private void host(Fragment fragment) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit only schedules the transaction; running it now makes getView non-null on the next
        // line.
        activity.getSupportFragmentManager().executePendingTransactions();
        tab = fragment.getView();
    }

    private void awaitRows(final int id, final int count) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AdapterView<?> rows = (AdapterView<?>) tab.findViewById(id);
                return rows.getAdapter() != null && rows.getAdapter().getCount() == count && rows.getChildCount() == count;
            }
        });
    }

    private void tap(int id, int position) {
        AdapterView<?> items = (AdapterView<?>) tab.findViewById(id);
        items.performItemClick(items.getChildAt(position), position, position);
    }

    /** Scrolls to the end and pulls up there. */
    private void loadMore() {
        ViewGroup layout = (ViewGroup) tab.findViewById(R.id.refreshLayout);
        layout.getChildAt(0).scrollTo(0, Integer.MAX_VALUE / 2);
        StandIn.drag(layout, 100, 300, 100, 50);
    }

    @Test
    public void homeLoadsMoreAgainAfterARefresh() {
        host(new Index11());
        awaitRows(R.id.moving_lv, 10);
        loadMore();
        awaitRows(R.id.moving_lv, 12);
        // Back at the top of index_sv, the drag from 50 to 600 pulls down; the rows drop back to
        // the first ten before loadMore must reach twelve again.
        tab.findViewById(R.id.refreshLayout).findViewById(R.id.index_sv).scrollTo(0, 0);
        StandIn.drag(tab.findViewById(R.id.refreshLayout), 100, 50, 100, 600);
        awaitRows(R.id.moving_lv, 10);
        loadMore();
        awaitRows(R.id.moving_lv, 12);
    }

    @Test
    public void worksPageOnAfterAFailedPageAndAfterAnEmptyCategory() {
        host(new Index21());
        awaitRows(R.id.vr_gv, 10);
        StandIn.down();
        loadMore();
        StandIn.awaitReply();
        StandIn.up();
        loadMore();
        awaitRows(R.id.vr_gv, 12);

        tap(R.id.home_tool_gv, 2);
        // Only the reply for category 2 is awaited, with no row count; the tap on category 0 after
        // it must still give ten rows that page to twelve.
        StandIn.awaitReply();
        tap(R.id.home_tool_gv, 0);
        awaitRows(R.id.vr_gv, 10);
        loadMore();
        awaitRows(R.id.vr_gv, 12);
    }

    @Test
    public void newsPageOnAfterAShortCategory() {
        host(Index31.newInstance(0));
        awaitRows(R.id.news_gv, 10);
        ((ViewGroup) tab.findViewById(R.id.tools_hv)).getChildAt(1).performClick();
        awaitRows(R.id.news_gv, 2);
        ((ViewGroup) tab.findViewById(R.id.tools_hv)).getChildAt(0).performClick();
        awaitRows(R.id.news_gv, 10);
        loadMore();
        awaitRows(R.id.news_gv, 12);
    }
}
