/*
 * Tests the collected-works list in SelectActivity for a member whose userid is put in SPUtils
 * before the screen opens. awaitRows waits until the adapter holds count items, rows are laid out,
 * and the first item's name is first. Twelve works are collected through StandIn.post. The list
 * shows ten, loads the rest on a pull at the end, slides a row open to delete it, and opens a
 * work's page on a click. A member with no collections gets a toast instead.
 */
package com.dradera.vr.act.personalcenter;

import static com.dradera.vr.StandIn.await;
import static com.dradera.vr.act.personalcenter.LoginActivityTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dradera.vr.R;
import com.dradera.vr.StandIn;
import com.dradera.vr.act.WebActivity;
import com.dradera.vr.modle.VrBean;
import com.dradera.vr.utils.DisplayUtil;
import com.dradera.vr.utils.SPUtils;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static void awaitRows(final ListView list, final int count, final String first) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getChildCount above zero means the rows have been laid out, not only handed to
                // the adapter.
                return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0
                        && ((VrBean) list.getAdapter().getItem(0)).name.equals(first);
            }
        });
    }

    @Test
    public void collectedWorksPageSlideToDeleteAndOpen() {
        String userid = StandIn.newMember("selector", "pw");
        // Collects works 1 to 12, two more than the first page shows.
        for (int work = 1; work <= 12; work++) {
            StandIn.post("act", "do_collect", "type", "0", "status", "1", "vrid", String.valueOf(work), "userid", userid);
        }
        SPUtils.put(RuntimeEnvironment.getApplication(), "userid", userid);
        SelectActivity select = Robolectric.setupActivity(SelectActivity.class);
        ListView list = (ListView) select.findViewById(R.id.select_lv);
        // Ten rows on first load means the list pages by ten.
        awaitRows(list, 10, "故宫全景");
        StandIn.scrollToEnd(list);
        // Dragging the refresh layout from y 300 up to y 50 at the list's end loads the next page,
        // giving all 12.
        StandIn.drag(select.findViewById(R.id.refreshLayout), 100, 300, 100, 50);
        awaitRows(list, 12, "故宫全景");

        StandIn.scrollToTop(list);
        View row = list.getChildAt(0);
        // A leftward drag of 200 px on the first row slides it open by 55 dp, which
        // DisplayUtil.dip2px converts to px.
        StandIn.drag(list, 300, row.getTop() + 20, 100, row.getTop() + 22);
        assertEquals(DisplayUtil.dip2px(select, 55), row.getScrollX());
        row.findViewById(R.id.delete).performClick();
        // After the delete, the list reloads, and its first row is now 长城漫游.
        awaitRows(list, 10, "长城漫游");
        // The two pages together hold 11 collections on the server, one fewer than the 12 made.
        assertEquals(11, StandIn.post("act", "collect_list", "userid", userid, "page", "1").getJSONArray("data").size()
                + StandIn.post("act", "collect_list", "userid", userid, "page", "2").getJSONArray("data").size());

        // Clicking the first row, now work 2, opens its page in WebActivity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent work = shadowOf(select).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("http://vr-api.example/works/2.html", work.getStringExtra("url"));
    }

    @Test
    public void noCollectedWorksSaysSo() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "userid", StandIn.newMember("nocollector", "pw"));
        Robolectric.setupActivity(SelectActivity.class);
        // With no collections, the screen shows 暂无数据.
        awaitToast("暂无数据");
    }
}
