/*
 * Drives MainActivity's second tab under Robolectric: a category grid of three with the first
 * marked, and a works grid that fills to 10 and reaches 12 on a second scroll to the end. A
 * category tap swaps in other works, and a work tap starts WebActivity with that work's title and
 * address.
 */
package com.dradera.vr.frag;

import static com.dradera.vr.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.vr.R;
import com.dradera.vr.StandIn;
import com.dradera.vr.act.MainActivity;
import com.dradera.vr.act.WebActivity;
import com.dradera.vr.modle.DefaultBean;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Index2Test {

    /**
     * Waits through StandIn.await until the adapter holds count items, the grid has laid out count
     * child views and the first one's name equals first, so the rows are drawn and not just
     * loaded.
     */
    private void awaitWorks(final GridView works, final int count, final String first) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return works.getAdapter() != null && works.getAdapter().getCount() == count && works.getChildCount() == count
                        && ((TextView) works.getChildAt(0).findViewById(R.id.name)).getText().toString().equals(first);
            }
        });
    }

    @Test
    public void categoriesLoadTheFirstOnesWorksPageByPageAndATapSwitchesCategory() {
        StandIn.start();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab2).performClick();
        StandIn.idle();
        View tab = ((ViewGroup) main.findViewById(R.id.fragment_container)).getChildAt(1);
        final GridView categories = (GridView) tab.findViewById(R.id.tool_gv1);
        GridView works = (GridView) tab.findViewById(R.id.vr_gv);
        awaitWorks(works, 10, "故宫全景");
        assertEquals(3, categories.getAdapter().getCount());
        // A flag of 1 marks the category whose works show; after the tap below it moves from item
        // 0 to item 1.
        assertEquals(1, ((DefaultBean) categories.getAdapter().getItem(0)).flag);
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.btn_left).getVisibility());

        ListView list = (ListView) tab.findViewById(R.id.refresh_lv);
        StandIn.down();
        StandIn.scrollToEnd(list);
        StandIn.awaitReply();
        StandIn.up();
        // Stepping back one pixel makes the next scrollToEnd a fresh move to the end, after the
        // attempt made between StandIn.down and StandIn.up.
        list.scrollListBy(-1);
        StandIn.scrollToEnd(list);
        awaitWorks(works, 12, "故宫全景");

        categories.getChildAt(1).performClick();
        awaitWorks(works, 2, "汽车展厅");
        assertEquals(0, ((DefaultBean) categories.getAdapter().getItem(0)).flag);
        assertEquals(1, ((DefaultBean) categories.getAdapter().getItem(1)).flag);
        works.performItemClick(works.getChildAt(1), 1, 1);
        Intent work = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("样板间漫游", work.getStringExtra("title"));
        assertEquals("http://vr-api.example/works/14.html", work.getStringExtra("url"));
    }
}
