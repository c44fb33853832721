/*
 * Mirrors a weather answer as nested objects: the current forecast with condition, temperature and
 * wind, the restriction with the controlled plate digits, and the suggestion block of life
 * indexes, each split into a short and a long text. Every nested class has only fields, getters
 * and setters, and any part missing from the input stays null, so callers walk the tree with null
 * checks at each level.
 */
package com.telmenex.klicenservice.rest.model;

/**
 * Weather of a city now, the plate numbers restricted today and the life indexes
 */
public class WeatherDetailsResponse {

    /**
     * Named hourly_forecast but typed as one object, not a list, so it carries a single forecast.
     */
    private HourlyForecast hourly_forecast;
    private Restriction restriction;
    private Suggestion suggestion;

    public HourlyForecast getHourly_forecast() {
        return hourly_forecast;
    }

    public void setHourly_forecast(HourlyForecast hourly_forecast) {
        this.hourly_forecast = hourly_forecast;
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    public Suggestion getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(Suggestion suggestion) {
        this.suggestion = suggestion;
    }

    public static class HourlyForecast {

        private Cond cond;
        /**
         * Temperature kept as text; parse it before arithmetic, e.g. "23" to 23.
         */
        private String tmp;
        private Wind wind;

        public Cond getCond() {
            return cond;
        }

        public void setCond(Cond cond) {
            this.cond = cond;
        }

        public String getTmp() {
            return tmp;
        }

        public void setTmp(String tmp) {
            this.tmp = tmp;
        }

        public Wind getWind() {
            return wind;
        }

        public void setWind(Wind wind) {
            this.wind = wind;
        }

        /**
         * Weather code and text
         */
        public static class Cond {

            /**
             * Code and text arrive as two separate strings; nothing here maps the code to the
             * text.
             */
            private String code;
            private String txt;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getTxt() {
                return txt;
            }

            public void setTxt(String txt) {
                this.txt = txt;
            }
        }

        /**
         * Wind force
         */
        public static class Wind {

            private String sc;

            public String getSc() {
                return sc;
            }

            public void setSc(String sc) {
                this.sc = sc;
            }
        }
    }

    /**
     * Restricted last digits, comma separated
     */
    public static class Restriction {

        /**
         * One string for all digits, e.g. "1,6"; split on commas to get each digit, and expect
         * null when the input has no restriction entry.
         */
        private String control_number;

        public String getControl_number() {
            return control_number;
        }

        public void setControl_number(String control_number) {
            this.control_number = control_number;
        }
    }

    /**
     * Life indexes: car wash, dressing, comfort, travel, sport, UV, flu
     */
    public static class Suggestion {

        /**
         * Each of the seven indexes is its own field of the shared TxtBrf type, so any one of them
         * may be null on its own when the input lacks it.
         */
        private TxtBrf cw;
        private TxtBrf drsg;
        private TxtBrf comf;
        private TxtBrf trav;
        private TxtBrf sport;
        private TxtBrf uv;
        private TxtBrf flu;

        public TxtBrf getCw() {
            return cw;
        }

        public void setCw(TxtBrf cw) {
            this.cw = cw;
        }

        public TxtBrf getDrsg() {
            return drsg;
        }

        public void setDrsg(TxtBrf drsg) {
            this.drsg = drsg;
        }

        public TxtBrf getComf() {
            return comf;
        }

        public void setComf(TxtBrf comf) {
            this.comf = comf;
        }

        public TxtBrf getTrav() {
            return trav;
        }

        public void setTrav(TxtBrf trav) {
            this.trav = trav;
        }

        public TxtBrf getSport() {
            return sport;
        }

        public void setSport(TxtBrf sport) {
            this.sport = sport;
        }

        public TxtBrf getUv() {
            return uv;
        }

        public void setUv(TxtBrf uv) {
            this.uv = uv;
        }

        public TxtBrf getFlu() {
            return flu;
        }

        public void setFlu(TxtBrf flu) {
            this.flu = flu;
        }

        /**
         * An index in short (brf) and in full (txt)
         */
        public static class TxtBrf {

            private String brf;
            private String txt;

            public String getBrf() {
                return brf;
            }

            public void setBrf(String brf) {
                this.brf = brf;
            }

            public String getTxt() {
                return txt;
            }

            public void setTxt(String txt) {
                this.txt = txt;
            }
        }
    }
}
