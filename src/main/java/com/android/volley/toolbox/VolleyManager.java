/*
 * Holds one lazily built Volley queue and an image loader backed by a small in-memory bitmap
 * cache, and builds JSON and Gson requests that callers then hand to executeRequest. The factories
 * pass each url through BackendUrl.of and set the given tag. They route headers through headersOf,
 * so a null map is sent as no headers. getInstance must run before the instance methods; the
 * static executeRequest does both in one call. GsonRequest turns the response body into the
 * caller's class and passes the object to the listener on delivery.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telmenex.base.http.BackendUrl;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * The app's one Volley request queue and image loader, and factories for its JSON and Gson
 * requests. Every request goes to the back end set by backend.url (BackendUrl).
 */
public class VolleyManager {

    /**
     * Built on the first getInstance call and kept for the process; the context passed in is not
     * stored.
     */
    private static VolleyManager instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleyManager(Context context) {
        // Uses the application context so the queue, which outlives any screen, does not keep an
        // activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // The support LruCache counts entries by default, so this keeps at most 20 bitmaps
            // whatever their size; the 21st put evicts the least recently used one.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                // A null return makes ImageLoader fetch the image through the queue and then call
                // putBitmap with the result.
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized so two threads calling at the same moment build one queue, not two; context is
     * only used on that first call and ignored afterwards.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    public <T> Request<T> executeRequest(Request<T> request) {
        // The same request object comes back, so the caller can keep it to cancel it later.
        return requestQueue.add(request);
    }

    public static <T> Request<T> executeRequest(Context context, Request<T> request) {
        return getInstance(context).executeRequest(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** Shows a short network-error toast. */
    public static class DefaultErrorListener implements Response.ErrorListener {
        private final Context context;

        public DefaultErrorListener(Context context) {
            this.context = context;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The error itself is neither shown nor logged; every failure gives the same message.
            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both request kinds return their headers through here, so a null map becomes an empty,
     * immutable one rather than a null.
     */
    private static Map<String, String> headersOf(Map<String, String> headers) {
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    public static class RequestFactory {

        public static Request<JSONObject> createGetRequest(String url, Response.Listener<JSONObject> listener,
                                                           Response.ErrorListener errorListener, String tag) {
            // The forms without a headers argument pass null, which headersOf turns into no
            // headers.
            return createGetRequest(url, listener, errorListener, null, tag);
        }

        public static Request<JSONObject> createGetRequest(String url, Response.Listener<JSONObject> listener,
                                                           Response.ErrorListener errorListener,
                                                           Map<String, String> headers, String tag) {
            // A GET has no body, so null goes in as the JSON body.
            return createJsonRequest(Request.Method.GET, url, null, listener, errorListener, headers, tag);
        }

        public static Request<JSONObject> createPostJsonRequest(String url, JSONObject body,
                                                                Response.Listener<JSONObject> listener,
                                                                Response.ErrorListener errorListener, String tag) {
            return createPostJsonRequest(url, body, listener, errorListener, null, tag);
        }

        public static Request<JSONObject> createPostJsonRequest(String url, JSONObject body,
                                                                Response.Listener<JSONObject> listener,
                                                                Response.ErrorListener errorListener,
                                                                Map<String, String> headers, String tag) {
            return createJsonRequest(Request.Method.POST, url, body, listener, errorListener, headers, tag);
        }

        private static Request<JSONObject> createJsonRequest(int method, String url, JSONObject body,
                                                             Response.Listener<JSONObject> listener,
                                                             Response.ErrorListener errorListener,
                                                             final Map<String, String> headers, String tag) {
            // The anonymous subclass exists only to supply headers; final on the headers parameter
            // is what lets this inner class read it.
            JsonObjectRequest request = new JsonObjectRequest(method, BackendUrl.of(url), body, listener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headersOf(headers);
                }
            };
            request.setTag(tag);
            return request;
        }
    }

    public static class GsonRequestFactory {

        public static <T> Request<T> createGetRequest(String url, Response.Listener<T> listener, Class<T> clazz,
                                                      Response.ErrorListener errorListener,
                                                      Map<String, String> headers, String tag) {
            // Unlike RequestFactory there is no form without headers; null is accepted and sent as
            // no headers.
            GsonRequest<T> request = new GsonRequest<>(Request.Method.GET, BackendUrl.of(url), clazz, headers, listener, errorListener);
            request.setTag(tag);
            return request;
        }
    }

    /** A request whose JSON answer Gson reads into clazz. */
    private static class GsonRequest<T> extends Request<T> {
        /**
         * Each request builds its own Gson instance.
         */
        private final Gson gson = new Gson();
        private final Class<T> clazz;
        private final Map<String, String> headers;
        private final Response.Listener<T> listener;

        GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                    Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.clazz = clazz;
            this.headers = headers;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return headersOf(headers);
        }

        @Override
        protected void deliverResponse(T response) {
            // Runs only after parseNetworkResponse returned a success; a ParseError goes to the
            // error listener given to super instead.
            listener.onResponse(response);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the response's Content-Type header, with Volley's default
                // when none is given.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                // An empty body makes fromJson return null, which is still delivered as a success;
                // the cache entry built from the response headers lets the queue's cache answer
                // later identical requests.
                return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JsonSyntaxException e) {
                // Both an unknown charset and JSON that does not fit clazz reach the error
                // listener as a ParseError instead of being thrown.
                return Response.error(new ParseError(e));
            }
        }
    }
}
