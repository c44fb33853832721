package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.brasaza.app.R;
import com.zenmenia.wl.versionupdate.VersionUpdateTipActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.StartCase;

/** The version check at start: the prompt, then the package downloaded from the back end and handed to the installer. */
public class VersionUpdateTest extends StartCase {

    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        byte[] apk = "PK\u0003\u0004 brasaza 2.0".getBytes("UTF-8");
        String url = server.files().put("brasaza-2.0.apk", "application/vnd.android.package-archive", apk);
        server.mainScreen().newVersion(json("url", "\"" + url + "\"", "description", "\"新增车辆共享\"", "force", false));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        notFirstRun();
        screens.launch(); // the log-in screen starts the version check
        screens.await(VersionUpdateTipActivity.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("新增车辆共享", ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        screens.click(prompt.findViewById(R.id.tv_position));

        // Robolectric's network is mobile data: the code asks before downloading.
        AlertDialog mobileData = (AlertDialog) ShadowDialog.getLatestDialog();
        screens.click(mobileData.getButton(DialogInterface.BUTTON_POSITIVE));

        screens.waitFor(() -> !screens.leftTo.isEmpty(), 8000);
        Intent install = screens.leftTo.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.brasaza.app.fileprovider/apk_download/update.apk", install.getData().toString());
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertEquals(Collections.singletonList("brasaza-2.0.apk ticket=null"), server.files().requests());
    }
}
