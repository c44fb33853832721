/*
 * Posts a new account password to the account update endpoint, authenticated by a ticket cookie,
 * and sends the Handler an empty message 2 when the server accepts it. setPassword must be called
 * before run() for a value to be sent; until then the field is null.
 */
package com.brasaza.app.main.runnable;

import android.os.Handler;

import com.brasaza.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateUserInfoRunnable implements Runnable {
	private static final String TAG = "UpdateUserInfoRunnable";
	private Handler handler;
	private String ticket;
	private String password = null;

	public void setPassword(String password) {
		this.password = password;
	}

	public UpdateUserInfoRunnable(Handler handler, String ticket) {
		this.handler = handler;
		this.ticket = ticket;
	}

	public void run() {
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			DefaultHttpClient client = HttpUtil.createHttpClient(false);

			HttpUriRequest httpRequest = new HttpPost("http://www.vendor.example:8000"
					+ "/api/json_account_update/");
			// The session ticket travels as a cookie header rather than as a form field.
			httpRequest.addHeader("cookie", "ticket=" + ticket);
			nvps.add(new BasicNameValuePair("password", password));
			UrlEncodedFormEntity reqEntity;
			// Form fields are URL-encoded as UTF-8 so that non-ASCII passwords keep their
			// characters.
			reqEntity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
			((HttpPost) httpRequest).setEntity(reqEntity);

			HttpResponse response = client.execute(httpRequest);

			// Success needs both HTTP 200 and a JSON code of 0. Every other outcome sends nothing,
			// including exceptions, which are only printed, so the caller sees no difference
			// between a rejection and no reply.
			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				String strResponse = EntityUtils.toString(response.getEntity());
				JSONObject jsonObject = new JSONObject(strResponse);

				int code = jsonObject.getInt("code");
				if (code == 0)
					handler.sendEmptyMessage(2);

				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
