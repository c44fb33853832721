/*
 * Submits a new maintenance reservation to the same backend endpoint and reports one text result
 * through a Handler. run builds a form with operate_type new and the vehicle, time, operator, type
 * and remark, sends the ticket as a cookie, and blocks on the reply, so it must run off the main
 * thread. Each outcome ends in a message with what 1: the server's msg text on success, or a fixed
 * failure text otherwise.
 */
package com.brasaza.app.security.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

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
import org.json.JSONObject;

public class ReservationRunnable implements Runnable{
	private static final String TAG = "ReservationRunnable";
	private Handler handler;
	private long vehicleId;
	private String username;
	/**
	 * Sent as the reservation_time field exactly as received; the fragment passes its formatted
	 * display text.
	 */
	private String reservationTime;
	private String reservationType;
	private String remarks;
	private String ticket;
	
	public ReservationRunnable(Handler handler, String username, 
			long vehicleId, String reservationTime, String reservationType, String remarks, String ticket) {
		this.handler = handler;
		this.vehicleId = vehicleId;
		this.reservationTime = reservationTime;
		this.reservationType = reservationType;
		this.remarks = remarks;
		this.ticket = ticket;
		this.username = username;
	}

	@Override
	public void run() {
		try{
			ArrayList<NameValuePair> attrs = new ArrayList<NameValuePair>();
			DefaultHttpClient httpClient = HttpUtil.createHttpClient(false);
			HttpUriRequest request = new HttpPost(BackendUrl.of("http://www.service.example:8000/maintain_operate/")); 
			request.addHeader("cookie","ticket="+ticket);
			attrs.add(new BasicNameValuePair("operate_type", "new"));
			attrs.add(new BasicNameValuePair("vehicle_id", vehicleId+""));
			attrs.add(new BasicNameValuePair("reservation_time", reservationTime));
			// The address is always sent empty.
			attrs.add(new BasicNameValuePair("reservation_address",""));
			attrs.add(new BasicNameValuePair("operator_name", username));
			attrs.add(new BasicNameValuePair("maintain_type", reservationType));
			attrs.add(new BasicNameValuePair("remark", remarks));
			UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(attrs,"UTF-8");
			((HttpPost) request).setEntity(reqEntity);
			final HttpResponse response = httpClient.execute(request);
			Log.i(TAG, response.getStatusLine().getStatusCode()+"");
			switch (response.getStatusLine().getStatusCode()) { 
			case 200: 
				// Parsing and getString throw if the body is not JSON or has no msg, and the catch
				// below turns that into the failure message too.
				JSONObject obj = new JSONObject(EntityUtils.toString(response.getEntity()));
				Log.i(TAG, obj.toString());
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = obj.getString("msg");
				handler.sendMessage(msg);
				break;
			default:
				// Success and failure share what 1, so the receiver can tell them apart only by
				// the text.
				handler.sendMessage(handler.obtainMessage(1, "预约失败，请重试"));
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(1, "预约失败，请重试"));
		}
	}
}
