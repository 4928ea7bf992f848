/*
 * Shows a splash screen for two seconds, then opens MainActivity and finishes itself, storing true
 * under "is_first" through SPUtils.
 */
package com.dradera.vr.act;

import android.content.Intent;
import android.os.Handler;

import com.dradera.vr.R;
import com.dradera.vr.base.BaseActivity;
import com.dradera.vr.utils.SPUtils;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_welcome);

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void initData() {
        new Handler().
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag defaults to false, so on the first launch the else branch runs
                        // and stores true, and later launches take the if branch. Both branches
                        // start MainActivity and finish; they differ only in that write.
                        boolean is_frist= (boolean) SPUtils.get(context,"is_first",false);
                         if(is_frist){
                             Intent intent = new Intent(context,MainActivity.class);
                             startActivity(intent);
                             // finish() takes the splash off the back stack, so Back from
                             // MainActivity does not return here.
                             finish();
                         }else{
                             SPUtils.put(context,"is_first",true);
                              Intent intent = new Intent(context,MainActivity.class);
                             startActivity(intent);
                             finish();
                         }
                    }
                }, 2000);

    }
}
