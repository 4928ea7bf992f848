/*
 * Fetches a contact number from the server with act=forget and shows it in consumer_hotline.
 * initData makes the request. A tap on consumer_hotline repeats the request while phoneStr is
 * still null, and passes the number to call once it is known. phoneStr is the state shared between
 * the request callback and the click handler.
 */
package com.dradera.vr.act.personalcenter;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradera.vr.R;
import com.dradera.vr.base.BaseActivity;
import com.dradera.vr.http.HttpUtils;
import com.dradera.vr.http.MsgType;
import com.dradera.vr.modle.DefaultBean;

import java.util.HashMap;

public class FrogetPwdActivity extends BaseActivity {
    private TextView title,consumer_hotline;
    /**
     * Stays null until a request succeeds with status "1"; the click handler uses that null to
     * choose between fetching and calling.
     */
    private  String phoneStr;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_froget_pwd);
    }

    @Override
    protected void initView() {
        title= (TextView) findViewById(R.id.title);
        title.setText("找回密码");
        consumer_hotline= (TextView) findViewById(R.id.consumer_hotline);
    }

    @Override
    protected void setOnClickListener() {
        consumer_hotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                     if(phoneStr==null){
                         initData();
                     }else{
                         call(phoneStr);
                     }
            }
        });
    }

    @Override
    protected void initData() {
        dialoggo();
        HashMap<String,String> map=new HashMap<String,String>();
        map.put("act","forget");
        HttpUtils.getInstance().xutilsPost("forget",MsgType.url,map, new HttpUtils.MyHttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                // The dialog opened by dialoggo is closed first on both success and error, so a
                // parse failure below cannot leave it showing.
                closeDialog();
                try{
                    DefaultBean bean=JSON.parseObject(result, DefaultBean.class);
                    if(bean.status.equals("1")){
                        if(bean!=null){
                             phoneStr=bean.data;
                            consumer_hotline.setText("联系方式："+phoneStr);
                        }
                    }else{
                        alertToast(bean.msg);
                    }
                }catch (Exception e){
                    // Any exception here is only printed. The hotline text and phoneStr stay
                    // unchanged, so a later tap sends the request again.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String whereRequest) {
                 closeDialog();
            }
        });
    }
}
