/*
 * Hosts three tab fragments in one container and switches between them by hiding them all and
 * showing one, so a tab keeps its state when the user leaves it. BaseActivity calls
 * setContentView, initView, initData and setOnClickListener in that order, so fragments restored
 * by tag are picked up before tab 0 is shown. A click is matched back to its tab index. showTab
 * then creates that tab's fragment on its first visit and tags it so it can be found again after
 * recreation. Last, it recolors the tab labels.
 */
package com.dradera.vr.act;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dradera.vr.R;
import com.dradera.vr.base.BaseActivity;
import com.dradera.vr.frag.Index1;
import com.dradera.vr.frag.Index2;
import com.dradera.vr.frag.Index3;

/**
 * 主页：底部 首页 / VR / 资讯 三个标签，显示一个 Fragment、隐藏其余
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fragment管理器
     */
    private FragmentManager fMgr;
    private Fragment[] fragments = new Fragment[3];
    private TextView[] tabs = new TextView[3];

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
        fMgr = this.getSupportFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the fragment manager has restored earlier fragments, and finding
            // them by the tags showTab gives them stops a second copy from being added.
            fragments[i] = fMgr.findFragmentByTag("tab" + i);
        }
    }

    @Override
    protected void initView() {
        tabs[0] = (TextView) findViewById(R.id.tab1);
        tabs[1] = (TextView) findViewById(R.id.tab2);
        tabs[2] = (TextView) findViewById(R.id.tab3);
    }

    @Override
    protected void setOnClickListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        showTab(0);
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < tabs.length; i++) {
            if (view == tabs[i]) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = fMgr.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Example: the first tap on tab 2 finds fragments[2] null, creates Index3 and adds it with
        // tag "tab2"; later taps only show it again.
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new Index1() : index == 1 ? new Index2() : new Index3();
            transaction.add(R.id.fragment_container, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets main_color and the other two get default_text.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.main_color : R.color.default_text));
        }
    }
}
