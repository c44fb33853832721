/*
 * Three location-driven Home checks. The first builds the weather card text and the weather
 * screen's pollution line from seeded server data. The second checks the city and latitude the app
 * uploads for the phone. The third checks that weather locating stops once the app's screens
 * close. For that last test the amap.location system property is set to 30.0,125.0 before login,
 * and WeatherHelper log lines are counted before and after ten seconds of idle main looper.
 */
package map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.weather.WeatherActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** J9: the Home weather card opens the weather of the phone's city; J10: the app uploads where the phone is. */
public class WeatherTest extends MapCase {

    @Test
    public void cityWeather() throws Exception {
        String phone = seedUser();
        server.mainScreen().weather("北京", json("city_name", "\"北京\"", "weather_short_name", "\"晴\"", "plate_number_limit", "\"\""));
        server.forecasts().put("北京", json("aqi", "{\"city\":{\"qlty\":\"良\",\"pm25\":\"35\"}}",
                "daily_forecast", "[{\"date\":\"2024-05-01\",\"cond\":{\"txt_d\":\"晴\"},\"tmp\":{\"max\":\"26\",\"min\":\"14\"}}]"));
        MainK7Activity main = login(phone);
        // The empty plate_number_limit is expected to appear as 不限行 after the city and the weather
        // in the card text.
        screens.waitFor(() -> find(main.getWindow().getDecorView(), "北京  晴    不限行") != null, 8000);
        screens.click(main.findViewById(R.id.weather));
        WeatherActivity weather = screens.await(WeatherActivity.class);
        // The seeded aqi values, pm25 35 and qlty 良, are expected to combine into "35 空气质量良".
        screens.waitFor(() -> text(weather, R.id.tv_pollution).equals("35 空气质量良"), 5000);
        assertEquals("35 空气质量良", text(weather, R.id.tv_pollution));
    }

    @Test
    public void locationUploadedAtStart() throws Exception {
        login(seedUser());
        screens.waitFor(() -> server.mainScreen().lastLocation(user) != null, 5000);
        assertEquals("北京市", server.mainScreen().lastLocation(user).getAsJsonObject().get("city").getAsString());
        // The uploaded latitude puts the phone 0.09° of latitude north of the car.
        assertEquals(CAR_LAT + 0.09, server.mainScreen().lastLocation(user).getAsJsonObject().get("latitude").getAsDouble(), 1e-6);
    }

    @Test
    public void locatingForTheWeatherStopsWhenTheAppClosesBeforeACityIsFound() throws Exception {
        // the phone is out at sea: its fixes name no city, so the weather card goes on waiting for one
        System.setProperty("amap.location", "30.0,125.0");
        login(seedUser());
        screens.waitFor(() -> !ShadowLog.getLogsForTag("WeatherHelper").isEmpty(), 5000);
        screens.close();
        // The first idle runs whatever the close posted, so the count taken next is a baseline.
        // Ten more idle seconds must add no WeatherHelper lines, meaning locating was not retried.
        shadowOf(Looper.getMainLooper()).idle();
        int logged = ShadowLog.getLogsForTag("WeatherHelper").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(logged, ShadowLog.getLogsForTag("WeatherHelper").size());
    }
}
