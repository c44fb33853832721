/*
 * Tests team driving, opened from the Service tab. openGroups adds the service icon, logs in,
 * opens GroupServiceActivity and presses OK on any showing dialog that has one. joinByCode has a
 * leader create a team on the stub server and a second user join by typing its code. createTeam
 * makes a team in the app, reads its code from the detail screen and checks it on the server. The
 * invite button then reports that WeChat is missing.
 */
package group;

import static community.CommunityTest.tappable;
import static community.CommunityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.group.GroupServiceActivity;
import com.brasaza.app.ui.group.GroupServiceDetailActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.StartCase;
import stubserver.Accounts;

/** Service tab, "组队开车": join a team by its 4-digit code, or create one and invite. */
public class GroupDrivingTest extends StartCase {

    private GroupServiceActivity openGroups(String phone) throws Exception {
        // The icon is added before login, so it is in place when the Service tab loads its
        // entries.
        server.mainScreen().addIcon(json("app_id", 12, "name", "\"组队开车\"", "func_type", "\"service\"", "is_show", 1, "seq_common", 1));
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        screens.click(main.findViewById(R.id.ll_service));
        screens.waitFor(() -> withText(main.getWindow().getDecorView(), "组队开车") != null, 8000);
        screens.click(tappable(withText(main, "组队开车")));
        GroupServiceActivity groups = screens.await(GroupServiceActivity.class);
        // the disclaimer of the first visit
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_dialog_ok) != null) screens.click(dialog.findViewById(R.id.tv_dialog_ok));
        }
        return groups;
    }

    @Test
    public void joinByCode() throws Exception {
        Accounts.User leader = server.accounts().add("g13685000001", "13685000001", "secret00");
        server.accounts().add("g13685000002", "13685000002", "secret00");
        String code = server.groups().create(leader, true);
        GroupServiceActivity groups = openGroups("13685000002");

        // Three digits are not a code yet: nothing is sent.
        screens.type(groups.findViewById(R.id.acet_group_service_password), code.substring(0, 3));
        // The team still has only its leader, which proves the partial code sent no join request.
        assertEquals(1, server.groups().members(code));
        assertTrue(screens.current() instanceof GroupServiceActivity);

        // Typing the full code is enough to join; no button press follows.
        screens.type(groups.findViewById(R.id.acet_group_service_password), code);
        GroupServiceDetailActivity detail = screens.await(GroupServiceDetailActivity.class);
        TextView people = detail.findViewById(R.id.tv_group_service_detail_person_num);
        screens.waitFor(() -> people.getText().length() > 0, 8000);
        assertEquals("2人在共享车辆位置", people.getText().toString());
        assertEquals("密码：" + code, ((TextView) detail.findViewById(R.id.tv_group_service_detail_password)).getText().toString());
        // The server count confirms the join, not only the screen.
        assertEquals(2, server.groups().members(code));
    }

    @Test
    public void createTeam() throws Exception {
        server.accounts().add("g13685000003", "13685000003", "secret00");
        GroupServiceActivity groups = openGroups("13685000003");
        screens.click(groups.findViewById(R.id.tv_group_service_create));
        GroupServiceDetailActivity detail = screens.await(GroupServiceDetailActivity.class);
        TextView people = detail.findViewById(R.id.tv_group_service_detail_person_num);
        screens.waitFor(() -> people.getText().length() > 0, 8000);
        assertEquals("1人在共享车辆位置", people.getText().toString());
        // The label reads "密码：" followed by the code, as the other test asserts, so substring(3)
        // drops those three characters and leaves the code.
        String code = ((TextView) detail.findViewById(R.id.tv_group_service_detail_password)).getText().toString().substring(3);
        assertTrue(code, code.matches("\\d{4}"));
        assertEquals(1, server.groups().members(code));

        // Inviting friends goes through WeChat, which the sign-in/share stand-in reports as not installed.
        screens.click(detail.findViewById(R.id.tv_group_service_detail_wx_invite_friends));
        // WeChat is not installed in the test environment, so inviting ends in this toast.
        assertEquals("先安装微信再邀请好友", ShadowToast.getTextOfLatestToast());
    }
}
