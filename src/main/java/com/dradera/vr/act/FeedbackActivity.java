/*
 * Shows a feedback form whose submit button checks that the text box is not empty, then shows a
 * success toast two seconds later; the click handler reads the text only to test it for emptiness.
 */
package com.dradera.vr.act;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradera.vr.R;
import com.dradera.vr.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {
    private TextView title,submit;
    private EditText contentet;
    @Override
    protected void setContentView() {
        initSwipeBackFinish();
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initView() {
       title= (TextView) findViewById(R.id.title);
        title.setText("意见反馈");
        submit= (TextView) findViewById(R.id.submit);
        contentet= (EditText) findViewById(R.id.content);
    }

    @Override
    protected void setOnClickListener() {
        // submit and contentet are assigned in initView, so initView must run before this call.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The text is not trimmed, so whitespace counts as content: a single space passes
                 // this check.
                 if(contentet.getText().toString().equals("")){
                     alertToast("意见不能为空");
                 }else{
                     // Each tap with non-empty text queues its own toast on this thread's looper,
                     // shown 2000 ms later.
                     new Handler().postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             alertToast("意见反馈成功");
                         }
                     }, 2000);
                 }
            }
        });
    }

    @Override
    protected void initData() {

    }
}
