/*
 * Logs a user in by posting name, password and captcha to the server. On status "1" it stores the
 * returned userid through SPUtils and closes. A random client id, "ad:" plus 13 characters, is
 * made once in setContentView. It is sent as oppenid with both the captcha request from loadCode
 * and the login request, so both carry the same id for the life of this activity. The right title
 * button opens RegisterActivity, and forget_pwd opens FrogetPwdActivity.
 */
package com.dradera.vr.act.personalcenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradera.vr.R;
import com.dradera.vr.base.BaseActivity;
import com.dradera.vr.http.HttpUtils;
import com.dradera.vr.http.MsgType;
import com.dradera.vr.modle.DefaultBean;
import com.dradera.vr.utils.SPUtils;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private TextView btn_left, btn_right, title, img_code, act_login, forget_pwd;
    private EditText user_name, user_pwd, user_code;
    private String uuid;
    /**
     * Pool of 62 characters, digits then lower-case then upper-case letters, that generateString
     * draws from.
     */
    public final String ALLCHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    protected void setContentView() {
        initSwipeBackFinish();
        setContentView(R.layout.activity_login);
        // Made once per activity instance, so a recreated activity gets a new id, and a captcha
        // fetched before that was requested with the old oppenid.
        uuid = "ad:" + generateString(13);
    }

    @Override
    protected void initView() {
        btn_left = (TextView) findViewById(R.id.btn_left);
        btn_right = (TextView) findViewById(R.id.btn_right);
        title = (TextView) findViewById(R.id.title);
        title.setText("会员登录");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("注册");
        user_name = (EditText) findViewById(R.id.user_name);
        user_pwd = (EditText) findViewById(R.id.user_pwd);
        user_code = (EditText) findViewById(R.id.user_code);
        img_code = (TextView) findViewById(R.id.img_code);
        act_login = (TextView) findViewById(R.id.act_login);
        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
    }

    @Override
    protected void setOnClickListener() {
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, RegisterActivity.class));
            }
        });
        img_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap requests a new captcha; on status "1" the returned data is shown as
                // text in img_code itself.
                loadCode();
            }
        });
        act_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, FrogetPwdActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initData() {
    }

    private void loadCode() {
        dialoggo();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "register");
        map.put("type", "3");
        map.put("oppenid", uuid);
        HttpUtils.getInstance().xutilsPost("imgcode", MsgType.url, map, new HttpUtils.MyHttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                closeDialog();
                DefaultBean bean = JSON.parseObject(result, DefaultBean.class);
                // fastjson gives null for an empty result, which ends the callback here with the
                // dialog already closed.
                if (bean == null) {
                    return;
                }
                if (bean.status.equals("1")) {
                    img_code.setText(bean.data);
                } else {
                    alertToast(bean.msg);
                }
            }

            @Override
            public void onError(String errorMsg, String whereRequest) {
                closeDialog();
            }
        });
    }

    private void login() {
        // Only name and password are required after trimming; the captcha may be empty and is
        // still sent. Example: a name of three spaces trims to empty and shows the fill-in toast.
        if(!TextUtils.isEmpty(user_name.getText().toString().trim()) && !TextUtils.isEmpty(user_pwd.getText().toString().trim())) {
            dialoggo();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("act", "login");
            map.put("user", user_name.getText().toString().trim());
            // Values are trimmed before sending, so a password with leading or trailing spaces is
            // sent without them.
            map.put("password", user_pwd.getText().toString().trim());
            map.put("captcha", user_code.getText().toString().trim());
            map.put("oppenid", uuid);
            HttpUtils.getInstance().xutilsPost("login", MsgType.url, map, new HttpUtils.MyHttpCallback() {
                @Override
                public void onSuccess(String result, String whereRequest) {
                    closeDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.get("status").toString().equals("1")) {
                            // The userid is stored before finish(), so it is saved by the time
                            // this screen closes.
                            SPUtils.put(context, "userid", jsonObject.get("userid").toString());
                            finish();
                        }
                        // This runs on both outcomes: on success it follows finish(), and on
                        // failure it shows the server's msg. A missing key throws JSONException,
                        // which is only printed.
                        alertToast(jsonObject.get("msg").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String errorMsg, String whereRequest) {
                    closeDialog();
                }
            });
        }else{
            alertToast("请填写数据");
        }
    }

    /**
     * Builds a string of length characters, each picked by java.util.Random from ALLCHAR with
     * equal odds. With 13 there are 62^13 possible results, and a length of 0 returns an empty
     * string.
     */
    public String generateString(int length) {
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            sb.append(ALLCHAR.charAt(random.nextInt(ALLCHAR.length())));
        }
        return sb.toString();
    }

}
