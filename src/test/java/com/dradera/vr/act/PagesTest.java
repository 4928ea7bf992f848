/*
 * Covers three simple screens: feedback submission, the text page and the image-web page. text()
 * builds a TextActivity from title and text extras. swipe() sends a down event at y 200 and an up
 * event at y 210, so the gesture runs almost purely sideways from fromX to toX. The feedback test
 * checks the empty-input toast and a success toast that appears only after 2 s of looper time. The
 * image-web test loads either HTML given directly in the url extra or content fetched for an item,
 * then checks how the back key walks the page history before closing.
 */
package com.dradera.vr.act;

import static com.dradera.vr.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradera.vr.R;
import com.dradera.vr.StandIn;
import com.dradera.vr.act.personalcenter.ImageWebActivity;
import com.dradera.vr.act.personalcenter.SelectActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static TextActivity text() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextActivity.class)
                .putExtra("title", "关于").putExtra("text", "很长的说明");
        return Robolectric.buildActivity(TextActivity.class, intent).setup().get();
    }

    private static void swipe(Activity screen, float fromX, float toX) {
        // Both events use downTime and eventTime 0 and meta state 0; the 10 px drift in y keeps
        // the gesture horizontal.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 210, 0));
    }

    @Test
    public void feedbackWantsTextThenThanksAfterTwoSeconds() {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        feedback.findViewById(R.id.submit).performClick();
        // An empty content box gives the 意见不能为空 toast.
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.content)).setText("很好用");
        feedback.findViewById(R.id.submit).performClick();
        // After 1.5 s the latest toast is still the empty-input one, so the success toast has not
        // been posted yet.
        shadowOf(feedback.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        // At 2 s in total, the success toast 意见反馈成功 is the latest.
        shadowOf(feedback.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textPageShowsItsExtrasScrollablyAndClosesByArrowOrSwipe() {
        TextActivity page = text();
        assertEquals("关于", ((TextView) page.findViewById(R.id.title)).getText().toString());
        TextView body = (TextView) page.findViewById(R.id.text);
        assertEquals("很长的说明", body.getText().toString());
        // A ScrollingMovementMethod lets long text scroll inside the TextView itself.
        assertTrue(body.getMovementMethod() instanceof ScrollingMovementMethod);
        page.findViewById(R.id.btn_left).performClick();
        assertTrue(page.isFinishing());

        TextActivity swiped = text();
        // A swipe starting at x 200 leaves the page open, while one starting at x 5 closes it, so
        // only a swipe from near the left edge counts.
        swipe(swiped, 200, 600);
        assertFalse(swiped.isFinishing());
        swipe(swiped, 5, 400);
        assertTrue(swiped.isFinishing());
        // SelectActivity ignores the same edge swipe, so closing by swipe depends on the screen.
        SelectActivity noSwipe = Robolectric.setupActivity(SelectActivity.class);
        swipe(noSwipe, 5, 400);
        assertFalse(noSwipe.isFinishing());
    }

    @Test
    public void imageWebShowsTheUrlsHtmlOrTheItemsIntroduceAndGoesBackInThePage() {
        Intent html = new Intent(RuntimeEnvironment.getApplication(), ImageWebActivity.class)
                .putExtra("url", "<p>图文</p>").putExtra("mid", "").putExtra("title", "图文");
        ImageWebActivity page = Robolectric.buildActivity(ImageWebActivity.class, html).setup().get();
        // With an empty mid, the url extra is loaded as HTML data through loadData rather than as
        // an address.
        assertEquals("<p>图文</p>", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadData().data);

        // Copying html keeps its title while url and mid are replaced, so this page loads item
        // content instead.
        Intent item = new Intent(html).putExtra("url", "1").putExtra("mid", "2");
        final ImageWebActivity show = Robolectric.buildActivity(ImageWebActivity.class, item).setup().get();
        final ShadowWebView shadow = shadowOf((WebView) show.findViewById(R.id.webView1));
        // The item's content arrives asynchronously, so the test waits until the loaded data
        // contains 专注VR全景制作.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.getLastLoadData() != null && shadow.getLastLoadData().data.contains("专注VR全景制作");
            }
        });
        // Two history entries give the WebView a page to go back to.
        shadow.pushEntryToHistory("http://vr-api.example/a.html");
        shadow.pushEntryToHistory("http://vr-api.example/b.html");
        // With history present, back calls goBack once and the page stays open.
        show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        // Keys other than back neither go back nor close the page.
        show.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(show.isFinishing());
        // A second back, with no earlier entry left after the goBack, finishes the activity
        // instead.
        show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(show.isFinishing());
    }
}
