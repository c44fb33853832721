/*
 * Turns a JSON response string into an object of the requested type with Gson. Null or empty input
 * comes back unchanged, and any parse failure prints its stack trace and yields null.
 */
package com.telmenex.base.http.parser;

import com.google.gson.Gson;
import com.telmenex.constant.Util;

import java.lang.reflect.Type;

public class JsonResponseParser extends ResponseParser {
    @Override
    public Object parse(String json, Type type) {
        try {
            if (Util.INSTANCE.isNullOrEmpty(json)) {
                return json;
            }

            return new Gson().fromJson(json, type);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public Object parseGetVehicleDetailResponse(String json, Type type) {
        try {
            if (Util.INSTANCE.isNullOrEmpty(json)) {
                return json;
            }

            // Rewrites an empty-string insurance_due_date into the number 0 before parsing, e.g.
            // {"insurance_due_date":""} becomes {"insurance_due_date":0}.
            if (json.contains("\"insurance_due_date\":\"\"")) {
                json = json.replace("\"insurance_due_date\":\"\"", "\"insurance_due_date\":0");
            }

            return new Gson().fromJson(json, type);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
