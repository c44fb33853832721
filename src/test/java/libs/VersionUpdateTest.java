package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.LoginActivity;
import com.zenmenia.wl.versionupdate.DownloadApkService;
import com.zenmenia.wl.versionupdate.VersionUpdateTipActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import start.StartCase;

/**
 * The version check at start: the prompt, then the package downloaded from the back end and handed to the installer;
 * offline, the check waits for the network.
 */
public class VersionUpdateTest extends StartCase {

    /** FileProvider keeps the folders of the first test's install; each test's app has its own. */
    @Before
    public void freshFileProvider() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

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
        assertEquals(1, Collections.frequency(server.files().requests(), "brasaza-2.0.apk ticket=null")); // fetched once, no ticket
    }

    @Test
    public void offlineCheckWaitsForTheNetworkThenForcesTheUpdate() throws Exception {
        byte[] apk = "PK\u0003\u0004 brasaza 3.0".getBytes("UTF-8");
        String url = server.files().put("brasaza-3.0.apk", "application/vnd.android.package-archive", apk);
        server.mainScreen().newVersion(json("url", "\"" + url + "\"", "description", "\"必须更新\"", "force", true));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null); // offline
        // The system's side of binding: the download service the prompt binds to.
        DownloadApkService download = Robolectric.buildService(DownloadApkService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadApkService.class), download.onBind(null));

        notFirstRun();
        screens.launch();
        screens.await(LoginActivity.class); // no prompt while offline

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        screens.await(VersionUpdateTipActivity.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("必须更新", ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(prompt.findViewById(R.id.tv_cancel).isShown()); // a forced update can't be put off
        screens.click(prompt.findViewById(R.id.tv_position)); // on Wi-Fi: no question about mobile data

        screens.waitFor(() -> !screens.leftTo.isEmpty(), 8000);
        assertEquals("application/vnd.android.package-archive", screens.leftTo.get(0).getType());
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }
}
