/*
 * Wraps a nested Data holder of two whole-number deltas inside the response envelope that
 * CommonHttpResponse supplies; data stays null until set, so a caller checks getData() before
 * reading either delta.
 */
package com.telmenex.klicenservice.Response;

/**
 * Details of a vehicle (legacy api): days left to the insurance and the annual survey
 */
public class GetVehicleDetailResponse extends CommonHttpResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Primitive ints default to 0, so an unset delta reads the same as a delta of zero days.
         */
        private int insurance_delta;
        private int annual_survey_delta;

        public int getInsurance_delta() {
            return insurance_delta;
        }

        public void setInsurance_delta(int insurance_delta) {
            this.insurance_delta = insurance_delta;
        }

        public int getAnnual_survey_delta() {
            return annual_survey_delta;
        }

        public void setAnnual_survey_delta(int annual_survey_delta) {
            this.annual_survey_delta = annual_survey_delta;
        }
    }
}
