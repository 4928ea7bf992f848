/*
 * Walks the login screen through empty input, a wrong image code, a wrong password and a correct
 * login, using a member created with StandIn.newMember. awaitToast and awaitCode are package-level
 * helpers that RegisterActivityTest and SelectActivityTest also use. A successful login finishes
 * the screen and stores the member's userid through SPUtils, and no captured log message may
 * contain the password. A fresh login screen's buttons lead on to registration and password
 * recovery.
 */
package com.dradera.vr.act.personalcenter;

import static com.dradera.vr.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dradera.vr.R;
import com.dradera.vr.StandIn;
import com.dradera.vr.utils.SPUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Waits until the latest toast text equals text; an earlier toast with the same text also
     * satisfies it.
     */
    static void awaitToast(final String text) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Waits until code shows four digits that differ from old, so with old 1234 a value such as
     * 5678 is needed; an empty old accepts the first code shown.
     */
    static void awaitCode(final TextView code, final String old) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code.getText().toString().matches("\\d{4}") && !code.getText().toString().equals(old);
            }
        });
    }

    @Test
    public void loginShowsACodeChecksThePasswordSavesTheUserAndLinksOn() {
        StandIn.start();
        String userid = StandIn.newMember("loginuser", "secret");
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.act_login).performClick();
        // With every field empty, the 请填写数据 toast appears.
        assertEquals("请填写数据", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.img_code).performClick();
        // The test later copies the digits shown here into user_code.
        awaitCode((TextView) login.findViewById(R.id.img_code), "");

        ((TextView) login.findViewById(R.id.user_name)).setText("loginuser");
        ((TextView) login.findViewById(R.id.user_pwd)).setText("secret");
        ((TextView) login.findViewById(R.id.user_code)).setText("0000");
        login.findViewById(R.id.act_login).performClick();
        // A code that does not match the one shown is refused with 验证码错误.
        awaitToast("验证码错误");
        ((TextView) login.findViewById(R.id.user_code)).setText(((TextView) login.findViewById(R.id.img_code)).getText());
        ((TextView) login.findViewById(R.id.user_pwd)).setText("wrong");
        login.findViewById(R.id.act_login).performClick();
        // The right code with a wrong password gives 用户名或密码错误, and the screen stays open.
        awaitToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        ((TextView) login.findViewById(R.id.user_pwd)).setText("secret");
        login.findViewById(R.id.act_login).performClick();
        // A successful login shows up asynchronously as the activity finishing.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(userid, SPUtils.get(login, "userid", ""));
        // Checks every captured log message, so the password never appears in the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("secret"));
        }

        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        again.findViewById(R.id.btn_right).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.findViewById(R.id.forget_pwd).performClick();
        assertEquals(FrogetPwdActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
