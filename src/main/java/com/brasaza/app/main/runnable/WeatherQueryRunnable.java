/*
 * Fetches the weather for one city from a JSON weather API and hands the first day's forecast, the
 * city name and a PM2.5 rating to a Handler as message 1. run() repeats the request until the
 * reply reports error 0 or five attempts have been made. It then flattens the first result into a
 * Bundle.
 */
package com.brasaza.app.main.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brasaza.app.util.HttpUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

public class WeatherQueryRunnable implements Runnable {
	private static final String TAG = "WeatherQueryRunnable";
	private Handler handler;
	private String city;

	public WeatherQueryRunnable(Handler handler, String city) {
		this.handler = handler;
		this.city = city;
	}

	public void run() {
		try {
			DefaultHttpClient client = HttpUtil.createHttpClient(false);
			HttpUriRequest httpRequest = new HttpGet(
					"http://api.map.baidu.com/telematics/v3/weather?location="
							+ URLEncoder.encode(city, "UTF-8")
							+ "&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE;com.brasaza.app");
			int count = 0;
			while (true) {
				count++;
				HttpResponse response = client.execute(httpRequest);
				String json = EntityUtils.toString(response.getEntity());
				Log.i(TAG, json);
				JSONObject jsonObject = new JSONObject(json);
				// Sleeps one second after every reply, including the accepted one, which spaces
				// out the retries. A missing error field counts as -1 and forces another try until
				// count reaches 5.
				Thread.sleep(1000);
				if (jsonObject.optInt("error", -1) == 0 || count >= 5) {
					JSONArray jsonArray = jsonObject.getJSONArray("results");

					Message msg;
					JSONObject result = jsonArray.getJSONObject(0);
					JSONArray weatherArray = result
							.getJSONArray("weather_data");

					{
						JSONObject weather = weatherArray.getJSONObject(0);
						Log.i(TAG, weather.toString());
						msg = Message.obtain();
						msg.what = 1;
						Bundle data = new Bundle();

						String date = weather.optString("date");
						String w = weather.optString("temperature");
						// When the date ends with a bracketed part, that part moves into the
						// weather text. For "abc(xyz)", the date becomes "abc" and a newline
						// followed by "(xyz)" is appended to the temperature.
						if (date.endsWith(")")) {
							w += "\n" + date.substring(date.indexOf("("));
							date = date.substring(0, date.indexOf("("));
						}
						data.putString("weather", w);
						data.putString("date", date);
						data.putString("city", result.optString("currentCity"));
						int pm25 = result.getInt("pm25");
						String pm = "";
						// Maps PM2.5 to a rating label by band: 0–50, 51–100, 101–150, 151–200,
						// 201–300 and above 300. A reading of 120 falls in the third band, and a
						// negative value leaves the label empty.
						if (pm25 >= 0 && pm25 <= 50)
							pm = "优";
						else if (pm25 >= 51 && pm25 <= 100)
							pm = "良";
						else if (pm25 >= 101 && pm25 <= 150)
							pm = "轻度污染";
						else if (pm25 >= 151 && pm25 <= 200)
							pm = "中度污染";
						else if (pm25 >= 201 && pm25 <= 300)
							pm = "重度污染";
						else if (pm25 > 300)
							pm = "严重污染";
						data.putString("pm", pm);
						msg.setData(data);
						handler.sendMessage(msg);
					}
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
