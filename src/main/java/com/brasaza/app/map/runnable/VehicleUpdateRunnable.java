/*
 * Collects string and long values into one JSON object, then on run posts it to a fixed
 * vehicle-update URL as a single form field and reports the outcome to a Handler. Message 4 means
 * the server answered 200 with a JSON code of 0, and message 5 covers every other outcome,
 * including thrown exceptions. Set the handler, ticket and values before run executes, since every
 * path through run sends a message through the handler.
 */
package com.brasaza.app.map.runnable;

import android.os.Handler;
import android.util.Log;

import com.brasaza.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleUpdateRunnable implements Runnable {

  private static final String TAG = "VehicleUpdateRunnable";

  private Handler handler;
  /**
   * Values accumulate across calls and are never cleared, so a reused instance resends earlier
   * keys; putting an existing key replaces its value.
   */
  private JSONObject data = new JSONObject();
  private String ticket;

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  public void setTicket(String ticket) {

    this.ticket = ticket;
  }

  public void addValueToData(String key, String value) {
    // A JSONException is only printed, so the pair is silently left out of the request.
    try {
      data.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void addValueToData(String key, long value) {
    try {
      data.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void run() {

    try {

      // 创建参数队列
      List<NameValuePair> param = new ArrayList<NameValuePair>();

      // 获取HttpClient对象
      HttpClient httpClient = HttpUtil.createHttpClient(false);
      // HttpPost连接对象
      HttpPost httpRequest = new HttpPost("http://vehicle-api.example:8000/api/json_vehicle_update/");

      // The ticket travels as a cookie; if setTicket was never called the header reads
      // "ticket=null".
      httpRequest.addHeader("cookie", "ticket=" + ticket);

      Log.i(TAG, data.toString());

      // 添加请求参数到请求对象
      param.add(new BasicNameValuePair("data", data.toString()));
      // The whole JSON text becomes the value of one form field named "data", URL-encoded as
      // UTF-8.
      UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(param, HTTP.UTF_8);
      httpRequest.setEntity(formEntity);
      // 发送请求并等待响应
      HttpResponse httpResponse = httpClient.execute(httpRequest);

      Log.i(TAG, httpResponse.getStatusLine().getStatusCode() + "");

      for (Header header : httpResponse.getAllHeaders()) {
        Log.i(TAG, header.getName() + " " + header.getValue());
      }

      // 若状态码为200 ok
      switch (httpResponse.getStatusLine().getStatusCode()) {
      case 200:
        // 取出回应字串
        String strResult = EntityUtils.toString(httpResponse.getEntity());

        JSONObject result = new JSONObject(strResult);
        Log.i(TAG, result.toString());

        // getInt throws if "code" is missing or not numeric, which the catch below turns into
        // message 5.
        if (result.getInt("code") == 0)
          handler.sendEmptyMessage(4);
        else
          handler.sendEmptyMessage(5);
        break;
      default:
        handler.sendEmptyMessage(5);
        break;

      }
    } catch (Exception e) {
      // Catching every exception, including network and JSON parse errors, makes each run end with
      // exactly one result message.
      e.printStackTrace();
      handler.sendEmptyMessage(5);
    }
  }

}
