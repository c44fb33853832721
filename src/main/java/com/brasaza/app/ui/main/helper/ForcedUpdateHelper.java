/*
 * Puts up a blocking "please update" dialog and sends the user to a market page for this app. Two
 * paths trigger the dialog. checkForcedUpdate asks the account service whether an update is
 * needed, and checkVersion is an Rx transformer that inspects each BaseResponse passing through a
 * stream and reacts to its forced-update flag. Both paths end in showDialog, which a static flag
 * limits to one dialog per process. Its button calls prepareUpdate and then gotoYingYongBao with
 * the app's own package name. A second route, openApkUriInBackground, resolves a download URI off
 * the main thread and opens it with an ACTION_VIEW intent through openUpdateUri and gotoUpdate.
 */
package com.brasaza.app.ui.main.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.telmenex.constant.EncryptionUtil;
import com.telmenex.constant.UserAgentUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.NeedUpdateResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 强制更新
 */
public class ForcedUpdateHelper {

    public static final String TAG = ForcedUpdateHelper.class.getSimpleName();
    /**
     * Set when the first dialog is built and never cleared in this class, so later triggers are
     * ignored for the rest of the process.
     */
    private static boolean isUpdateDialogShown = false;

    /**
     * Static reference to the most recently built dialog.
     */
    private static AlertDialog dialog;

    public static void checkForcedUpdate(final Activity activity) {
        ((App) activity.getApplication()).getClient().getAccountService().needUpdate()

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<NeedUpdateResponse>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "checkForcedUpdate onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "checkForcedUpdate onError", e);
                    }

