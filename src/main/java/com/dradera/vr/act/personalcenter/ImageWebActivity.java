/*
 * Shows HTML in a WebView under a title taken from the Intent. initData picks the source from the
 * url and mid extras. With a non-empty mid, it posts both to the server and loads the returned
 * introduce field. Otherwise the url extra itself is loaded as markup, and with an empty url
 * nothing loads. Link taps stay inside the WebView, and Back steps through its history before
 * closing the activity.
 */
package com.dradera.vr.act.personalcenter;

import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dradera.vr.R;
import com.dradera.vr.base.BaseActivity;
import com.dradera.vr.http.HttpUtils;
import com.dradera.vr.http.MsgType;
import com.dradera.vr.utils.DisplayUtil;
import com.dradera.vr.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageWebActivity extends BaseActivity {
	private WebView about_wv;
	private TextView btn_left,titleTv;
	private WebSettings webSettings;
	private String title;
	private String webUrl,mid;

	@Override
	protected void setContentView() {
		initSwipeBackFinish();
		setContentView(R.layout.activity_about_us);
		// Any of these extras may be null when the Intent lacks it; initData passes webUrl and mid
		// through StringUtils.nullOf before comparing.
		webUrl = getIntent().getStringExtra("url");
		mid = getIntent().getStringExtra("mid");
		title = getIntent().getStringExtra("title");
		Log.e("url", "" + webUrl);
	}

	@Override
	protected void initView() {
		btn_left = (TextView) findViewById(R.id.btn_left);
		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText(title);
		about_wv = (WebView) findViewById(R.id.webView1);

		about_wv.setWebViewClient(new HelloWebViewClient());
		webSettings = about_wv.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);

		webSettings.setDefaultTextEncodingName("utf-8");
		// The size passed is 14 dp converted by DisplayUtil.dip2px.
		webSettings.setDefaultFontSize(DisplayUtil.dip2px(context,14));

	}

	@Override
	protected void setOnClickListener() {

	}

	@Override
	protected void initData() {
		if(!StringUtils.nullOf(webUrl).equals("")){
			if(!StringUtils.nullOf(mid).equals("")){
				loadData();
			}else{
				// WebView.loadData treats its first argument as page content, not an address, so
				// here the url extra is rendered as HTML markup.
				about_wv.loadData(webUrl, "text/html; charset=UTF-8", null);
			}
		}

	}
	
	private void loadData(){
		dialoggo();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "show");
        map.put("mid", mid);
        // In this branch, the url extra is sent as the itemid parameter rather than loaded.
        map.put("itemid", webUrl);
        HttpUtils.getInstance().xutilsPost("pxks_url", MsgType.url, map,
                new HttpUtils.MyHttpCallback() {

                    @Override
                    public void onSuccess(String result, String whereRequest) {
                         closeDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only status "1" loads content. data is turned into a string and
                            // parsed again to read introduce; any other status shows msg. A
                            // missing key throws JSONException, which is only printed.
                            if (jsonObject.get("status").toString().equals("1")) {
                                JSONObject object = new JSONObject(jsonObject.get("data").toString());
                                about_wv.loadData(object.getString("introduce").toString(), "text/html; charset=UTF-8", null);
                            }else{
                                alertToast(jsonObject.get("msg").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorMsg, String whereRequest) {
                         closeDialog();
                    }
                });
	}

	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation inside this WebView.
			view.loadUrl(url);
			return true;
		}
	}

	// 设置回退
	// 覆盖Activity类的onKeyDown(intKeyCode,KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history. Only when there is none does it finish the
		// activity, and the event still reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK && about_wv.canGoBack()) {
			about_wv.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
