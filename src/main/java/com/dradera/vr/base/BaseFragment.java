/*
 * Base fragment that fixes the order in which subclasses build their screen. onCreate keeps the
 * hosting activity as context, then onCreateView asks the subclass for its root view, stores it in
 * view, and calls initView, initData and setOnClickListener in that order before returning it. It
 * also offers a toast helper, a dial helper and one shared progress dialog: dialoggo creates it
 * lazily, and closeDialog dismisses it and clears the field, so the next dialoggo builds a new
 * one.
 */
package com.dradera.vr.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dradera.vr.view.CustomProgressDialog;

public abstract class BaseFragment extends Fragment {

    public Context context;
    protected Dialog mpDialog;
    protected View view = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root must be stored before initView runs, because subclasses look up their widgets
        // through this field.
        view = setConentView(inflater, container, savedInstanceState);
        initView();
        initData();
        setOnClickListener();
        return view;
    }

    protected abstract View setConentView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState);

    /**
     * 加载布局
     */
    protected abstract void initView();


    /**
     * 获取数据
     */
    protected abstract void initData();

    /**
     * 设置监听器
     */
    protected abstract void setOnClickListener();


    /**
     * Any exception from building or showing the toast is swallowed, so a call made after the
     * fragment lost its context simply shows nothing.
     */
    protected void alertToast(String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    public void call(String phone) {
        // Only the empty string takes the toast branch; any other text is dialled as a tel: URI.
        if (!phone.equals("")) {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(callIntent);
        } else {
            alertToast("号码为空");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public void goBack(View view) {
        getActivity().finish();
    }

    @SuppressWarnings("deprecation")
    protected void dialoggo() {
        try {
            // An existing dialog that closeDialog has not yet cleared is shown again instead of
            // creating a second one.
            if (mpDialog == null) {
                mpDialog = CustomProgressDialog.createDialog(this.getActivity());
            }
            mpDialog.show();
        } catch (Exception e) {

        }
    }

    protected void closeDialog() {
        try {
            if (mpDialog != null && mpDialog.isShowing()) {
                mpDialog.dismiss();
                mpDialog = null;
            }
            if (mpDialog != null) {
                mpDialog.dismiss();
                mpDialog = null;
            }
        } catch (Exception e) {

        }
    }
}
