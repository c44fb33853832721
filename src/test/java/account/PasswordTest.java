/*
 * Drives the forgotten-password flow from the log-in screen against the stub server. The helper
 * forget opens the phone tab, switches it into password mode when needed and types the phone. It
 * then opens the reset screen, checks that the phone was carried over, types the new password and
 * taps next. The tests either finish on the SMS-code screen using the code the server recorded, or
 * check that a short password stops the flow before any code is sent. The server's stored password
 * and sms code are the evidence for each outcome.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.ForgetPasswordActivity;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.account.MsgCodeActivity;
import com.brasaza.app.ui.account.fragment.PhoneLoginFragment;
import com.brasaza.app.ui.maink7.MainK7Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import start.Screens;
import start.StartCase;

/** The log-in screen's forgotten password (reset by SMS code, then log-in with the new one). */
public class PasswordTest extends StartCase {

    /** From the phone tab in password mode, taps 忘记密码 and types phone and new password. */
    private ForgetPasswordActivity forget(String phone, String password) throws Exception {
        LoginActivity login = toLogin();
        PhoneLoginFragment f = fragment(login, PhoneLoginFragment.class);
        TextView mode = view(f, R.id.fragment_login_tv_type);
        // The mode label is tapped only when it reads 使用密码登录; otherwise it is left alone. This
        // lets the helper start from either mode and still reach the forgot-password link.
        if ("使用密码登录".equals(mode.getText().toString())) screens.click(mode);
        screens.type(view(f, R.id.fragment_login_et_phone), phone);
        screens.click(view(f, R.id.fragment_login_tv_forgetpassword));
        ForgetPasswordActivity forget = screens.await(ForgetPasswordActivity.class);
        // The phone typed on the log-in tab must arrive prefilled on the reset screen.
        assertEquals(phone, ((TextView) forget.findViewById(R.id.forget_pwd_et_phone)).getText().toString());
        screens.type(forget.findViewById(R.id.forget_pwd_et_pwd), password);
        screens.click(forget.findViewById(R.id.forget_pwd_tv_next));
        return forget;
    }

    @Test
    public void aForgottenPasswordIsResetBySmsCodeAndLogsIn() throws Exception {
        String phone = "13900000501";
        server.accounts().add("forgot501", phone, "oldsecret");
        forget(phone, "newsecret");
        MsgCodeActivity code = screens.await(MsgCodeActivity.class);
        assertTrue(Screens.texts(code).contains("验证码已发送至" + phone));
        // Typing the server's code alone carries the flow to the main screen, with no OK tap, and
        // the server then stores the new password.
        screens.type(code.findViewById(R.id.get_code_et), String.valueOf(server.accounts().smsCode(phone)));
        screens.await(MainK7Activity.class);
        assertEquals("newsecret", server.accounts().byPhone(phone).password);
    }

    @Test
    public void okWithAnEmptyCodeKeepsTheResetGoing() throws Exception {
        String phone = "13900000503";
        server.accounts().add("forgot503", phone, "oldsecret");
        forget(phone, "newsecret");
        MsgCodeActivity code = screens.await(MsgCodeActivity.class);
        // Tapping OK with an empty field must neither change the password nor leave the screen.
        // The same screen then still accepts the real code.
        screens.click(code.findViewById(R.id.get_code_tv_ok));
        assertEquals("oldsecret", server.accounts().byPhone(phone).password);
        screens.type(code.findViewById(R.id.get_code_et), String.valueOf(server.accounts().smsCode(phone)));
        screens.await(MainK7Activity.class);
        assertEquals("newsecret", server.accounts().byPhone(phone).password);
    }

    @Test
    public void aFiveCharacterNewPasswordIsRefused() throws Exception {
        String phone = "13900000502";
        server.accounts().add("forgot502", phone, "oldsecret");
        // Five characters, one fewer than the six-character minimum named in the toast.
        ForgetPasswordActivity forget = forget(phone, "abcde");
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        // A null code shows that no SMS was requested for this phone.
        assertNull(server.accounts().smsCode(phone));
        assertEquals("oldsecret", server.accounts().byPhone(phone).password);
        screens.await(ForgetPasswordActivity.class);
    }
}
