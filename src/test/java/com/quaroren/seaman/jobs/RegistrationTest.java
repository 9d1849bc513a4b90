/*
 * Robolectric tests walk the registration and password-reset screens against the server. They type
 * the code the server actually issued, read back with server.smsCode. Tests that need an existing
 * account call loginAs first. Each test uses its own phone number. Outcomes are confirmed with
 * canLogIn, which logs in through the API, so the checks do not depend on screen state.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.ForgetPwdActivity;
import com.quaroren.seaman.ui.activity.LoginActivity;
import com.quaroren.seaman.ui.activity.RegisterActivity;
import com.quaroren.seaman.ui.activity.SettingActivity;
import com.quaroren.seaman.ui.widget.InputLayout;

import org.junit.Test;

/** Jobs 4 and 5: registering with an SMS code, resetting the password with an SMS code. */
public class RegistrationTest extends AppTest {

    private static Button codeButton(android.app.Activity a) {
        // The code-request button is the right-hand button of the auth-code InputLayout.
        return ((InputLayout) a.findViewById(R.id.il_auth_code)).getBtnRight();
    }

    private static boolean canLogIn(String phone, String pwd) {
        // Logs in through the API with empty extra arguments and blocks. It is true only when the
        // server accepts this phone and password.
        return NetUtil.Companion.getApi().login(phone, pwd, "", "").blockingFirst().getSuccess();
    }

    @Test
    public void registerFromLoginWithTheSmsCode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.id_topbar_right_text);
        RegisterActivity reg = follow(RegisterActivity.class);
        // Ten digits, so the request is refused with a toast.
        type(reg, R.id.il_phone, "1390000001");
        codeButton(reg).performClick();
        assertEquals("请填写正确手机号", toast());
        type(reg, R.id.il_phone, "13900000001");
        codeButton(reg).performClick();
        awaitToast("发送成功");
        // After a successful send, the button stays disabled.
        assertFalse(codeButton(reg).isEnabled());
        type(reg, R.id.il_auth_code, server.smsCode("13900000001"));
        type(reg, R.id.il_pwd, "secret1");
        type(reg, R.id.il_re_pwd, "secret2");
        type(reg, R.id.il_id_card, "310101199001015678");
        type(reg, R.id.il_name, "李四");
        click(reg, R.id.btn);
        // A password mismatch is reported before any registration succeeds.
        assertEquals("两次密码必须一致", toast());
        type(reg, R.id.il_re_pwd, "secret1");
        click(reg, R.id.btn);
        // The success toast is checked only after the screen finishes.
        await(reg::isFinishing);
        assertEquals("注册成功", toast());
        assertTrue(canLogIn("13900000001", "secret1"));
    }

    @Test
    public void aRefusedCodeRequestResetsTheButtonAndAWrongCodeRegistersNothing() {
        loginAs("13900000002");
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.il_phone, "13900000002");
        codeButton(reg).performClick();
        awaitToast("该手机号已注册");
        // A refused request leaves the button enabled, with its label back to "获取".
        assertTrue(codeButton(reg).isEnabled());
        assertEquals("获取", codeButton(reg).getText().toString());

        type(reg, R.id.il_phone, "13900000003");
        codeButton(reg).performClick();
        awaitToast("发送成功");
        // Picks a code sure to differ from the one sent: "000000", unless that was sent, then
        // "111111".
        type(reg, R.id.il_auth_code, "000000".equals(server.smsCode("13900000003")) ? "111111" : "000000");
        type(reg, R.id.il_pwd, "secret1");
        type(reg, R.id.il_re_pwd, "secret1");
        click(reg, R.id.btn);
        awaitToast("验证码错误");
        assertFalse(reg.isFinishing());
        // A wrong code must leave the screen open and create no account.
        assertFalse(canLogIn("13900000003", "secret1"));
    }

    @Test
    public void resetThePasswordFromLoginWithTheSmsCode() {
        loginAs("13900000004");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget);
        ForgetPwdActivity forget = follow(ForgetPwdActivity.class);
        assertEquals("修改密码", forget.getTitle().toString());
        click(forget, R.id.btn);
        // With nothing filled, the missing phone is reported first.
        assertEquals("请输入手机号", toast());
        type(forget, R.id.il_phone, "13900000004");
        codeButton(forget).performClick();
        awaitToast("短信发送成功");
        type(forget, R.id.il_auth_code, server.smsCode("13900000004"));
        type(forget, R.id.il_pwd, "newpw1");
        type(forget, R.id.il_re_pwd, "newpw2");
        click(forget, R.id.btn);
        assertEquals("两次密码必须一致", toast());
        type(forget, R.id.il_re_pwd, "newpw1");
        click(forget, R.id.btn);
        await(forget::isFinishing);
        assertEquals("修改密码成功", toast());
        // The new password logs in and the previous password pw123456 no longer does.
        assertTrue(canLogIn("13900000004", "newpw1"));
        assertFalse(canLogIn("13900000004", "pw123456"));
    }

    @Test
    public void settingsOpenTheResetAndAnUnknownPhoneGetsNoCode() {
        loginAs("13900000005");
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.ll_alter_pwd);
        ForgetPwdActivity forget = follow(ForgetPwdActivity.class);
        type(forget, R.id.il_phone, "13900000006");
        codeButton(forget).performClick();
        awaitToast("该手机号未注册");
        assertEquals("获取", codeButton(forget).getText().toString());
        // The server issued no code for the unregistered number.
        assertEquals(null, server.smsCode("13900000006"));
    }
}
