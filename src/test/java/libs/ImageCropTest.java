package libs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.UserInfoActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.telmenex.customwidget.crop.ImageCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.StartCase;

/** The user's picture: the bottom dialog's album button, the crop screen on a picked picture, the cut shown. */
public class ImageCropTest extends StartCase {

    @Test
    public void pickedPictureIsCroppedSquare() throws Exception {
        Bitmap face = faceCroppedFrom("13900000202", "wide.png");
        assertEquals(200, face.getWidth());
        assertEquals(200, face.getHeight());
    }

    @Test
    public void pictureWithASpaceInItsNameIsCropped() throws Exception {
        // The picked file's uri carries the space as %20.
        Bitmap face = faceCroppedFrom("13900000208", "my photo.png");
        assertEquals(200, face.getWidth());
        assertEquals(200, face.getHeight());
    }

    /** The user (a new account) picks a 300 x 200 picture of that file name from the album and confirms the crop. */
    private Bitmap faceCroppedFrom(String phone, String fileName) throws Exception {
        server.accounts().add("crop" + phone, phone, "secret00");
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        screens.click(main.findViewById(R.id.ll_mine));
        screens.click(main.findViewById(R.id.img_head_portrait));
        UserInfoActivity info = screens.await(UserInfoActivity.class);

        // The user has allowed what the screen asks for first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screens.click(info.findViewById(R.id.user_info_relative_user_face));
        Dialog choose = ShadowDialog.getLatestDialog();
        screens.click(choose.findViewById(R.id.commentAddImagePopupButtonPhotoAlbum));
        ImageCropActivity crop = screens.await(ImageCropActivity.class);

        // The picker (another app) answers with a 300 x 200 picture.
        Intent pick = screens.leftTo.get(screens.leftTo.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName);
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        screens.settle();

        screens.click(crop.findViewById(R.id.button_confrim));
        shadowOf(info).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        screens.settle();
        return ((BitmapDrawable) ((ImageView) info.findViewById(R.id.user_info_image_user_face)).getDrawable()).getBitmap();
    }
}
