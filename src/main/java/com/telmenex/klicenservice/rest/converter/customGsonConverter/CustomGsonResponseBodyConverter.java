/*
 * Rewrites a response of the form {code, msg, data} into one flat JSON object and reads it with
 * the Gson adapter. The fields inside data are spliced in next to code and msg. Example:
 * {"code":0,"msg":"ok","data":{"id":5}} becomes {"code":0,"msg":"ok","id":5}.
 */
package com.telmenex.klicenservice.rest.converter.customGsonConverter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 仿照Retrofit2 GsonResponseBodyConverter 的写法，把data中的字段展开到与code、msg同一层后再解析
 *
 */
final class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    CustomGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    // 去掉开头的一个 { 和结尾的一个 }
    private String replaceStr(String input) {
        // Example: "{\"a\":{\"b\":1}}" becomes "\"a\":{\"b\":1}". One brace at the start and one at
        // the end are stripped, and inner braces stay.
        Pattern p = Pattern.compile("^\\{|\\}$");
        Matcher m = p.matcher(input);
        return m.replaceAll("");
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // Reads the whole body into memory, which string() can do only once.
            String data = value.string();
            StringBuilder stringBuilder = new StringBuilder();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not a JSON object becomes an IOException, which Retrofit reports
                // as a failed call.
                throw new IOException(e);
            }
            // A missing code becomes 0 and a missing msg becomes the empty string. Top-level keys
            // other than code, msg and data are dropped.
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            String dataString = replaceStr(jsonObject.optString("data"));
            // JSONObject.quote escapes msg, so quotes or backslashes in it keep the rebuilt JSON
            // valid.
            stringBuilder.append("{").append("\"code\":").append(code).append(",").append("\"msg\":").append(JSONObject.quote(msg));
            // A missing data key gives an empty string, so nothing is appended; example:
            // {"code":1,"msg":"x"} stays {"code":1,"msg":"x"}.
            if (!dataString.isEmpty()) {
                stringBuilder.append(",").append(dataString);
            }
            stringBuilder.append("}");
            StringReader reader = new StringReader(stringBuilder.toString());
            JsonReader jsonReader = new JsonReader(reader);
            return adapter.read(jsonReader);
        } finally {
            // Closes the body whether parsing succeeds or throws.
            value.close();
        }
    }
}
