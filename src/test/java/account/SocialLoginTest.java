/*
 * Checks the log-in screen's third-party and help paths. QQ and WeChat taps must leave the user on
 * the log-in screen with no ticket stored. A new QQ user is simulated by starting
 * BindPhoneActivity directly with the QQ intent and extra; that user then binds a phone through
 * the SMS-code screen. The help dialog's positive button must start a dial intent. The ticket in
 * Preferences serves as the sign of being logged in.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.BindPhoneActivity;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.account.MsgCodeActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.telmenex.base.Preferences;
import com.telmenex.klicenservice.rest.model.QQUserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.StartCase;
import stubserver.Accounts;

/** The log-in screen's QQ and WeChat buttons (their SDKs answer cancelled / not installed), binding a phone, support. */
public class SocialLoginTest extends StartCase {

    @Test
    public void qqAndWeChatLogInFailAndLeaveTheUserOnTheLogInScreen() throws Exception {
        LoginActivity login = toLogin();
        screens.click(login.findViewById(R.id.img_qq_login));
        screens.click(login.findViewById(R.id.img_wx_login));
        // WeChat is tapped second, so its message is the latest toast.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        screens.await(LoginActivity.class);
        String ticket = Preferences.INSTANCE.getTicket().get();
        // Either a null or an empty ticket counts as not logged in.
        assertTrue(ticket == null || ticket.isEmpty());
    }

    @Test
    public void aNewQqUserBindsAPhoneBySmsCodeAndLogsIn() throws Exception {
        String phone = "13900000511";
        toLogin();
        // What QQResultListener opens when the QQ account has no phone yet.
        QQUserInfo qq = new QQUserInfo();
        qq.setOpenId("qq-openid-511");
        qq.setNickname("企鹅511");
        qq.setGender("男");
        // The new-task flag is needed because the activity is started from the application context
        // rather than from an activity.
        RuntimeEnvironment.getApplication().startActivity(new Intent("INTENT_FLAG_QQ_LOGIN")
                .setClass(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("qq", qq)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        BindPhoneActivity bind = screens.await(BindPhoneActivity.class);
        // Ten digits, one short of the eleven in the full phone, must keep get-code disabled.
        // Retyping the full number then lets the tap through.
        screens.type(bind.findViewById(R.id.bind_phone_et_phone), "1390000051");
        assertFalse(bind.findViewById(R.id.bind_phone_tv_get_code).isEnabled());
        screens.type(bind.findViewById(R.id.bind_phone_et_phone), phone);
        screens.click(bind.findViewById(R.id.bind_phone_tv_get_code));

        MsgCodeActivity code = screens.await(MsgCodeActivity.class);
        screens.type(code.findViewById(R.id.get_code_et), String.valueOf(server.accounts().smsCode(phone)));
        screens.await(MainK7Activity.class);
        // The server's third-party record for provider "QQ" and this openid must point to a user
        // with the bound phone and the QQ nickname.
        Accounts.User user = server.thirdParty().user("QQ", "qq-openid-511");
        assertEquals(phone, user.phone);
        assertEquals("企鹅511", user.nickname);
        assertFalse(Preferences.INSTANCE.getTicket().get().isEmpty());
    }

    @Test
    public void accountUnusableOffersToCallSupport() throws Exception {
        LoginActivity login = toLogin();
        screens.click(login.findViewById(R.id.login_tv_help));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, so the dial intent has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial data is compared as a string, so the exact text after tel:, including the
        // space, matters.
        assertEquals("tel: 950000", dial.getData().toString());
    }
}
