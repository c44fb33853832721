/*
 * Runs on a background thread started by the welcome screen and does two jobs in order. First it
 * decodes the launcher picture saved on disk, waits until at least 1500 ms have passed, and posts
 * either the bitmap or a load-failed code to the handler. Then it asks the server whether the
 * picture has changed since the stored Last-Modified value. If it has, it downloads the picture
 * description and then the image, overwrites the local file, and records the new Last-Modified
 * value in the activity's preferences for the next start.
 */
package com.brasaza.app.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telmenex.base.http.BackendUrl;
import com.telmenex.vehicletypechoosermodule.HttpUtil;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LauncherDownloadRunnable implements Runnable {

    private static final String TAG = LauncherDownloadRunnable.class.getName();

    /**
     * Must be an Activity. The refresh step casts it to read that activity's own preferences,
     * which is the same store the welcome screen reads the timestamp from.
     */
    private Context context;

    private Handler handler;
    private String launcherPath;
    /**
     * Sent as If-Modified-Since; the server answers 304 when the picture is unchanged.
     */
    private String lastModified;

    public LauncherDownloadRunnable(Context context, Handler handler, String launcherPath, String lastModified) {
        this.context = context;
        this.handler = handler;
        this.launcherPath = launcherPath;
        this.lastModified = lastModified;
    }

    public void run() {
        // Records whether the first-stage message has been sent. The catch block uses it to report
        // a load failure when the exception comes before that point and an update failure after
        // it.
        boolean notified = false;
        try {
            long start = System.currentTimeMillis();
            Message msg = null;
            // 如果本地 lancer 存在，则先渲染
            Bitmap bitmap = BitmapFactory.decodeFile(launcherPath);
            // decodeFile yields null when the file is absent or cannot be decoded, and that leads
            // to the load-failed message.
            if (bitmap != null) {
                msg = Message.obtain();
                Bundle data = new Bundle();
                data.putParcelable("pic", bitmap);
                msg.setData(data);
                msg.what = WelcomeActivity.WHAT_LOAD_PICTURE_SUCCESS;
            }
            long end = System.currentTimeMillis();
            // Keeps the splash on screen for at least 1500 ms. If decoding took 400 ms, the thread
            // sleeps 1100 ms; if it took 1600 ms, rest is negative and there is no sleep.
            long rest = 1500 - (end - start);
            if (rest > 0) {
                Thread.sleep(rest);
            }
            // 通知线程，用户界面可交互
            if (msg != null) {
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(WelcomeActivity.WHAT_LOAD_PICTURE_FAILED);
            }
            notified = true;

            // 更新的线程耗时可能会比较长，用户界面在上面的消息处理后可操作，并进行跳转
            DefaultHttpClient client = HttpUtil.createHttpClient(false);
            String url = BackendUrl.of("http://app.vendor.example/api/launcher_picture/?platform=1");
            // A HEAD request only checks freshness, so nothing is downloaded when the answer is
            // 304.
            HttpUriRequest request = new HttpHead(url);
            request.addHeader("If-Modified-Since", lastModified);
            HttpResponse response = client.execute(request);
            switch (response.getStatusLine().getStatusCode()) {
                case 200:
                    // On 200 the same URL is fetched again with GET to read the JSON body that
                    // holds the picture path.
                    HttpUriRequest request1 = new HttpGet(url);
                    HttpResponse response1 = client.execute(request1);
                    switch (response1.getStatusLine().getStatusCode()) {
                        case 200:
                            JSONObject resultObject = new JSONObject(EntityUtils.toString(response1.getEntity()));
                            String pictureUrl = resultObject.getString("pic_url");
                            // pic_url is a path that is appended to the server host.
                            HttpUriRequest request2 = new HttpGet(BackendUrl.of("http://app.vendor.example" + pictureUrl));
                            HttpResponse response2 = client.execute(request2);
                            switch (response2.getStatusLine().getStatusCode()) {
                                case 200:
                                    InputStream s = response2.getEntity().getContent();
                                    try {
                                        Bitmap pictureBitmap = BitmapFactory.decodeStream(s);
                                        // 保存图片
                                        FileOutputStream out = new FileOutputStream(launcherPath);
                                        try {
                                            pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                            out.flush();
                                        } finally {
                                            out.close();
                                        }
                                    } finally {
                                        s.close();
                                    }
                                    // 更新缓存值
                                    for (Header header : response2.getAllHeaders()) {
                                        if ("Last-Modified".equals(header.getName())) {
                                            SharedPreferences preferences = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString("launcher_last_modified", header.getValue());
                                            editor.commit();
                                            // 更新图片状态成功
                                            return;
                                        }
                                    }
                            }
                    }
                    // Reached when any GET is not 200 or no Last-Modified header is found, even
                    // after the file was saved; every such case ends with the update-failed
                    // message below.
                    break;
                case 304:
                    // 图片未修改
                    handler.sendEmptyMessage(WelcomeActivity.WHAT_PICTURE_UPDATE_FAILED);
                    return;
            }
            // 无论如何更新图片状态，一律失败
            handler.sendEmptyMessage(WelcomeActivity.WHAT_PICTURE_UPDATE_FAILED);
        } catch (Exception e) {
            handler.sendEmptyMessage(notified ? WelcomeActivity.WHAT_PICTURE_UPDATE_FAILED : WelcomeActivity.WHAT_LOAD_PICTURE_FAILED);
            e.printStackTrace();
        }
    }
}
