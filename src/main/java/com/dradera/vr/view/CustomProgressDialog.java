/*
 * Builds a title-less loading dialog with a transparent window background and a spinning image. A
 * factory does the setup because the constructor is private.
 */
package com.dradera.vr.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dradera.vr.R;

/**
 * 加载中对话框：一张不停旋转的图
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The animation starts at creation, so it is already running when the dialog shows.
        dialog.findViewById(R.id.progress_img).startAnimation(MyProgressAnimation.getPro());
        return dialog;
    }
}
