/*
 * Checks that the forgot-password screen shows a loading dialog while it fetches the hotline. Once
 * the number arrives, it fills consumer_hotline with it and hides the dialog. A click on the
 * number then starts an ACTION_CALL intent for it.
 */
package com.dradera.vr.act.personalcenter;

import static com.dradera.vr.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dradera.vr.R;
import com.dradera.vr.StandIn;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FrogetPwdActivityTest {

    @Test
    public void showsTheHotlineWithASpinnerWhileItLoadsAndCallsIt() {
        StandIn.start();
        FrogetPwdActivity forget = Robolectric.setupActivity(FrogetPwdActivity.class);
        // The latest dialog right after setup is the loading spinner.
        final Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        final TextView hotline = (TextView) forget.findViewById(R.id.consumer_hotline);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the fetched text, since the number arrives asynchronously.
                return hotline.getText().toString().equals("联系方式：4008001234");
            }
        });
        assertTrue(!spinner.isShowing());
        hotline.performClick();
        Intent call = shadowOf(forget).getNextStartedActivity();
        // ACTION_CALL asks to dial the number directly rather than only showing it in the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }
}
