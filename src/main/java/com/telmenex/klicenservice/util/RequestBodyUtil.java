/*
 * Builds OkHttp request bodies for multipart fields and stores them in a caller-owned map keyed by
 * part name. Strings become text/plain, and files become image/jpeg.
 */
package com.telmenex.klicenservice.util;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyUtil {

    public static void putStringRequestBodyInMap(
            Map<String, RequestBody> map,
            String value,
            final String key) {

        RequestBody body = string2RequestBody(value);
        map.put(key, body);
    }

    public static void putImageRequestBodyInMap(
            Map<String, RequestBody> map,
            String filePath,
            final String key) {
        File file = new File(filePath);
        RequestBody body = RequestBody.create(
                MediaType.parse("image/jpeg"),
                file);

        // The key splices a closing quote and a filename attribute into the name, so inside a
        // quoted name header it reads name="key";filename="photo.jpg". The JPEG type is fixed
        // whatever the file's extension.
        map.put(key + "\";filename=\"" + file.getName(), body);
    }

    private static RequestBody string2RequestBody(String value) {
        return RequestBody.create(
                MediaType.parse("text/plain"),
                value);
    }

    private static RequestBody file2RequestBody(String filePath) {
        File file = new File(filePath);
        return RequestBody.create(
                MediaType.parse("image/jpeg"),
                file);
    }
}
