/*
 * Plugs BaseResponseConverter into Retrofit for responses and a Gson-based converter for request
 * bodies. Both are built from the shared Gson instance and an adapter for the requested type.
 */
package com.telmenex.klicenservice.rest.converter.baseResponseConverter;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.telmenex.klicenservice.rest.TelmenexClient;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 仿照Retrofit的写法，顺便处理{@see com.telmenex.klicenservice.rest.model.BaseResponse} 的401
 *
 */
public class BaseResponseConverterFactory extends Converter.Factory{

    /**
     * callback must be non-null; every converter built by this factory calls it on an unauthorized
     * response.
     */
    @NonNull
    public static Converter.Factory create(Gson gson, @NonNull TelmenexClient.Callback callback) {
        return new BaseResponseConverterFactory(gson, callback);
    }

    private final TelmenexClient.Callback callback;
    private final Gson gson;

    private BaseResponseConverterFactory(Gson gson, TelmenexClient.Callback callback) {
        this.gson = gson;
        this.callback = callback;
    }

    /**
     * This method never returns null, so it claims every response type, and Retrofit does not ask
     * any converter factory registered after this one.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // Each call builds a new converter with its own Stabilizer.
        return new BaseResponseConverter<>(gson, adapter, callback);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
