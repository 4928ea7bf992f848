/*
 * Hosts one fragment in R.id.fragment_container, created with Index3.newInstance(1) the first
 * time; the other lifecycle hooks do nothing.
 */
package com.dradera.vr.act;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dradera.vr.R;
import com.dradera.vr.base.BaseActivity;
import com.dradera.vr.frag.Index3;

public class ContactActivity  extends BaseActivity {
    /**
     * Fragment管理器
     */
    private FragmentManager fMgr;
    private Fragment fg3;
    @Override
    protected void setContentView() {
        initSwipeBackFinish();
        setContentView(R.layout.activity_contact);
        fMgr=this.getSupportFragmentManager();
        FragmentTransaction transaction=fMgr.beginTransaction();
        // When the activity is recreated, the fragment manager can already hold a fragment in the
        // container. So it is looked up first and only shown, which keeps a second copy from being
        // added on top of it.
        fg3 = fMgr.findFragmentById(R.id.fragment_container);
        if (fg3 == null) {
            fg3= Index3.newInstance(1);
            transaction.add(R.id.fragment_container, fg3);
        } else {
            transaction.show(fg3);
        }
        transaction.commit();

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void initData() {

    }
}
