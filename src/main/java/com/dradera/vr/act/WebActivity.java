/*
 * Shows one page in a WebView, chosen from intent extras in a fixed order. A non-null data extra
 * is loaded as a URL. Otherwise the flag extra decides whether url holds HTML to render, a keyword
 * for the server's search action sent with a signed token, or a plain URL to open.
 */
package com.dradera.vr.act;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dradera.vr.R;
import com.dradera.vr.base.BaseActivity;
import com.dradera.vr.http.MsgType;
import com.dradera.vr.utils.MD5Util;
import com.dradera.vr.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 网页：作品(url)、轮播图(data)、资讯正文(flag 为 VR资讯 时 url 是 HTML)、搜索(flag 为 首页 时 url 是关键字)
 */
public class WebActivity extends BaseActivity {
    private TextView btn_left, title;
    private WebView webView;

    @Override
    protected void setContentView() {
        // Turns on BaseActivity's gesture that closes the page on a right swipe starting at the
        // left edge.
        initSwipeBackFinish();
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initView() {
        btn_left = (TextView) findViewById(R.id.btn_left);
        title = (TextView) findViewById(R.id.title);
        title.setText(StringUtils.nullOf(getIntent().getStringExtra("title")));
        webView = (WebView) findViewById(R.id.webView1);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void initData() {
        String url = StringUtils.nullOf(getIntent().getStringExtra("url"));
        String flag = StringUtils.nullOf(getIntent().getStringExtra("flag"));
        String data = getIntent().getStringExtra("data");
        if (data != null) {
            webView.loadUrl(data);
        } else if (flag.equals("VR资讯")) {
            // The charset in the MIME type lets non-ASCII HTML render correctly.
            webView.loadData(url, "text/html; charset=UTF-8", null);
        } else if (flag.equals("首页")) {
            try {
                // The keyword is URL-encoded so spaces and non-ASCII characters survive in the
                // query; the token signs the act name "search".
                webView.loadUrl(MsgType.url + "act=search&keyword=" + URLEncoder.encode(url, "UTF-8")
                        + "&token=" + MD5Util.toMD5Sign("search"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so this is not expected to run; if it did, nothing
                // would be loaded.
                e.printStackTrace();
            }
        } else {
            webView.loadUrl(url);
        }
    }
}
