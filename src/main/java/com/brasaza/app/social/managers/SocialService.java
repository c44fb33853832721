/*
 * Static client for a social travel backend: travel lists and details, travel nodes and their
 * photos, follow relations, praise, comments, home background images and hot search keys. Most
 * methods build either a Volley request or one of the base ticket executors, attach the user's
 * ticket, send the request and report back through a listener made for that operation. Failures
 * are usually turned into null, false, -1 or zero instead of exceptions. unFollow and
 * getRelationNumber first call getRelationBetweenUser and act on its result.
 * uploadPostTravelNodePhoto is the only synchronous method: it blocks and returns the raw OkHttp
 * response.
 */
package com.brasaza.app.social.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleyManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmenex.base.TicketUtil;
import com.telmenex.base.http.BackendUrl;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.DeleteWithTicketExecutor;
import com.telmenex.base.http.executor.GetExecutor;
import com.telmenex.base.http.executor.PostWithTicketExecutor;
import com.telmenex.base.http.executor.PutWithTicketExecutor;
import com.telmenex.base.http.models.Pageable;
import com.telmenex.constant.BitmapCompressUtil;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.logex.Log;
import com.brasaza.app.maintenance.Managers.TicketTokenManager;
import com.brasaza.app.models.EndTravelRequest;
import com.brasaza.app.social.models.CommentItem;
import com.brasaza.app.social.models.PhotoList;
import com.brasaza.app.social.models.RelationBetweenUser;
import com.brasaza.app.social.models.RelationList;
import com.brasaza.app.social.models.SocialQuickSearch;
import com.brasaza.app.social.models.TravelList;
import com.brasaza.app.social.models.request.PostCommentRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialService {

    /**
     * Fully qualified class name, used as the tag for every log call in this class.
     */
    public static final String TAG = SocialService.class.getName();

    /**
     * The caller supplies the whole URI, so it chooses which list, filter or page to load; the
     * response is parsed into TravelList and any Volley error is passed on as null.
     */
    public static void loadSocialTravelList(final Context context, String uri, String requestTag, final OnLoadTravelListResultListener listener) {
        Log.i(TAG, "load travel list:" + uri);

        Request<TravelList> request = VolleyManager.GsonRequestFactory.createGetRequest(uri, new Response.Listener<TravelList>() {
            @Override
            public void onResponse(TravelList response) {
                listener.onResult(response);
            }
        }, TravelList.class, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResult(null);
            }
        }, TicketTokenManager.getTicketTokenMap(context), requestTag);
        // The tag lets Volley's tag-based cancellation find this request, and turning caching off
        // makes every call go to the network instead of reusing a cached list.
        request.setTag(requestTag);
        request.setShouldCache(false);
        VolleyManager.executeRequest(context, request);
    }

    /**
     * The detail URI is built by appending the id and a trailing slash to the travel path, so id
     * 42 gives ".../travel/42/".
     */
    public static void loadTravelDetail(final Context context, long id, String requestTag, final OnLoadTravelDetailResultListener listener) {
        String uri = "http://api.backend.example/social/travel/" + id + "/";
        Log.i(TAG, "load travel detail:" + uri);

        Request<TravelList.Travel> request = VolleyManager.GsonRequestFactory.createGetRequest(uri, new Response.Listener<TravelList.Travel>() {
            @Override
            public void onResponse(TravelList.Travel response) {
                listener.onResult(response);
            }
        }, TravelList.Travel.class, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the list loads, a failed detail load also shows a short toast saying the
                // travel could not be loaded, before the listener gets null.
                ToastUtil.showShortToast(context, "无法加载该游迹");
                listener.onResult(null);
            }
        }, TicketTokenManager.getTicketTokenMap(context), requestTag);
        request.setTag(requestTag);
        request.setShouldCache(false);
        VolleyManager.executeRequest(context, request);
    }

    /**
     * Same pattern as loadSocialTravelList, but the response is parsed as RelationList; errors
     * become null.
     */
    public static void loadRelationList(final Context context, String uri, String requestTag, final OnLoadRelationListResultListener listener) {
        Request<RelationList> request = VolleyManager.GsonRequestFactory.createGetRequest(uri, new Response.Listener<RelationList>() {
            @Override
            public void onResponse(RelationList response) {
                listener.onResult(response);
            }
        }, RelationList.class, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResult(null);
            }
        }, TicketTokenManager.getTicketTokenMap(context), requestTag);
        request.setTag(requestTag);
        request.setShouldCache(false);
        VolleyManager.executeRequest(context, request);
    }


    /**
     * Unlike the other loads, this passes a null header map, so no ticket is attached to the photo
     * list request.
     */
    public static void loadSocialPhotoList(Context context, String uri, String requestTag, final OnLoadPhotoListResultListener listener) {
        Request<PhotoList> request = VolleyManager.GsonRequestFactory.createGetRequest(uri, new Response.Listener<PhotoList>() {
            @Override
            public void onResponse(PhotoList response) {
                listener.onResult(response);
            }
        }, PhotoList.class, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResult(null);
            }
        }, null, requestTag);
        request.setTag(requestTag);
        request.setShouldCache(false);
        VolleyManager.executeRequest(context, request);
    }

    /**
     *
     * 上传游迹信息
     *
     * @param context 上下文
     * @param travel 游迹
     * @param listener 回调
     */
    public static void uploadTravel(final Context context, final TravelList.Travel travel, String requestTag, final OnPostTravelResultListener listener) {
        // The travel is turned into JSON with Gson and then into an org.json object so that fields
        // can be removed before sending; if that fails, a toast is shown and the method returns
        // without calling the listener.
        final Gson gson = new Gson();
        JSONObject jobj = null;
        try {
            JSONObject obj = new JSONObject(gson.toJson(travel));
            jobj = obj;
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showShortToast(context, "数据创建失败");
            return;
        }

        Log.d(TAG, jobj.toString());
        Request<JSONObject> request = null;
        // A positive id means the travel already exists and is updated with PUT to its own path;
        // an id of zero or less means it is created with POST to the collection path.
        if(travel.getId() > 0) {
            String url = "http://api.backend.example/social/travel/" + travel.getId() + "/";
            // On update, vehicle and thumb_cover are never sent, and cover is dropped when it
            // already holds an http URL, so only a cover that is not yet a URL goes back in the
            // body.
            jobj.remove("vehicle");
            if(travel.getCover().startsWith("http"))
                jobj.remove("cover");
            jobj.remove("thumb_cover");
            // Headers are supplied by overriding getHeaders, which Volley calls while sending, so
            // the ticket map is read at send time rather than when the request is built.
            request = new  JsonObjectRequest(
                    Request.Method.PUT,
                    BackendUrl.of(url),
                    jobj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, response.toString());
                            // The JSON reply is turned back into a Travel with the same Gson
                            // instance, so the caller gets the server's version, including any id
                            // it assigned.
                            listener.onResult(gson.fromJson(response.toString(), TravelList.Travel.class));
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.onResult(null);
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return TicketTokenManager.getTicketTokenMap(context);
                }
            };

            request.setTag(requestTag);

        } else {
            String uri = "http://api.backend.example/social/travel/";
            Log.i(TAG, "upload travel:" + uri);
            // The create path goes through the factory helper, which takes the ticket map
            // directly; like the update path, errors reach the listener as null.
            request = VolleyManager.RequestFactory.createPostJsonRequest(uri, jobj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, response.toString());
                    listener.onResult(gson.fromJson(response.toString(), TravelList.Travel.class));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onResult(null);
                }
            }, TicketTokenManager.getTicketTokenMap(context), requestTag);
            request.setTag(requestTag);
            request.setShouldCache(false);
        }
        // Both branches end here, so exactly one request (PUT or POST) is sent for each call that
        // gets past serialization.
        VolleyManager.executeRequest(context, request);
    }

    /**
     * With FIT_XY, Volley scales the decoded bitmap to fill the vieww by viewh box without keeping
     * the aspect ratio; a zero for either side keeps the image's own size on that side.
     */
    public static void downloadImage(Context context, String url, int vieww, int viewh, final OnDownloadImageResultListener listener) {
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                listener.onResult(response);
            }
        }, vieww, viewh, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResult(null);
            }
        });
        // No tag is set here, so tag-based cancellation does not match this image request.
        VolleyManager.getInstance(context).executeRequest(request);
    }

    /**
     *
     * 关注某个用户
     *
     */
    public static void followTo(final Context context, final int userID, final String requestTag, final OnFollowUserResultListener onFollowUserResultListener) {
        // Follows a user by POSTing a body of the form {"focus_on": userID} to the relation
        // collection.
        final JSONObject jsonObjectFollow = new JSONObject();

        try {
            jsonObjectFollow.put("focus_on", userID);
        } catch (JSONException e){
            onFollowUserResultListener.onResult(-1, false);
        }


        String targetURL = "http://api.backend.example/social/relation/";

        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createPostJsonRequest(targetURL
                , jsonObjectFollow
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On success the listener gets the new relation's id and whether the follow is
                    // now mutual, read from the "id" and "is_mutual" fields.
                    onFollowUserResultListener.onResult(response.getInt("id"), response.getBoolean("is_mutual"));
                }catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors are reported as relation id -1 and not mutual.
                onFollowUserResultListener.onResult(-1, false);
            }
        }, TicketTokenManager.getTicketTokenMap(context), requestTag));
    }

    /**
     * Unfollowing takes two requests: the relation between the users is looked up first to get its
     * relation id, and then that relation is deleted.
     */
    public static void unFollow(final Context context, final int userID, final String requestTag, final OnUnFollowUserResultListener onUnFollowUserResultListener) {

        // 先查询关系ID，再删除该关系
        getRelationBetweenUser(context, userID, requestTag, new OnGetRelationBetweenUserResultListener() {
            @Override
            public void onResult(RelationBetweenUser relationBetweenUser) {
                // If the lookup failed, false is reported and no DELETE is sent.
                if (relationBetweenUser == null) {
                    onUnFollowUserResultListener.onResult(false);
                }
                else {

                    // The relation id from the lookup goes into the path, so relation 15 is
                    // deleted at ".../relation/15/".
                    String targetUrl = "http://api.backend.example/social/relation/" + relationBetweenUser.getRelation_id() +"/";
                    new DeleteWithTicketExecutor().setContext(context)
                            .setUrl(targetUrl)
                            .setListener(new OnRequestCompletedListener() {
                                @Override
                                public void completed(Object result) {
                                    // Success means the delete executor returned a non-null
                                    // result.
                                    onUnFollowUserResultListener.onResult(result != null);
                                }
                            })
                            .setTag(requestTag)
                            .setResponseType(Object.class)
                            .execute();
                }
            }
        });
    }

    /**
     * Praising is a PUT with no body to the travel's praise path; %d formats the long id, so
     * travel 9 gives ".../travel/9/praise/".
     */
    public static void praiseTo(final Context context, final long travelID, final OnPraiseTravelResultListener onPraiseTravelResultListener) {
        String targetURL = String.format("http://api.backend.example/social/travel/%d/praise/",travelID);

        new PutWithTicketExecutor().setContext(context)
                .setUrl(targetURL)
                .setResponseType(Object.class)
                .setListener(new OnRequestCompletedListener() {
                    @Override
                    public void completed(Object result) {
                        // Success means the executor passed back a non-null result.
                        onPraiseTravelResultListener.onResult(result != null);
                    }
                })
                .execute();
    }

    /**
     * Uses the same praise path as praiseTo but with DELETE, so the two methods toggle the same
     * resource.
     */
    public static void unPraise(final Context context, final long travelID, final OnUnPraiseTravelResultListener onUnPraiseTravelResultListener) {
        String targetURL = String.format("http://api.backend.example/social/travel/%d/praise/", travelID);

        new DeleteWithTicketExecutor().setContext(context)
                .setUrl(targetURL)
                .setResponseType(Object.class)
                .setListener(new OnRequestCompletedListener() {
                    @Override
                    public void completed(Object result) {
                        onUnPraiseTravelResultListener.onResult(result != null);
                    }
                })
                .execute();

    }
    /**
     *
     * 根据userID获取用户间关系
     *
     */
    public static void getRelationBetweenUser(final Context context, int userID, final String requestTag,  final OnGetRelationBetweenUserResultListener listener) {
        // simple=true asks for the short relation summary; userID 7 gives the query
        // "?user_id=7&simple=true". The result feeds both unFollow and getRelationNumber.
        String targetURL = String.format("http://api.backend.example/social/relation/?user_id=%d&simple=true", userID);

        Request<RelationBetweenUser> request = VolleyManager.GsonRequestFactory.createGetRequest(targetURL, new Response.Listener<RelationBetweenUser>() {
            @Override
            public void onResponse(RelationBetweenUser response) {
                listener.onResult(response);
            }
        }, RelationBetweenUser.class, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResult(null);
            }
        }, TicketTokenManager.getTicketTokenMap(context), requestTag);
        request.setTag(requestTag);
        request.setShouldCache(false);
        VolleyManager.executeRequest(context, request);
    }

    /**
     * 获得粉丝和关注个数
     */
    public static void getRelationNumber(final Context context, final int userID, final String requestTag, final OnGetRelationNumberResultListener onGetRelationNumberResultListener)
    {
        // Reuses the relation lookup and forwards only the focus and fan counts; a failed lookup
        // is reported as 0 and 0, the same as a user with no relations.
        getRelationBetweenUser(context, userID, requestTag, new OnGetRelationBetweenUserResultListener() {
            @Override
            public void onResult(RelationBetweenUser relationBetweenUser) {
                if (relationBetweenUser == null)
                    onGetRelationNumberResultListener.onResult(0, 0);
                else
                    onGetRelationNumberResultListener.onResult(relationBetweenUser.getFocus_number(), relationBetweenUser.getFans_number());
            }
        });
    }

    /**
     *
     * 上传游迹节点
     *
     */
    public static void uploadTravelNode(Context context, final TravelList.Travel.Node node, String requestTag, final OnPostTravelNodeResultListener listener) {
        // Posts one travel node, serialized with Gson, to the node collection.
        Gson gson = new Gson();
        JSONObject jsobj = null;
        try {
            jsobj = new JSONObject(gson.toJson(node));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "http://api.backend.example/social/travel/node/";
        Request<JSONObject> request = VolleyManager.RequestFactory.createPostJsonRequest(url, jsobj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The server's id is written back into the same node object the caller passed in,
                // or -1 if the reply has no id field, and that object is then handed to the
                // listener.
                node.setId(response.optLong("id", -1));
                listener.onResult(node);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResult(null);
            }
        }, TicketTokenManager.getTicketTokenMap(context), requestTag);
        request.setTag(requestTag);
        request.setShouldCache(false);
        VolleyManager.executeRequest(context, request);
    }

    /**
     *
     * 上传游迹图片
     *
     */
    public static okhttp3.Response uploadPostTravelNodePhoto(Context context, TravelList.Travel.Node.Photo photo, String requestTag) {
        // Blocks the calling thread until the upload finishes, so it must not run on Android's
        // main thread. It returns null when the file is missing, cannot be decoded, the JSON
        // cannot be built or the call throws; otherwise the caller owns the OkHttp response and
        // should close it.
        JSONObject jobj = null;
        try {
            jobj = new JSONObject();
            jobj.put("node", photo.getNode());
            // The creation time is sent in whole seconds, so 12345678 milliseconds becomes 12345.
            jobj.put("create_time", System.currentTimeMillis() / 1000);

            // Index 0 of the array from BitmapUtil.getLatlong is sent as latitude and index 1 as
            // longitude.
            float[] latlong = BitmapUtil.getLatlong(photo.getPhoto());
            jobj.put("latitude", latlong[0]);
            jobj.put("longitude", latlong[1]);
            File fil = new File(photo.getPhoto());
            if(fil == null || fil.exists() == false)
                return null;
            Bitmap bitmap = null;
            // Files up to 500 * 1024 = 512000 bytes are decoded as they are; a 600 KB file goes
            // through BitmapCompressUtil first.
            if(fil.length() <= 500 * 1024)
                bitmap = BitmapFactory.decodeFile(photo.getPhoto());
            else
                bitmap = BitmapCompressUtil.doCommonCompress(photo.getPhoto());
            if(bitmap == null)
                return null;

            // Width and height are taken from the decoded bitmap, so after compression they
            // describe the image actually sent, not the original file.
            jobj.put("width", bitmap.getWidth());
            jobj.put("height", bitmap.getHeight());

            // Android's Base64.DEFAULT adds line breaks to the output; they travel inside the JSON
            // string as escaped newlines.
            String jimgBase64 = Base64.encodeToString(BitmapUtil.Bitmap2Bytes(bitmap), Base64.DEFAULT);
            jobj.put("photo", jimgBase64);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        String url = "http://api.backend.example/social/travel/node/photo/";


        // A new client is built for each call, with 60-second connect, read and write timeouts to
        // allow for the large base64 body.
        OkHttpClient client = (new OkHttpClient.Builder())
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jobj.toString());
        okhttp3.Request request = (new okhttp3.Request.Builder())
                .url(BackendUrl.of(url))
                .addHeader("cookie", "ticket=" + TicketUtil.getTicketToken(context))
                .post(body)
                .build();
        okhttp3.Response response = null;
        try {
            // Any exception from the call is printed and leaves response null, which is what the
            // caller then gets.
            response = client.newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     *
     * 获得用户空间背景图
     *
     */
    public static void getHomeBackgroundImage(final Context context, final int userID, final String requestTag, final OnGetHomeBackgroundResultListener onGetHomeBackgroundResultListener) {

        // The background belongs to a user, so the user id goes into the path; userID 3 gives
        // ".../background/3/".
        String targetURL = String.format("http://api.backend.example/social/background/%d/", userID);

        VolleyManager.getInstance(context).executeRequest(VolleyManager.RequestFactory.createGetRequest(targetURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only the "background_photo" string is passed on; if the field is missing,
                    // the exception is caught and null is reported, as on a network error.
                    onGetHomeBackgroundResultListener.onResult(response.getString("background_photo"));
                }catch (Exception e) {
                    onGetHomeBackgroundResultListener.onResult(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGetHomeBackgroundResultListener.onResult(null);
            }
        }, TicketTokenManager.getTicketTokenMap(context), requestTag));
    }

    /**
     *
     * 上传空间背景图
     *
     */
    public static void uploadBackgroundImage(final Context context, final int userID, final Bitmap photo, String requestTag, final OnUploadHomeBackgroundResultListener onUploadHomeBackgroundResultListener) {

        // The bitmap is base64-encoded first; if that gives null or an empty string, false is
        // reported and nothing is sent.
        String photoBase64 = BitmapUtil.bitmapToBase64(photo);
        if(Util.isNullOrEmpty(photoBase64)) {
            onUploadHomeBackgroundResultListener.onResult(false);
            return;
        }

        try {
            JSONObject sendObject = new JSONObject();
            // The body holds the user id and the base64 image and is PUT to the same path that
            // getHomeBackgroundImage reads from.
            sendObject.put("user", userID);

            sendObject.put("background_photo", photoBase64);


            String targetURL = String.format("http://api.backend.example/social/background/%d/", userID);

            new PutWithTicketExecutor().setContext(context)
                    .setUrl(targetURL)
                    .setResponseType(Object.class)
                    .setRequest(sendObject)
                    .setTag(requestTag)
                    .setListener(new OnRequestCompletedListener() {
                        @Override
                        public void completed(Object result) {
                            // Success means the PUT executor returned a non-null result.
                            onUploadHomeBackgroundResultListener.onResult(result != null);
                        }
                    }).execute();
        }catch (Exception e) {
            // A failure while building the JSON body is reported as false.
            onUploadHomeBackgroundResultListener.onResult(false);
        }
    }


    /**
     * Deletes a whole travel at its detail path; the listener gets true when the executor returns
     * a non-null result.
     */
    public static void deleteTravelNote(Context context, long travelID, final String requestTAG, final OnDeleteTravelNoteResultListener onDeleteTravelNoteResultListener) {
        String targetURL = String.format("http://api.backend.example/social/travel/%d/", travelID);

        new DeleteWithTicketExecutor().setContext(context)
                .setResponseType(Object.class)
                .setUrl(targetURL)
                .setTag(requestTAG)
                .setListener(new OnRequestCompletedListener() {
                    @Override
                    public void completed(Object result) {
                        onDeleteTravelNoteResultListener.onResult(result != null);
                    }
                }).execute();
    }

    /**
     * The caller passes the full comments URL, so it chooses the travel and page. The anonymous
     * TypeToken subclass keeps the generic Pageable<CommentItem> type at runtime so Gson can parse
     * the page items.
     */
    public static void getComments(Context context, String url, String tag, OnRequestCompletedListener onRequestCompletedListener) {
        new GetExecutor()
                .setContext(context)
                .setUrl(url)
                .setTag(tag)
                .setListener(onRequestCompletedListener)
                .setResponseType(new TypeToken<Pageable<CommentItem>>(){}.getType())
                .execute();
    }

    public static void postComment(Context context, PostCommentRequest request, OnRequestCompletedListener onRequestCompletedListener) {
        // A null request never reaches the network: the listener is called at once with null.
        if(request == null) {
            onRequestCompletedListener.completed(null);
            return;
        } else {
            new PostWithTicketExecutor()
                    .setContext(context)
                    .setRequest(request)
                    .setTag("")
                    .setUrl("http://api.backend.example/social/travel/comment/")
                    .setListener(onRequestCompletedListener)
                    .setResponseType(CommentItem.class)
             .execute();
        }
    }

    /**
     * A comment id of 0 is treated as no comment: the listener gets null at once and no DELETE is
     * sent. Otherwise the reply is read as a plain String.
     */
    public static void deleteComment(Context context, int id, OnRequestCompletedListener onRequestCompletedListener) {
        if(id == 0) {
            onRequestCompletedListener.completed(null);
            return;
        } else {
            new DeleteWithTicketExecutor().setContext(context)
                    .setUrl("http://api.backend.example" + String.format("/social/travel/comment/%d/", id))
                    .setListener(onRequestCompletedListener)
                    .setResponseType(String.class)
                    .execute();
        }

    }

    /**
     * Loads the hot search groups and turns the JSON array by hand into SocialQuickSearch items;
     * errors go to VolleyManager's default error listener, so this method's listener is not called
     * on failure.
     */
    public static void hotKey(final Context context, String requestTag,
                              final OnHotKeyResultListener listener) {
        String url = "http://api.backend.example/social/travel/hotquery/";
        Request<JSONArray> request = new JsonArrayRequest(BackendUrl.of(url), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());
                ArrayList<SocialQuickSearch> sqsList = new ArrayList<SocialQuickSearch>();
                // One SocialQuickSearch is added for every array element, even one that is not an
                // object. For [{"name":"A","list":["x","y"]}, 5] the result has two items, and the
                // second has no title or keywords.
                for (int i = 0; i < response.length(); i++) {
                    SocialQuickSearch sqs = new SocialQuickSearch();
                    JSONObject obj = response.optJSONObject(i);
                    if(obj != null) {
                        // A group without a "name" gets the title "NO TITLE".
                        sqs.setTitle(obj.optString("name", "NO TITLE"));
                        JSONArray jarray = obj.optJSONArray("list");
                        if(jarray != null) {

                            // Keywords are copied in order into an array the same length as
                            // "list"; when "list" is missing, setKeywords is not called.
                            String[] keys = new String[jarray.length()];
                            for (int j = 0; j < jarray.length(); j++) {
                                keys[j] = jarray.optString(j);
                            }
                            sqs.setKeywords(keys);
                        }
                    }
                    sqsList.add(sqs);
                }
                listener.onResult(sqsList);
            }
        }, new VolleyManager.DefaultErrorListener(context));
        request.setTag(requestTag);
        request.setShouldCache(false);
        VolleyManager.executeRequest(context, request);
    }

    /**
     * Asks for the user's travels marked editable; the result is parsed as a Pageable of Travel
     * and given unchanged to the caller's listener, which picks the entry it needs.
     */
    public static void  getLastEditableTravelNote(Context context, int userID, String tag,
                                                  OnRequestCompletedListener onRequestCompletedListener)
    {
        new GetExecutor()
                .setContext(context)
                .setTag(tag)
                .setListener(onRequestCompletedListener)
                .setUrl(String.format("http://api.backend.example/social/travel/?owner=%d&editable=True", userID))
                .setResponseType(new TypeToken<Pageable<TravelList.Travel>>(){}.getType())
                .execute();
    }


    /**
     * Ends a travel by PUTting the body from EndTravelRequest.getRequest() to the travel's detail
     * path; the updated Travel goes to the listener.
     */
    public static void endTravel(Context context, long travelID, String tag, OnRequestCompletedListener onRequestCompletedListener) {

        new PutWithTicketExecutor()
                .setContext(context)
                .setRequest(EndTravelRequest.getRequest())
                .setResponseType(TravelList.Travel.class)
                .setUrl("http://api.backend.example" + String.format("/social/travel/%d/", travelID))
                .setTag(tag)
                .setListener(onRequestCompletedListener)
                .execute();
    }

    /**
     * Receives null when the request fails.
     */
    public interface OnLoadTravelListResultListener {
         void onResult(TravelList travelList);
    }

    public interface OnLoadTravelDetailResultListener {
        void onResult(TravelList.Travel travel);
    }

    public interface OnLoadRelationListResultListener {
        void onResult(RelationList relationList);
    }

    public interface OnDownloadImageResultListener {
        void onResult(Bitmap bitmap);
    }

    public interface OnLoadPhotoListResultListener {
        void onResult(PhotoList photoList);
    }

    /**
     * Receives null when the request fails, and is not called at all if the travel could not be
     * serialized.
     */
    public interface OnPostTravelResultListener {
        void onResult(TravelList.Travel travel);
    }

    /**
     * Receives the same node object that was sent, with the server id or -1 filled in, or null on
     * a request error.
     */
    public interface OnPostTravelNodeResultListener {
        void onResult(TravelList.Travel.Node node);
    }

    public interface OnPostTravelNodePhotoResultListener {
        void onResult(boolean success);
    }


    /**
     * relation_id is -1 and is_mutual is false after a request error.
     */
    public interface OnFollowUserResultListener {
        void onResult(int relation_id, boolean is_mutual);
    }

    public interface OnUnFollowUserResultListener {
        void onResult(boolean successful);
    }

    public interface OnPraiseTravelResultListener {
        void onResult(boolean successful);
    }

    public interface OnUnPraiseTravelResultListener {
        void onResult(boolean successful);
    }

    /**
     * Both counts are 0 when the relation lookup fails.
     */
    public interface OnGetRelationNumberResultListener {
        void onResult(int focus_number, int fans_number);
    }

    public interface OnGetRelationBetweenUserResultListener {
        void onResult(RelationBetweenUser relationBetweenUser);
    }



    /**
     * Receives null when the request fails or the reply has no background_photo field.
     */
    public interface OnGetHomeBackgroundResultListener {
        void onResult(String background_photo);
    }

    public interface OnUploadHomeBackgroundResultListener {
        void onResult(boolean sucessful);
    }

    public interface OnDeleteTravelNoteResultListener {
        void onResult(boolean receivedData);
    }

    /**
     * 处理快速搜索请求
     */
    public interface OnHotKeyResultListener {
        /**
         * The list has one entry for each element of the server's array, in the same order.
         */
        void onResult(ArrayList<SocialQuickSearch> sqsList);
    }

 }
