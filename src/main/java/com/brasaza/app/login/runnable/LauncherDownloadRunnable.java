/*
 * Runs on a worker thread to show the cached launch picture and then refresh it from the backend,
 * reporting each stage to the handler. It decodes the file at launcherPath, waits until at least
 * 1.5 s have passed, and posts either the bitmap or a load-failure message. It then sends a HEAD
 * request conditioned on lastModified. On a 200, it fetches JSON holding pic_url and then the
 * image itself, writes the image as JPEG over launcherPath, and saves its Last-Modified header
 * under launcher_last_modified.
 */
package com.brasaza.app.login.runnable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.telmenex.base.http.BackendUrl;
import com.brasaza.app.login.WelcomeActivity;
import com.brasaza.app.util.HttpUtil;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 启动图下载并显示的任务：先显示本地已有的启动图，再检查并下载新的启动图
 */
public class LauncherDownloadRunnable implements Runnable {
	private static final String TAG = LauncherDownloadRunnable.class.getName();
	private Context context;
	private Handler handler;
	private String launcherPath, lastModified;

	public LauncherDownloadRunnable(Context context, Handler handler, String launcherPath, String lastModified) {
		this.context = context;
		this.handler = handler;
		this.launcherPath = launcherPath;
		this.lastModified = lastModified;
	}

	@Override
	public void run() {
		/* 显示本地已存在的启动图 */
		boolean notified = false;
		try {
			long start = System.currentTimeMillis();
			Message msg = null;
			Bitmap bitmap = BitmapFactory.decodeFile(launcherPath);

			if (bitmap != null) {
				msg = Message.obtain();
				Bundle data = new Bundle();
				data.putParcelable("pic", bitmap);
				msg.setData(data);
				msg.what = WelcomeActivity.WHAT_LOAD_PICTURE_SUCCESS;
			}

			// 最少需要1.5s以后才显示启动图
			long avaiTime = 1500 - ((System.currentTimeMillis() - start));
			if (avaiTime > 0) {
				Thread.sleep(avaiTime);
			}
			if (msg != null) {
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(WelcomeActivity.WHAT_LOAD_PICTURE_FAILED);
			}
			notified = true;

			/* 下载并更新启动图 */
			DefaultHttpClient client = HttpUtil.createHttpClient(false);
			String url = BackendUrl.of("http://www.carapp.example:8000/api/launcher_picture/?platform=1");
			HttpHead head = new HttpHead(url);
			head.addHeader("If-Modified-Since", lastModified);
			HttpResponse resp = client.execute(head);

			switch (resp.getStatusLine().getStatusCode()) {
			case 200: // 启动图更新
				HttpGet addGet = new HttpGet(url);
				resp = client.execute(addGet);
				switch (resp.getStatusLine().getStatusCode()) {
				case 200: // 获取图片url
					JSONObject pictureInfo = new JSONObject(EntityUtils.toString(resp.getEntity()));
					resp = client.execute(new HttpGet(BackendUrl.of("http://www.carapp.example:8000" + pictureInfo.getString("pic_url"))));
					switch (resp.getStatusLine().getStatusCode()) {
					case 200: // 下载启动图并保存到本地
						InputStream is = resp.getEntity().getContent();
						Bitmap bm;
						try {
							bm = BitmapFactory.decodeStream(is);
						} finally {
							is.close();
						}
						// An image that cannot be decoded leaves the existing file untouched.
						if (bm == null) {
							break;
						}
						FileOutputStream fos = new FileOutputStream(launcherPath);
						try {
							bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
						} finally {
							fos.close();
						}

						// 保存请求返回头中的last－modified
						Header[] headers = resp.getAllHeaders();
						for (Header header : headers) {
							if ("Last-Modified".equals(header.getName())) {
								PreferenceManager.getDefaultSharedPreferences(context).edit()
										.putString("launcher_last_modified", header.getValue())
										.commit();
								// A save that finds a Last-Modified header returns here without
								// any update message. Every other ending sends
								// WHAT_PICTURE_UPDATE_FAILED.
								return;
							}
						}
						break;
					}
					break;
				}
				break;
			case 304: // 无需启动图更新
				handler.sendEmptyMessage(WelcomeActivity.WHAT_PICTURE_UPDATE_FAILED);
				return;
			}
			handler.sendEmptyMessage(WelcomeActivity.WHAT_PICTURE_UPDATE_FAILED);
		} catch (Exception e) {
			handler.sendEmptyMessage(notified ? WelcomeActivity.WHAT_PICTURE_UPDATE_FAILED : WelcomeActivity.WHAT_LOAD_PICTURE_FAILED);
			e.printStackTrace();
		}
	}
}
