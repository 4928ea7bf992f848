/*
 * Checks how WebActivity chooses what to load from its extras. A work's address comes in url, a
 * banner's address comes in data, HTML comes in url under flag VR资讯, and a keyword in url under
 * flag 首页 becomes a search request. open() builds the activity and returns the shadow of its
 * webView1, so a test can read what was loaded. The search address is also fetched with
 * java.net.URL to check the results it returns.
 */
package com.dradera.vr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradera.vr.R;
import com.dradera.vr.StandIn;
import com.dradera.vr.http.MsgType;
import com.dradera.vr.utils.MD5Util;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static ShadowWebView open(Intent intent) {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.webView1));
    }

    private static Intent page() {
        return new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
    }

    @Test
    public void showsAWorkABannerAnArticlesHtmlAndTheSearchResults() throws IOException {
        StandIn.start();
        Intent work = page().putExtra("url", "http://vr-api.example/works/2.html").putExtra("title", "长城漫游").putExtra("flag", "行业");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, work).setup().get();
        assertEquals("长城漫游", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // The work's address goes to loadUrl unchanged, and its title extra fills the title bar.
        assertEquals("http://vr-api.example/works/2.html", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());

        // A banner passes its address in data rather than url, and an empty title still loads it.
        assertEquals("http://vr-api.example/banner/1.html",
                open(page().putExtra("data", "http://vr-api.example/banner/1.html").putExtra("title", "")).getLastLoadedUrl());
        assertEquals("<p>资讯</p>", open(page().putExtra("url", "<p>资讯</p>").putExtra("flag", "VR资讯")).getLastLoadData().data);

        String search = open(page().putExtra("url", "长城").putExtra("flag", "首页")).getLastLoadedUrl();
        // The keyword is UTF-8 percent-encoded, so 长城 becomes %E9%95%BF%E5%9F%8E, and token is
        // MD5Util.toMD5Sign of the action name search.
        assertEquals(MsgType.url + "act=search&keyword=%E9%95%BF%E5%9F%8E&token=" + MD5Util.toMD5Sign("search"), search);
        try (Scanner in = new Scanner(new URL(search).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response body as one string.
            String results = in.useDelimiter("\\A").next();
            // Results must include the matching work and leave out a work that does not match.
            assertTrue(results.contains("长城漫游"));
            assertTrue(!results.contains("故宫全景"));
        }
    }
}
