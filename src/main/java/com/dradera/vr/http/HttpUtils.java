/*
 * Wraps xUtils3 requests behind a lazily created singleton. xutilsGet and xutilsPost each copy the
 * caller's map into request parameters, add a token signed from the map's "act" entry, send the
 * call, log the URL and tag, and report to a MyHttpCallback. On success both refresh the static
 * cookies list from xUtils' DbCookieStore. The POST path also saves any PHPSESSID cookie value
 * through SPUtils. Errors and cancellations both reach the same onError, each with its own fixed
 * message.
 */
package com.dradera.vr.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dradera.vr.MyApplication;
import com.dradera.vr.utils.MD5Util;
import com.dradera.vr.utils.SPUtils;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

/**
 * 二次封装的XUtils
 */
public class HttpUtils {

    String results = "";
    /**
     * Shared by all callers: it is null until the first successful request, then replaced with the
     * store's current list after every successful GET or POST.
     */
    public static List<HttpCookie> cookies ;
    private Handler handler = new Handler(Looper.getMainLooper());
    //创建单例模式
    private volatile static HttpUtils instance = null;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private HttpUtils() {
    }

    //单例模式
    public static HttpUtils getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check skip locking
        // once the instance exists, and the locked second check stops two racing threads from each
        // building one.
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }

        }
        return instance;
    }

    /**
     * xUtils3 的get请求 get方式请求
     *
     * @param url
     * @param map
     * @param callback
     */
    public void xutilsGet(final String whereRequest, String url, HashMap<String, String> map, final MyHttpCallback callback) {
        // map must be non-null, since keySet is called on it. Example: {act=list, page=1} gives
        // the params act, page and token=toMD5Sign("list").
        final RequestParams params = new RequestParams(url);

        //获取map所有的key(key=value)
        Set<String> keys = map.keySet();
        //遍历key赋值
        for (String key : keys) {
            //根据key获取对应的value
            String value = map.get(key);
            //封装到params对象中
            params.addBodyParameter(key, value);
        }
        // map.get returns null when "act" is absent, and that null is what reaches toMD5Sign.
        params.addBodyParameter("token", MD5Util.toMD5Sign(map.get("act")));
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                DbCookieStore cookieStore = DbCookieStore.INSTANCE;
                // Overwrites the shared cookies field for every caller, not just for this request.
                cookies = cookieStore.getCookies();

                Log.e("url→", params.getUri());
                // whereRequest is only logged and echoed back, so one callback can tell its
                // requests apart.
                Log.e("threadName→", whereRequest);
                Log.e("content→", "***");
                callback.onSuccess(result, whereRequest);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                Log.e("url→", params.getUri());
                Log.e("threadName→", whereRequest);
                Log.e("content→", "" + ex);
                // The callback gets a fixed message, not ex, so the exception text reaches only
                // the log.
                callback.onError("出错了onError", whereRequest);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e("url→", params.getUri());
                Log.e("threadName→", whereRequest);
                Log.e("content→", "" + cex);
                // Cancellation is also reported through onError and is told apart only by the
                // message text.
                callback.onError("出错了onCancelled", whereRequest);
            }

            //不管是否请求成功都为执行
            @Override
            public void onFinished() {
            }
        });

    }


    /**
     * xUtils3 Post请求
     *
     * @param url
     * @param map
     * @param callback
     */
    public void xutilsPost(final String whereRequest, String url, HashMap<String, String> map, final MyHttpCallback callback) {

        // Parameters and token are built as in xutilsGet; only the HTTP method and the cookie
        // saving differ.
        final RequestParams params = new RequestParams(url);

        //获取map所有的key(key=value)
        Set<String> keys = map.keySet();
        //遍历key赋值
        for (String key : keys) {
            //根据key获取对应的value
            String value = map.get(key);
            //封装到params对象中
            params.addBodyParameter(key, value);
        }
        params.addBodyParameter("token", MD5Util.toMD5Sign(map.get("act")));

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                DbCookieStore cookieStore = DbCookieStore.INSTANCE;
                cookies = cookieStore.getCookies();

                // Each cookie whose name is exactly PHPSESSID has its value saved under the
                // preference key of the same name.
                for (int i = 0; i < cookies.size(); i++) {
                    HttpCookie cookie = cookies.get(i);

                    Log.e("info", "name==" + i + "===" + cookie.getName());
                    Log.e("info", "value==" + i + "===" + "***");
                    Log.e("info", "value==" + i + "===" + "***");
                    Log.e("info", "value==" + i + "===" + "***");

                    // The null check comes first, so a cookie without a name is skipped rather
                    // than throwing.
                    if (cookie.getName() != null && cookie.getName().equals("PHPSESSID")) {

                        SPUtils.put(MyApplication.getContext(), "PHPSESSID", cookie.getValue());
                    }
                }

                Log.e("url→", params.getUri());
                Log.e("threadName→", whereRequest);
                Log.e("content→", "***");
                callback.onSuccess(result, whereRequest);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {


                Log.e("url→", params.getUri());
                Log.e("threadName→", whereRequest);
                Log.e("content→", "" + ex);
                callback.onError("出错了onError", whereRequest);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e("url→", params.getUri());
                Log.e("threadName→", whereRequest);
                Log.e("content→", "" + cex);
                callback.onError("出错了onCancelled", whereRequest);

            }

            @Override
            public void onFinished() {
                Log.e("", "");
            }
        });


    }


    /**
     * Implemented by callers; in both methods, whereRequest is the tag passed to xutilsGet or
     * xutilsPost.
     */
    public interface MyHttpCallback {
        public abstract void onSuccess(String result, String whereRequest);

        public abstract void onError(String type, String whereRequest);
    }



}
