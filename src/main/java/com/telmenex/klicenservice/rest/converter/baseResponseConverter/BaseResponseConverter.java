/*
 * Converts a Retrofit response body with a Gson adapter and then checks whether the result is a
 * BaseResponse that reports unauthorized. In that case it fails the call with
 * UnauthorizedException. Before that, it runs the client callback only when the Stabilizer allows
 * it.
 */
package com.telmenex.klicenservice.rest.converter.baseResponseConverter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.telmenex.base.helper.Stabilizer;
import com.telmenex.klicenservice.rest.TelmenexClient;
import com.telmenex.klicenservice.rest.model.BaseResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 仿照Retrofit2 GsonResponseBodyConverter 的写法，顺便处理{@see com.telmenex.klicenservice.rest.model.BaseResponse} 的401
 *
 */
final class BaseResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final TelmenexClient.Callback callback;
    /**
     * Each converter has its own Stabilizer, so the gating applies per converter instance.
     */
    private Stabilizer stabilizer;

    BaseResponseConverter(Gson gson, TypeAdapter<T> adapter, TelmenexClient.Callback callback) {
        this.gson = gson;
        this.adapter = adapter;
        this.callback = callback;
        stabilizer = new Stabilizer();
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        T baseResponse;
        try {
            baseResponse = adapter.read(jsonReader);
            // Runs inside the try block, so the body is closed even when the 401 check throws.
            checkBaseResponse401(baseResponse, value);
        } finally {
            value.close();
        }
        return baseResponse;
    }

    private void checkBaseResponse401(T baseResponse, ResponseBody value) throws UnauthorizedException {
        if (baseResponse instanceof BaseResponse) {
            // The cast is unchecked; only the isUnauthorized flag is read.
            boolean is401 = ((BaseResponse<T>) baseResponse).isUnauthorized();
            if (is401) {
                // The callback runs only when stabilizer.check() passes, and actived() is called
                // first. The exception below is thrown either way.
                if (stabilizer.check()) {
                    stabilizer.actived();
                    callback.processWhenBaseResponse401();
                }
                throw new UnauthorizedException(value);
            }
        }
    }
}
