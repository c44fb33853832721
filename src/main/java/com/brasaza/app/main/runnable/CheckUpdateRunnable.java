/*
 * Asks a remote update service whether a newer app version exists and reports the answer to a
 * Handler as message 3. run() sends a GET carrying the current version name and a daily
 * certificate, parses the JSON reply, and compares the server's version with the local one through
 * compareVersions. compareVersions splits on dots and reads the leading digits of each part via
 * leadingNumber. run() reads handler and versionName, which only the two-argument constructor
 * sets.
 */
package com.brasaza.app.main.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brasaza.app.util.EncryptionUtil;
import com.brasaza.app.util.HttpUtil;
import com.brasaza.app.util.Util;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CheckUpdateRunnable implements Runnable {
	private static final String TAG = "CheckUpdateRunnable";
	private Handler handler;
	private String versionName;
	private int versionCode;

	public CheckUpdateRunnable(int versionCode) {
		this.versionCode = versionCode;
	}

	public CheckUpdateRunnable(Handler handler, String versionName) {
		this.handler = handler;
		this.versionName = versionName;
	}

	public void run() {
		try {
			DefaultHttpClient client = HttpUtil.createHttpClient(false);
			// The certificate is the MD5 of today's date formatted as yyyyMMdd, so it changes once
			// per calendar day.
			String certificate = EncryptionUtil.MD5(Util.formatDate(
					System.currentTimeMillis(), "yyyyMMdd"));
			HttpGet httpRequest = new HttpGet(
					"http://www.vendor.example:8000"
							+ "/api/json_app_update/?platform=1&version="
							+ versionName + "&certificate=" + certificate);
			HttpResponse response = client.execute(httpRequest);
			Log.i(TAG, response.getStatusLine().getStatusCode() + "");
			// Only HTTP 200 is handled. Any other status, or a reply whose code is not 0, sends no
			// message, and every exception is only printed.
			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				String strResponse = EntityUtils.toString(response.getEntity());
				JSONObject jsonObject = new JSONObject(strResponse);
				Log.i(TAG, jsonObject.toString());
				int code = jsonObject.getInt("code");
				if (code == 0) {
					Message msg = Message.obtain();
					msg.what = 3;

					Bundle data = new Bundle();
					// A newer version is reported only when the reply has a url and the server's
					// version_name compares greater. If version_name is absent, "2.0.0" is used
					// for the comparison.
					if (jsonObject.has("url")
							&& compareVersions(versionName, jsonObject
									.optString("version_name", "2.0.0")) < 0) {
						data.putBoolean("hasNewVersion", true);
						data.putString("url", jsonObject.getString("url"));
						data.putString("newVersionName",
								jsonObject.getString("version_name"));
					} else
						data.putBoolean("hasNewVersion", false);

					msg.setData(data);
					handler.sendMessage(msg);

				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares dotted version strings part by part as numbers and returns -1, 0 or 1. A missing
	 * part counts as 0, so "2.0" equals "2.0.0". Parts compare numerically, so for "1.10" against
	 * "1.9", 10 beats 9 and the result is 1.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long x = i < pa.length ? leadingNumber(pa[i]) : 0;
			long y = i < pb.length ? leadingNumber(pb[i]) : 0;
			if (x != y)
				return x < y ? -1 : 1;
		}
		return 0;
	}

	/**
	 * Reads the digits at the start of s and stops at the first non-digit, so "3beta" gives 3 and
	 * an empty or non-numeric part gives 0.
	 */
	private static long leadingNumber(String s) {
		long n = 0;
		for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++)
			n = n * 10 + (s.charAt(i) - '0');
		return n;
	}
}
