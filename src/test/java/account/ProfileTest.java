package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.SetTelmenexNoActivity;
import com.brasaza.app.ui.account.UserInfoActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import start.Screens;
import start.StartCase;
import stubserver.Accounts;

/** The Mine tab's avatar/nickname area opens the profile: the nickname and the account number (凯励程号). */
public class ProfileTest extends StartCase {

    /** Logs in, opens Mine and taps the nickname. */
    private UserInfoActivity profile(String phone, String nickname) throws Exception {
        Accounts.User user = server.accounts().add("user" + phone, phone, "secret00");
        user.nickname = nickname;
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        screens.click(main.findViewById(R.id.ll_mine));
        screens.waitFor(() -> Screens.texts(main).contains(nickname), 5000);
        screens.click(main.findViewById(R.id.tv_nick_name));
        return screens.await(UserInfoActivity.class);
    }

    @Test
    public void theNicknameIsChangedAndShownOnMine() throws Exception {
        UserInfoActivity info = profile("13900000521", "旧昵称521");
        screens.type(info.findViewById(R.id.user_info_edit_user_nickname), "新昵称521");
        screens.click(info.findViewById(R.id.titlebar_one_linear_menu));
        screens.waitFor(info::isFinishing, 5000);
        assertEquals("更新用户信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称521", server.accounts().byPhone("13900000521").nickname);
    }

    @Test
    public void theAccountNumberIsSetOnce() throws Exception {
        UserInfoActivity info = profile("13900000522", "号码522");
        View row = info.findViewById(R.id.telmenexNo);
        assertEquals("user13900000522", ((TextView) info.findViewById(R.id.telmenexNoTv)).getText().toString());
        screens.click(row);
        SetTelmenexNoActivity set = screens.await(SetTelmenexNoActivity.class);
        screens.type(set.findViewById(R.id.set_telmenex_no_et), "klc522");
        screens.click(set.findViewById(R.id.set_telmenex_no_tv_save));
        screens.waitFor(set::isFinishing, 5000);
        assertEquals("设置凯励程号成功", ShadowToast.getTextOfLatestToast());
        assertEquals("klc522", server.accounts().byPhone("13900000522").username);
        // The result goes back to the profile (request code 12450), which shows the number with no arrow.
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        shadowOf(info).receiveResult(set.getIntent(), Activity.RESULT_OK, null);
        assertEquals("klc522", ((TextView) info.findViewById(R.id.telmenexNoTv)).getText().toString());
        assertFalse(info.findViewById(R.id.telmenexNoArrow).isShown());
        assertTrue(row.isShown());
    }
}
