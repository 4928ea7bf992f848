/*
 * Gives its activity subclasses a fixed start-up order, a right-swipe-to-close gesture they opt
 * into, toast and call helpers, and one loading dialog. onCreate runs setContentView, initView,
 * initData and setOnClickListener in that order, so initData runs before listeners are attached.
 * dialoggo creates the dialog lazily. closeDialog dismisses it and drops it, so the next show
 * after a close builds a fresh dialog.
 */
package com.dradera.vr.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dradera.vr.utils.DisplayUtil;
import com.dradera.vr.view.CustomProgressDialog;

public abstract class BaseActivity extends FragmentActivity {

    public Context context;
    protected Dialog mpDialog;
    private boolean swipeBackFinish = false;
    /**
     * -1 means the current gesture did not start near the left edge.
     */
    private float swipeStartX = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView();
        initView();
        initData();
        setOnClickListener();
    }

    /**
     * 加载布局
     */
    protected abstract void setContentView();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 设置监听器
     */
    protected abstract void setOnClickListener();

    /**
     * 获取数据
     */
    protected abstract void initData();

    /**
     * 从左边缘向右滑动关闭页面
     */
    protected void initSwipeBackFinish() {
        swipeBackFinish = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackFinish) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // A gesture counts only if it starts within 30 dp of the left edge; at density 2
                // that is 60 px.
                swipeStartX = ev.getX() < DisplayUtil.dip2px(this, 30) ? ev.getX() : -1;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && swipeStartX >= 0
                    && ev.getX() - swipeStartX > DisplayUtil.dip2px(this, 100)) {
                // Example at density 2: a down at x=20 px and an up at x=230 px give 210 > 200 px,
                // so the page closes and the up event is consumed.
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void alertToast(String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    public void call(String phone) {
        // phone must not be null. An empty string shows a toast instead of dialing. ACTION_CALL
        // dials directly, which needs the CALL_PHONE permission.
        if (!phone.equals("")) {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(callIntent);
        } else {
            alertToast("号码为空");
        }
    }

    /**
     * The View parameter matches the signature android:onClick requires, so layouts can bind to
     * it.
     */
    public void goBack(View view) {
        finish();
    }

    protected void dialoggo() {
        try {
            // The dialog is reused while it exists, so repeated calls show one dialog rather than
            // a stack of them.
            if (mpDialog == null) {
                mpDialog = CustomProgressDialog.createDialog(this);
            }
            mpDialog.show();
        } catch (Exception e) {

        }
    }

    protected void closeDialog() {
        try {
            if (mpDialog != null) {
                mpDialog.dismiss();
                // Cleared so the next dialoggo builds a new dialog.
                mpDialog = null;
            }
        } catch (Exception e) {

        }
    }
}
