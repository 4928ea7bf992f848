/*
 * Checks the news screens under Robolectric. In MainActivity's third tab, two category tabs mark
 * the selected one with a visible line, and the article grid pages from 10 to 12. A tab tap swaps
 * in the other category, and a pull down at the top brings back the first category's 10 articles
 * with tab 0 selected. ContactActivity shows the same grid, keeps one copy of it across a save and
 * restore, and closes from its back arrow.
 */
package com.dradera.vr.frag;

import static com.dradera.vr.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.vr.R;
import com.dradera.vr.StandIn;
import com.dradera.vr.act.ContactActivity;
import com.dradera.vr.act.MainActivity;
import com.dradera.vr.act.WebActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Index3Test {

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static void awaitArticles(final GridView articles, final int count, final String first) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return articles.getAdapter() != null && articles.getAdapter().getCount() == count && articles.getChildCount() == count
                        && ((TextView) articles.getChildAt(0).findViewById(R.id.title)).getText().toString().equals(first);
            }
        });
    }

    /**
     * Every tab's line view must be VISIBLE at index selected and INVISIBLE, not GONE, at all
     * others.
     */
    private static void assertSelectedTab(ViewGroup tabs, int selected) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals(i == selected ? View.VISIBLE : View.INVISIBLE, tabs.getChildAt(i).findViewById(R.id.line).getVisibility());
        }
    }

    @Test
    public void newsTabsSwitchArticlesThatPageRefreshAndOpenTheirHtml() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab3).performClick();
        StandIn.idle();
        View tab = ((ViewGroup) main.findViewById(R.id.fragment_container)).getChildAt(1);
        ViewGroup tabs = (ViewGroup) tab.findViewById(R.id.tools_hv);
        GridView articles = (GridView) tab.findViewById(R.id.news_gv1);
        ListView list = (ListView) tab.findViewById(R.id.refresh_lv);
        awaitArticles(articles, 10, "VR资讯第1期");
        assertEquals(2, tabs.getChildCount());
        assertSelectedTab(tabs, 0);
        // The intro shows the article text without tags, while the url extra checked below carries
        // the same text with its HTML.
        assertEquals("第1期：虚拟现实行业动态。", ((TextView) articles.getChildAt(0).findViewById(R.id.intro)).getText().toString());

        StandIn.scrollToEnd(list);
        awaitArticles(articles, 12, "VR资讯第1期");
        tabs.getChildAt(1).performClick();
        // The second category's grid holds two articles, the first titled for issue 13.
        awaitArticles(articles, 2, "VR资讯第13期");
        assertSelectedTab(tabs, 1);

        StandIn.scrollToTop(list);
        StandIn.down();
        // A drag from y 50 to y 600 on the list at its top is a downward pull; it is made once
        // between StandIn.down and StandIn.up, then again, and only after the second must the grid
        // return to ten.
        StandIn.drag(list, 100, 50, 100, 600);
        StandIn.awaitReply();
        StandIn.up();
        StandIn.drag(list, 100, 50, 100, 600);
        awaitArticles(articles, 10, "VR资讯第1期");
        assertSelectedTab(tabs, 0);

        articles.performItemClick(articles.getChildAt(0), 0, 0);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("VR资讯", article.getStringExtra("flag"));
        assertEquals("<p>第1期：<b>虚拟现实</b>行业动态。</p>", article.getStringExtra("url"));
    }

    @Test
    public void contactShowsTheNewsWithABackArrowThatCloses() {
        // setup() takes the activity through create, start and resume, so the grid can load.
        ActivityController<ContactActivity> controller = Robolectric.buildActivity(ContactActivity.class).setup();
        awaitArticles((GridView) controller.get().findViewById(R.id.news_gv1), 10, "VR资讯第1期");
        // turned: the news that the screen keeps shows again, and only once
        Bundle state = new Bundle();
        // The old activity is fully torn down before a new one is built from its saved bundle; the
        // child count below shows the restored content is not added a second time.
        controller.saveInstanceState(state).pause().stop().destroy();
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup(state).get();
        awaitArticles((GridView) contact.findViewById(R.id.news_gv1), 10, "VR资讯第1期");
        assertEquals(1, ((ViewGroup) contact.findViewById(R.id.fragment_container)).getChildCount());
        View back = contact.findViewById(R.id.btn_left);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(contact.isFinishing());
    }
}
