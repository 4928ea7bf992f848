/*
 * Tests the home tab of MainActivity: the banner pager with its dots, the paged list of
 * recommended works, search, and the collect and like buttons. openHome builds a new MainActivity,
 * keeps its controller, screen and moving_lv list in fields, and waits for the first ten works.
 * Each test and each reopening therefore starts from a loaded list. Other checks read the server's
 * state back through StandIn.post after a click and compare image resources through Robolectric
 * shadows.
 */
package com.dradera.vr.frag;

import static com.dradera.vr.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dradera.vr.R;
import com.dradera.vr.StandIn;
import com.dradera.vr.act.MainActivity;
import com.dradera.vr.act.WebActivity;
import com.dradera.vr.act.personalcenter.LoginActivity;
import com.dradera.vr.utils.SPUtils;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Index1Test {

    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Rows are counted on moving_lv, while scrolling and dragging act on refresh_lv.
     */
    private ListView works;

    @Before
    public void setUp() {
        StandIn.start();
    }

    private void openHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        works = (ListView) main.findViewById(R.id.moving_lv);
        awaitWorks(10);
    }

    private void awaitWorks(final int count) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the adapter count and the laid-out child count must equal count, so every
                // row is on screen.
                return works.getAdapter() != null && works.getAdapter().getCount() == count && works.getChildCount() == count;
            }
        });
    }

    private static int resourceOf(ImageView image) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which lets tests
        // tell icon states apart.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bannersAndRecommendedWorksLoadPageByPageAndOpenTheirPages() {
        openHome();
        final LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One dot per banner, three in all.
                return dots.getChildCount() == 3;
            }
        });
        // The first dot uses btn_cur and the next uses btn, marking the first banner as current.
        assertEquals(R.mipmap.btn_cur, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.btn, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.pager);
        pager.getChildAt(0).findViewById(R.id.header_imageview).performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), banner.getComponent().getClassName());
        // Banner pages travel in the data extra, which WebActivity loads as an address.
        assertTrue(banner.getStringExtra("data").startsWith("http://vr-api.example/banner/"));

        ListView list = (ListView) main.findViewById(R.id.refresh_lv);
        // Reaching the list end loads the second page, 10 plus 2 works.
        StandIn.scrollToEnd(list);
        awaitWorks(12);
        StandIn.scrollToTop(list);
        // Dragging down from y 50 to y 600 at the top refreshes back to the first page of ten.
        StandIn.drag(list, 100, 50, 100, 600);
        awaitWorks(10);

        // The second row, position 1, is work 2, and its title and url are passed on.
        works.performItemClick(works.getChildAt(1), 1, 1);
        Intent work = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("长城漫游", work.getStringExtra("title"));
        assertEquals("http://vr-api.example/works/2.html", work.getStringExtra("url"));

        // back from the work's page, no row stands for a work that the reload has not brought yet
        StandIn.down();
        // Pausing and then resuming mirrors coming back from the work's page.
        controller.pause().resume();
        StandIn.idle();
        assertEquals(0, works.getChildCount());
    }

    @Test
    public void searchOpensTheKeywordsPageByButtonAndKeyboardAndAsksForAKeyword() {
        openHome();
        EditText box = (EditText) main.findViewById(R.id.act_search);
        main.findViewById(R.id.iv_search).performClick();
        // An empty box gives 请输入搜索内容 and starts nothing.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Surrounding spaces are trimmed, so 长城 is what gets sent.
        box.setText(" 长城 ");
        main.findViewById(R.id.iv_search).performClick();
        Intent byButton = shadowOf(main).getNextStartedActivity();
        assertEquals("长城", byButton.getStringExtra("url"));
        // flag 首页 tells WebActivity to treat url as a search keyword.
        assertEquals("首页", byButton.getStringExtra("flag"));
        box.setText("西湖");
        // The keyboard's search action starts the same page as the button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent byKey = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), byKey.getComponent().getClassName());
        assertEquals("西湖", byKey.getStringExtra("url"));
    }

    @Test
    public void collectAndLikeAskForLoginThenTurnTheIconsAndTheServersState() {
        openHome();
        final View row = works.getChildAt(2);
        // Without a stored userid, collecting opens LoginActivity instead.
        row.findViewById(R.id.select).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        String userid = StandIn.newMember("collector", "pw1");
        SPUtils.put(RuntimeEnvironment.getApplication(), "userid", userid);
        // Reopening after storing the userid makes the screen act for the new member.
        openHome();
        final View third = works.getChildAt(2);
        third.findViewById(R.id.select).performClick();
        // Collect and like are both tapped on the third row, which is work 3.
        third.findViewById(R.id.hit).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The icons switch to select and hit once both requests have succeeded.
                return resourceOf((ImageView) third.findViewById(R.id.select)) == R.drawable.select
                        && resourceOf((ImageView) third.findViewById(R.id.hit)) == R.drawable.hit;
            }
        });
        JSONObject collected = StandIn.post("act", "collect_list", "userid", userid, "page", "1");
        // The server lists work 3 as the member's first collection.
        assertEquals("3", collected.getJSONArray("data").getJSONObject(0).getString("pk_works_main"));
        JSONObject recommended = StandIn.post("act", "index_recommend", "userid", userid, "page", "1");
        // Row index 2 of the first recommended page now has praised_status 1.
        assertEquals("1", recommended.getJSONArray("data").getJSONObject(2).getString("praised_status"));

        // A second tap on like withdraws it, turning the icon back to nohit and praised_status
        // back to 0.
        third.findViewById(R.id.hit).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return resourceOf((ImageView) third.findViewById(R.id.hit)) == R.drawable.nohit;
            }
        });
        recommended = StandIn.post("act", "index_recommend", "userid", userid, "page", "1");
        assertEquals("0", recommended.getJSONArray("data").getJSONObject(2).getString("praised_status"));
    }
}
