/*
 * Fetches a vehicle's maintenance records from the backend on the calling thread and hands the raw
 * response body to a Handler. It posts a form with operate_type get_maintain_record and the
 * vehicle id, and sends the ticket as a cookie. Only a 200 reply produces a message, with what 1
 * and the body string as obj. Any other status or exception sends nothing, so the receiver gets no
 * failure notice.
 */
package com.brasaza.app.security.runnable;

import android.os.Handler;
import android.os.Message;

import com.brasaza.app.util.HttpUtil;
import com.telmenex.base.http.BackendUrl;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class DownloadMaintainRecordRunnable implements Runnable{
	private static final String TAG = "DownloadMaintainRecordRunnable";
	private String ticket;
	private Handler handler;
	private long vehicleId;
	public DownloadMaintainRecordRunnable(Handler handler,long vehicleId,String ticket){
		this.handler = handler;
		this.vehicleId = vehicleId;
		this.ticket = ticket;
	}
	@Override
	public void run() {
		try{
			ArrayList<NameValuePair> attrs = new ArrayList<NameValuePair>();
			DefaultHttpClient httpClient = HttpUtil.createHttpClient(false);
			HttpUriRequest request = new HttpPost(BackendUrl.of("http://www.service.example:8000/maintain_operate/")); 
			request.addHeader("cookie","ticket="+ticket);
			attrs.add(new BasicNameValuePair("operate_type", "get_maintain_record"));
			// The id goes as decimal text, so 42 becomes "42".
			attrs.add(new BasicNameValuePair("vehicle_id", vehicleId+""));
			UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(attrs,"UTF-8");
			((HttpPost) request).setEntity(reqEntity);
			final HttpResponse response = httpClient.execute(request); 
			switch (response.getStatusLine().getStatusCode()) { 
			case 200: 
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = EntityUtils.toString(response.getEntity());
				// This runnable does no parsing; the Handler's thread works with the body string.
				handler.sendMessage(msg);
				break;
			default: break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
