/*
 * Covers personal and company sign-up, with StandIn started before each test. fill sets a field's
 * text, and awaitClosed waits for a screen to finish. The personal test toggles the agreement
 * text, checks the empty-form toast, and sees a wrong code refused and replaced. It then registers
 * and confirms the new account can log in. The company test opens RegisterCompanyActivity from the
 * title-bar button and checks that a missing code is refused. After sign-up it expects both the
 * company screen and the RegisterActivity that opened it to finish.
 */
package com.dradera.vr.act.personalcenter;

import static com.dradera.vr.StandIn.await;
import static com.dradera.vr.act.personalcenter.LoginActivityTest.awaitCode;
import static com.dradera.vr.act.personalcenter.LoginActivityTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradera.vr.R;
import com.dradera.vr.StandIn;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static void fill(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Registration replies arrive asynchronously, so the test waits for the screen to finish
     * rather than asserting it at once.
     */
    private static void awaitClosed(final Activity screen) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    @Test
    public void registerShowsTheAgreementRenewsAWrongCodeAndCreatesTheMember() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        final TextView code = (TextView) register.findViewById(R.id.img_code);
        // The screen shows a code on its own at start, with no click needed.
        awaitCode(code, "");
        final TextView agreement = (TextView) register.findViewById(R.id.protocol_txt);
        // The first protocol click shows the agreement once its text, starting with 用户注册协议, has
        // loaded; the second click hides it with GONE.
        register.findViewById(R.id.protocol).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return agreement.getVisibility() == View.VISIBLE && agreement.getText().toString().startsWith("用户注册协议");
            }
        });
        register.findViewById(R.id.protocol).performClick();
        assertEquals(View.GONE, agreement.getVisibility());

        register.findViewById(R.id.act_register).performClick();
        assertEquals("请填写数据", ShadowToast.getTextOfLatestToast());
        fill(register, R.id.user_nickname, "newmember");
        fill(register, R.id.user_pwd, "pw");
        fill(register, R.id.user_code, "0000");
        // Remembers the first code so awaitCode can require a different one after the refusal.
        String first = code.getText().toString();
        register.findViewById(R.id.act_register).performClick();
        awaitToast("验证码错误");
        // A wrong code makes the screen show a fresh one.
        awaitCode(code, first);

        fill(register, R.id.user_code, code.getText().toString());
        register.findViewById(R.id.act_register).performClick();
        awaitClosed(register);
        // A login status of 1 shows that the account exists with the given password.
        assertEquals("1", StandIn.login("newmember", "pw").getString("status"));
    }

    @Test
    public void companyRegisterTakesItsOwnCodeAndClosesBothScreens() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // btn_right leads from personal to company sign-up.
        register.findViewById(R.id.btn_right).performClick();
        Intent next = shadowOf(register).getNextStartedActivity();
        RegisterCompanyActivity company = Robolectric.buildActivity(RegisterCompanyActivity.class, next).setup().get();
        TextView code = (TextView) company.findViewById(R.id.img_code);
        awaitCode(code, "");
        fill(company, R.id.user_nickname, "vrcompany");
        fill(company, R.id.user_pwd, "pw2");
        fill(company, R.id.user_email, "vr@example.com");
        fill(company, R.id.user_company, "VR公司");
        fill(company, R.id.user_name, "张三");
        company.findViewById(R.id.act_register).performClick();
        // Every field except the code is filled, and the missing code alone still yields 请填写数据.
        assertEquals("请填写数据", ShadowToast.getTextOfLatestToast());
        fill(company, R.id.user_code, code.getText().toString());
        company.findViewById(R.id.act_register).performClick();
        awaitClosed(company);
        // Company sign-up also finishes the RegisterActivity behind it.
        assertEquals(true, register.isFinishing());
        assertEquals("1", StandIn.login("vrcompany", "pw2").getString("status"));
    }
}
