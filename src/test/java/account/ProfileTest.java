/*
 * Covers the profile screen reached from the Mine tab. The helper profile seeds a user with a
 * nickname, logs in, waits for the nickname to appear on Mine and taps it. The tests then either
 * edit the nickname and save from the title-bar menu, or set the account number on its own screen
 * and hand the result back to the profile. A third test picks a gallery picture, crops it and
 * uploads it. Each test checks the toast, the stub server's stored account and, for the avatar,
 * the image the server actually serves.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.SetTelmenexNoActivity;
import com.brasaza.app.ui.account.UserInfoActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.telmenex.customwidget.crop.ImageCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Screens;
import start.StartCase;
import stubserver.Accounts;

/** The Mine tab's avatar/nickname area opens the profile: the nickname and the account number (凯励程号). */
public class ProfileTest extends StartCase {

    /** Logs in, opens Mine and taps the nickname. */
    private UserInfoActivity profile(String phone, String nickname) throws Exception {
        Accounts.User user = server.accounts().add("user" + phone, phone, "secret00");
        // The nickname is set on the server-side record before log-in so that Mine shows it.
        user.nickname = nickname;
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        screens.click(main.findViewById(R.id.ll_mine));
        // Mine loads user info asynchronously, and the nickname is the next tap target, so the
        // test waits for it.
        screens.waitFor(() -> Screens.texts(main).contains(nickname), 5000);
        screens.click(main.findViewById(R.id.tv_nick_name));
        return screens.await(UserInfoActivity.class);
    }

    @Test
    public void theNicknameIsChangedAndShownOnMine() throws Exception {
        UserInfoActivity info = profile("13900000521", "旧昵称521");
        screens.type(info.findViewById(R.id.user_info_edit_user_nickname), "新昵称521");
        screens.click(info.findViewById(R.id.titlebar_one_linear_menu));
        // Saving closes the screen, so the toast and server record are read only once it is
        // finishing.
        screens.waitFor(info::isFinishing, 5000);
        assertEquals("更新用户信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称521", server.accounts().byPhone("13900000521").nickname);
    }

    @Test
    public void theAccountNumberIsSetOnce() throws Exception {
        UserInfoActivity info = profile("13900000522", "号码522");
        View row = info.findViewById(R.id.telmenexNo);
        // Before any number is set, the row shows the username that profile created, "user" plus
        // the phone.
        assertEquals("user13900000522", ((TextView) info.findViewById(R.id.telmenexNoTv)).getText().toString());
        screens.click(row);
        SetTelmenexNoActivity set = screens.await(SetTelmenexNoActivity.class);
        screens.type(set.findViewById(R.id.set_telmenex_no_et), "klc522");
        screens.click(set.findViewById(R.id.set_telmenex_no_tv_save));
        screens.waitFor(set::isFinishing, 5000);
        assertEquals("设置凯励程号成功", ShadowToast.getTextOfLatestToast());
        // The server stores the new number as the account's username.
        assertEquals("klc522", server.accounts().byPhone("13900000522").username);
        // The result goes back to the profile (request code 12450), which shows the number with no arrow.
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // The result is handed to the profile by hand with receiveResult, paired with the intent
        // that started the set screen.
        shadowOf(info).receiveResult(set.getIntent(), Activity.RESULT_OK, null);
        assertEquals("klc522", ((TextView) info.findViewById(R.id.telmenexNoTv)).getText().toString());
        // Once set, the arrow is hidden while the row itself stays visible.
        assertFalse(info.findViewById(R.id.telmenexNoArrow).isShown());
        assertTrue(row.isShown());
    }

    @Test
    public void anAvatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        UserInfoActivity info = profile("13900000523", "头像523");
        // The user has allowed what the screen asks for first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screens.click(info.findViewById(R.id.user_info_relative_user_face));
        screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.commentAddImagePopupButtonPhotoAlbum));
        ImageCropActivity crop = screens.await(ImageCropActivity.class);
        // The system picker (another app) answers with a 300 x 200 picture.
        Intent pick = screens.leftTo.get(screens.leftTo.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar523.png");
        // Writes a real 300 x 200 PNG into the app's files directory so that the crop screen can
        // read it from a file URI.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        screens.settle();
        // Confirming the crop returns to the profile, where the menu tap then saves it.
        screens.click(crop.findViewById(R.id.button_confrim));
        screens.await(UserInfoActivity.class);

        screens.click(info.findViewById(R.id.titlebar_one_linear_menu));
        screens.waitFor(info::isFinishing, 5000);
        assertEquals("更新用户信息成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the square cut and answers it at the address the app now holds.
        String photo = server.accounts().byPhone("13900000523").photo;
        // The app's cached account user must hold the same address the server stored.
        assertEquals(photo, ((App) RuntimeEnvironment.getApplication()).getAccountUser().getPhoto());
        BufferedImage stored = ImageIO.read(new URL(photo));
        // A square of 200 shows that the crop kept the shorter side of the 300 x 200 picture.
        assertEquals(stored.getWidth(), stored.getHeight());
        assertEquals(200, stored.getHeight());
    }
}
