/*
 * Shows the sign-up form for an organisation account and posts it to the App.php API with type
 * "2". A random id made in setContentView is sent as "oppenid" with both the captcha request
 * (act=register, type "3") and the registration, so both carry the same id for the life of this
 * screen. On success it finishes itself and, through RegisterActivity.act, the personal sign-up
 * screen too. Status "3" fetches a fresh captcha. The agreement text is loaded on first tap and
 * then toggled, as in the personal form.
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
import com.dradera.vr.modle.DefaultBean;

import java.util.HashMap;
import java.util.Random;

/**
 * 注册
 **/
public class RegisterCompanyActivity extends BaseActivity {

    private TextView btn_left, btn_right, title;
    /**
     * Character pool for generateString: 10 digits plus 26 lower-case and 26 upper-case letters,
     * 62 characters in all.
     */
    public final String ALLCHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public final String LETTERCHAR = "abcdefghijkllmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public final String NUMBERCHAR = "0123456789";
    private TextView protocol,protocol_txt,img_code,act_register;
    /**
     * Agreement text cached after the first successful load; while it is null, a tap on protocol
     * sends a request.
     */
    private String  protocol_content;
    private EditText user_nickname,user_pwd,user_email,user_company,user_name,user_code;
    /**
     * Made once per instance and sent as "oppenid" with every captcha and register request, so a
     * captcha and the registration that uses it share one id.
     */
    private String uuid;

    @Override
    protected void setContentView() {
        initSwipeBackFinish();
        setContentView(R.layout.activity_register_company);
        // "ad:" followed by 13 characters from ALLCHAR, 16 characters in all. It must be set
        // before onResume runs loadCode, which sends it.
        uuid="ad:"+generateString(13);
    }

    @Override
    protected void initView() {
        btn_left = (TextView) findViewById(R.id.btn_left);
        btn_right = (TextView) findViewById(R.id.btn_right);
        title = (TextView) findViewById(R.id.title);
        title.setText("心里机构");

        protocol = (TextView) findViewById(R.id.protocol);
        protocol_txt = (TextView) findViewById(R.id.protocol_txt);
        user_nickname = (EditText) findViewById(R.id.user_nickname);
        user_pwd = (EditText) findViewById(R.id.user_pwd);
        user_email = (EditText) findViewById(R.id.user_email);
        user_company = (EditText) findViewById(R.id.user_company);
        user_name = (EditText) findViewById(R.id.user_name);

        user_code = (EditText) findViewById(R.id.user_code);
        img_code = (TextView) findViewById(R.id.img_code);
        act_register = (TextView) findViewById(R.id.act_register);

    }

    @Override
    protected void setOnClickListener() {
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the text is hidden and never loaded, it is fetched and shown on arrival; if
                // hidden but cached, it is just shown; if visible, it is hidden.
                if (protocol_txt.getVisibility()==View.GONE) {
                    if (protocol_content == null) {
                       laodContent();
                    } else {
                        protocol_txt.setVisibility(View.VISIBLE);
                    }
                }else{
                    protocol_txt.setVisibility(View.GONE);
                }
            }
        });

        act_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
        img_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCode();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context,RegisterCompanyActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh captcha is fetched on every resume, always under the same uuid for this
        // instance.
        loadCode();
    }

    /**
     * Posts act=read. On status "1" it caches and shows bean.data; on any other status it toasts
     * the message. Exceptions while handling the reply are caught and printed, leaving the text
     * hidden.
     */
    private void laodContent(){
        dialoggo();
        final HashMap<String, String> map = new HashMap<>();
        map.put("act", "read");
        HttpUtils.getInstance().xutilsPost("protocol_content", "http://api.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {

                closeDialog();
                try {
                    DefaultBean bean = JSON.parseObject(result, DefaultBean.class);
                    if (bean.status.equals("1")) {
                        if (bean != null) {
                            protocol_content=bean.data;
                            protocol_txt.setVisibility(View.VISIBLE);
                            protocol_txt.setText(protocol_content);
                        }
                    } else {
                        alertToast(bean.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String whereRequest) {
              closeDialog();
            }
        });
    }
    /**
     * The captcha is fetched with act=register and type "3", tagged "imgcode", and the returned
     * data is shown as text in img_code. A status other than "1" toasts the server message
     * instead.
     */
    private void loadCode(){
        dialoggo();
        final HashMap<String, String> map = new HashMap<>();
        map.put("act", "register");
        map.put("type","3");
        // The same uuid goes with every captcha request, so each refreshed captcha is tied to the
        // id that register later sends.
        map.put("oppenid",uuid);
        HttpUtils.getInstance().xutilsPost("imgcode", "http://api.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {

                closeDialog();
                DefaultBean bean = JSON.parseObject(result, DefaultBean.class);
                if (bean.status.equals("1")) {
                    if (bean != null) {
                        img_code.setText(bean.data);
                    }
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

    /**
     * All six fields (username, password, email, captcha, company and real name) must be non-blank
     * after trimming, or a toast asks for the data and nothing is sent.
     */
    private void register() {
        if(!TextUtils.isEmpty(user_nickname.getText().toString().trim())
                &&!TextUtils.isEmpty(user_pwd.getText().toString().trim())
                &&!TextUtils.isEmpty(user_email.getText().toString().trim())
                &&!TextUtils.isEmpty(user_code.getText().toString().trim())
                &&!TextUtils.isEmpty(user_company.getText().toString().trim())
                &&!TextUtils.isEmpty(user_name.getText().toString().trim()))
        {
            dialoggo();

              final HashMap<String, String> map = new HashMap<>();
              map.put("act", "register");
              // type "2" marks this registration; the captcha request in loadCode uses type "3"
              // with the same act.
              map.put("type","2");
              map.put("username", user_nickname.getText().toString().trim());
              map.put("password", user_pwd.getText().toString().trim());
              map.put("email", user_email.getText().toString().trim());
              map.put("company", user_company.getText().toString().trim());
              map.put("truename", user_name.getText().toString().trim());
              map.put("captcha", user_code.getText().toString().trim());
              // Sends the same id used when the current captcha was fetched.
              map.put("oppenid", uuid);
              HttpUtils.getInstance().xutilsPost("register", "http://api.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {
                  @Override
                  public void onSuccess(String result, String whereRequest) {
                      closeDialog();
                      try {
                          DefaultBean bean = JSON.parseObject(result, DefaultBean.class);
                          if (bean.status.equals("1")) {
                              // Closes the personal sign-up screen if it is still alive, so both
                              // forms leave the back stack. It is null once that screen has been
                              // destroyed.
                              if (RegisterActivity.act != null) {
                                  RegisterActivity.act.finish();
                              }
                              finish();
                          }else  if (bean.status.equals("3")) {
                              loadCode();
                          }
                          alertToast(bean.msg);
                      } catch (Exception e) {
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

    // Random alphanumeric string of the given length
    public String generateString(int length) {
        // Each character is drawn from the 62 characters of ALLCHAR with a fresh Random. For
        // example, length 13 gives 13 characters, and a length of 0 or less returns an empty
        // string.
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            sb.append(ALLCHAR.charAt(random.nextInt(ALLCHAR.length())));
        }
        return sb.toString();
    }

}
