// Stands in for the app's back end: the weather forecast of a city (the weather screen's daily forecast and air).
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** A city's forecast as the weather screen reads it (WeatherResponse: aqi.city{qlty, pm25}, daily_forecast[]). */
public class Forecasts {

    private final Map<String, JsonObject> forecasts = new HashMap<>();

    Forecasts(StubServer server) {
        server.on("GET", "/common/lifeservice/weather/", c -> {
            JsonObject f = forecasts.get(c.query("city"));
            if (f == null) {
                c.fail(404, "暂无该城市天气");
            } else {
                c.ok(f);
            }
        });
    }

    public void put(String city, JsonObject forecast) {
        forecasts.put(city, forecast.deepCopy());
    }
}
