/*
 * Mirrors a weather answer holding the city's air quality under aqi.city and a list of daily
 * forecasts, each with a date, a condition icon and text, and the highest and lowest temperature.
 * All values are strings as received, nested in static classes with only getters and setters.
 */
package com.telmenex.klicenservice.rest.model;

import java.util.List;

/**
 * Air quality and the daily forecast of a city
 */
public class WeatherResponse {

    /**
     * Null when the answer has no aqi block, so check aqi and then its city before reading qlty or
     * pm25.
     */
    private AqiBean aqi;
    /**
     * Kept in the order received; nothing here sorts by date, so the first entry is today only if
     * it arrives first.
     */
    private List<DailyForecast> daily_forecast;

    public AqiBean getAqi() {
        return aqi;
    }

    public void setAqi(AqiBean aqi) {
        this.aqi = aqi;
    }

    public List<DailyForecast> getDaily_forecast() {
        return daily_forecast;
    }

    public void setDaily_forecast(List<DailyForecast> daily_forecast) {
        this.daily_forecast = daily_forecast;
    }

    public static class AqiBean {

        private CityBean city;

        public CityBean getCity() {
            return city;
        }

        public void setCity(CityBean city) {
            this.city = city;
        }

        /**
         * qlty is the air quality text (优, 良 ...)
         */
        public static class CityBean {

            private String qlty;
            /**
             * PM2.5 reading as text, e.g. "35"; parse it before comparing it with a number.
             */
            private String pm25;

            public String getQlty() {
                return qlty;
            }

            public void setQlty(String qlty) {
                this.qlty = qlty;
            }

            public String getPm25() {
                return pm25;
            }

            public void setPm25(String pm25) {
                this.pm25 = pm25;
            }
        }
    }

    /**
     * Forecast of one day (date yyyy-MM-dd)
     */
    public static class DailyForecast {

        /**
         * Plain text in that fixed-width pattern, so string order matches date order, but nothing
         * here turns it into a date type.
         */
        private String date;
        private CondBean cond;
        private TmpBean tmp;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public CondBean getCond() {
            return cond;
        }

        public void setCond(CondBean cond) {
            this.cond = cond;
        }

        public TmpBean getTmp() {
            return tmp;
        }

        public void setTmp(TmpBean tmp) {
            this.tmp = tmp;
        }

        /**
         * Weather of the day: icon path and text
         */
        public static class CondBean {

            private String new_icon;
            private String txt_d;

            public String getNew_icon() {
                return new_icon;
            }

            public void setNew_icon(String new_icon) {
                this.new_icon = new_icon;
            }

            public String getTxt_d() {
                return txt_d;
            }

            public void setTxt_d(String txt_d) {
                this.txt_d = txt_d;
            }
        }

        /**
         * Highest and lowest temperature, ℃
         */
        public static class TmpBean {

            /**
             * Both bounds are strings, e.g. max "30" and min "21"; parse them first to get a
             * spread such as 9.
             */
            private String max;
            private String min;

            public String getMax() {
                return max;
            }

            public void setMax(String max) {
                this.max = max;
            }

            public String getMin() {
                return min;
            }

            public void setMin(String min) {
                this.min = min;
            }
        }
    }
}