                    @Override
                    public void onNext(BaseResponse<NeedUpdateResponse> needUpdateResponseBaseResponse) {
                        // A response with null data, or with isNeed_update false, shows nothing.
                        // Errors are only logged.
                        if (needUpdateResponseBaseResponse.getData() != null
                                && needUpdateResponseBaseResponse.getData().isNeed_update()) {
                            showDialog(activity);
                        }
                    }
                });
    }

    @NonNull
    static <T> Observable.Transformer<BaseResponse<T>, BaseResponse<T>> checkVersion(final Context context) {
        return new Observable.Transformer<BaseResponse<T>, BaseResponse<T>>() {
            @Override
            public Observable<BaseResponse<T>> call(Observable<BaseResponse<T>> baseResponseObservable) {
                return baseResponseObservable.map(new Func1<BaseResponse<T>, BaseResponse<T>>() {
                    @Override
                    public BaseResponse<T> call(final BaseResponse<T> tBaseResponse) {
                        // The map returns its input unchanged; the forced-update flag only adds a
                        // side effect. The map may run on a background scheduler, so the dialog is
                        // posted to the context's main looper rather than built here.
                        if (tBaseResponse.isForcedUpdate()) {
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog(context);
                                }
                            });
                        }
                        return tBaseResponse;
                    }
                });
            }
        };
    }

    private static void showDialog(final Context context) {
        if (isUpdateDialogShown) {
            return;
        }
        isUpdateDialogShown = true;

        // Passing a null listener still creates the positive button. Its real click handler is
        // attached in onShow, because the button exists only once the dialog is shown. Replacing
        // the button's own listener keeps the dialog from dismissing on a tap, and
        // setCancelable(false) also stops the back key from closing it.
        dialog = new AlertDialog.Builder(context)
                .setMessage("请更新版本")
                .setPositiveButton("更新", null) //覆盖默认的 Button 实现，防止点击后关闭对话框
                .setCancelable(false)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {
                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean shouldDismiss = false;
                        if (shouldDismiss) {
                            dialog.dismiss();
                        }
                        ForcedUpdateHelper.prepareUpdate(context);
                    }
                });
            }
        });

        dialog.show();
    }

    private static void prepareUpdate(Context context) {
        try {
            // The package info lookup passes the flags value 16384, and only its packageName is
            // read. An exception from the lookup, or from starting the market activity (for
            // example when no app handles the URI), is caught and logged.
            gotoYingYongBao(context, context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).packageName);
        } catch (Exception e) {
            Log.e(TAG, "get versionName fail.", e);
        }
    }


    private static void openApkUriInBackground(final Context context, final String app_name, final String version_name) {
        // doInBackground runs the URI lookup on a worker thread, and onPostExecute hands the
        // result to openUpdateUri on the main thread. A null result ends in gotoUpdate doing
        // nothing.
        new AsyncTask<Void, Void, Uri>() {
            @Override
            protected Uri doInBackground(Void... params) {
                return getApkDownloadUri(context, app_name, version_name);
            }

            @Override
            protected void onPostExecute(Uri uri) {
                openUpdateUri(context, uri);
            }
        }.execute();
    }

    private static Uri queryNewerVersionUri(final Context context, String app_name, String version_name) {
        try {
            EncryptionUtil encryptionUtil = EncryptionUtil.INSTANCE;
            String timeString = Util.INSTANCE.formatDate(System.currentTimeMillis(), "yyyyMMdd");
            // The certificate parameter is the MD5 of today's date formatted as yyyyMMdd, so it
            // follows the device clock and changes once a day.
            String md5 = encryptionUtil.MD5(timeString);

            URL url = new URL("http://c.vendor.example/api/json_app_update/?platform=" + 1
                    + "&app_name=" + app_name
                    + "&version=" + version_name
                    + "&certificate=" + md5);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", UserAgentUtil.INSTANCE.getUserAgent(context));//获取User-Agent
            conn.connect();

            int responseCode = conn.getResponseCode();
            // Any status other than HTTP 200 skips the body, and the method returns null. The
            // whole body is read in 1024-byte chunks and decoded as UTF-8 before JSON parsing.
            if (responseCode == 200) {
                InputStream inputStream = conn.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n = 0;
                while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    outStream.write(buffer, 0, n);
                }
                String info = new String(outStream.toByteArray(), "UTF-8");

                outStream.close();
                inputStream.close();

                Log.i("info", info);

                JSONObject responseJsonObject = new JSONObject(info);
                int code = responseJsonObject.getInt("code");

                if (code == 0) {
                    if (responseJsonObject.has("url")) {
                        String localVersion = version_name;
                        String remoteVersion = responseJsonObject.optString("version_name", "1.0.0");
                        // Versions are compared as strings, character by character and ignoring
                        // case. Only a negative result yields a URI: local "1.2.0" against remote
                        // "1.3.0" gives a negative result, so the URI is returned. A missing
                        // version_name is taken as "1.0.0".
                        if (localVersion.compareToIgnoreCase(remoteVersion) < 0)
                        {
                            final Uri mUri = Uri.parse(responseJsonObject.getString("url"));
                            Log.d("info", mUri.toString());
                            // A url with no scheme is treated as a path and prefixed with the same
                            // host the query was sent to.
                            if (mUri.getScheme() == null) {
                                return Uri.parse("http://c.vendor.example" + responseJsonObject.getString("url"));
                            }
                            return mUri;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Network, I/O and JSON errors all end here, after which the method returns null.
            e.printStackTrace();
        }

        return null;
    }

    private static Uri getApkDownloadUri(final Context context, String app_name, String version_name) {
        // Returns a fixed URI; the context, name and version arguments are not used.
        return Uri.parse("http://www.vendor.example/Apk/ClientPersonal.apk");
    }


    private static void openUpdateUri(final Context context,
                                      final Uri uri) {

        gotoUpdate(context, uri);
    }

    private static void gotoUpdate(final Context context, final Uri uri) {
        // A null URI, as returned by a failed lookup, starts nothing.
        if (uri == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private static void gotoGoogleMarket(final Context context, final String appPackageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void gotoYingYongBao(final Context context, final String appPackageName) {
        // Opens the market details page for the given package with ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        context.startActivity(intent);
    }
}
