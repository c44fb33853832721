package widget;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.MsgCodeActivity;
import com.brasaza.app.ui.account.fragment.PhoneLoginFragment;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.widget.MessageVerificationCodeDialogFragment;

import org.junit.Test;

import start.StartCase;

/** The image verification code: a phone the server is wary of gets its SMS code only after typing the picture's code. */
public class ImageCodeTest extends StartCase {

    @Test
    public void theSmsCodeComesAfterThePicturesCodeIsTyped() throws Exception {
        String phone = "13740000010";
        MsgCodeActivity code = logInTillThePicture("imagecode", phone);
        MessageVerificationCodeDialogFragment dialog = fragment(code, MessageVerificationCodeDialogFragment.class);
        assertNull(server.accounts().smsCode(phone));
        screens.type(view(dialog, R.id.et_verification_code), server.imageCodes().shown(phone));
        screens.click(view(dialog, R.id.tv_submit));
        screens.waitFor(() -> server.accounts().smsCode(phone) != null, 5000);

        assertNotNull(server.accounts().smsCode(phone));
        screens.type(code.findViewById(R.id.get_code_et), String.valueOf(server.accounts().smsCode(phone)));
        screens.await(MainK7Activity.class);
    }

    @Test
    public void closingTheDialogWhileANewPictureLoads() throws Exception {
        String phone = "13740000011";
        MsgCodeActivity code = logInTillThePicture("imagecode2", phone);
        MessageVerificationCodeDialogFragment dialog = fragment(code, MessageVerificationCodeDialogFragment.class);
        // A new picture is asked for, and the dialog closed before its path comes back. What the
        // main thread throws would stop the app on a phone; here it reaches the thread's handler.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            view(dialog, R.id.img_refresh_code).performClick();
            screens.click(view(dialog, R.id.img_close));
            screens.waitFor(() -> false, 1000);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }

        assertNull(crash[0]);
        assertNull(code.getSupportFragmentManager().findFragmentByTag(MessageVerificationCodeDialogFragment.Companion.getTAG()));
        assertSame(code, screens.await(MsgCodeActivity.class));
    }

    /** Asks for a log-in code for a phone the server is wary of, up to the shown picture's dialog. */
    private MsgCodeActivity logInTillThePicture(String user, String phone) throws Exception {
        server.accounts().add(user, phone, "secret00");
        server.imageCodes().require(phone);
        PhoneLoginFragment f = fragment(toLogin(), PhoneLoginFragment.class);
        screens.type(view(f, R.id.fragment_login_et_phone), phone);
        screens.click(view(f, R.id.fragment_login_tv_login));
        MsgCodeActivity code = screens.await(MsgCodeActivity.class);
        screens.waitFor(() -> server.imageCodes().shown(phone) != null, 5000);
        return code;
    }
}
