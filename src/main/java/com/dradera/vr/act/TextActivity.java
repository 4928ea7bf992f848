/*
 * Shows a title and a body of text taken from the starting Intent's "title" and "text" extras,
 * with the body scrollable inside its TextView.
 */
package com.dradera.vr.act;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.dradera.vr.R;
import com.dradera.vr.base.BaseActivity;
import com.dradera.vr.utils.StringUtils;

public class TextActivity extends BaseActivity {
    private TextView btn_left,title;
    private TextView text;
    @Override
    protected void setContentView() {
        initSwipeBackFinish();
        setContentView(R.layout.activity_text);
    }

    @Override
    protected void initView() {
        text = (TextView) findViewById(R.id.text);
        btn_left = (TextView) findViewById(R.id.btn_left);
        title= (TextView) findViewById(R.id.title);
        title.setText(StringUtils.nullOf(getIntent().getStringExtra("title")));
        text.setText(StringUtils.nullOf(getIntent().getStringExtra("text")));
        // Without a movement method, a TextView cuts off text that runs past its height; this lets
        // the user scroll it instead.
        text.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void initData() {

    }
}
