/*
 * Looks up one vehicle brand for a caller and hands it back through a local broadcast. A caller
 * starts the service with loadBrand, and the IntentService worker thread passes the intent to
 * onHandleIntent, which runs executeLoadBrand. That method downloads the whole brand list as a
 * JSON array and builds a Brand per entry, keeping the one whose id matches the request. It then
 * downloads that brand's icon from its image path and broadcasts the result on BROADCAST_BRAND.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype.database;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;

import com.telmenex.base.http.BackendUrl;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.logex.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据车辆品牌名称或者ID进行查询并返回数据
 */
public class VehicleTypeService extends IntentService {
    private static final String ACTION_LOAD_BRAND = "com.telmenex.vehicletypechoosermodule.ACTION_LOAD_BRAND";

    private static final String EXTRA_BRAND_ID = "brand_id";
    private static final String EXTRA_BRAND_NAME = "brand_name";

    /**
     * A receiver of BROADCAST_BRAND reads the status under EXTRA_CODE and the Brand under
     * EXTRA_BRAND.
     */
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_BRAND = "brand";

    public static final String BROADCAST_BRAND = "com.telmenex.vehicletypechoosermodule.BROADCAST_BRAND";

    public static final int EXTRA_CODE_OK  = 1;

    public static final String TAG = VehicleTypeService.class.getName();

    /**
     * Queues a lookup by id and returns at once; the work runs later on the worker thread, so the
     * result arrives only as a BROADCAST_BRAND broadcast.
     */
    public static void loadBrand(Context context, long brand_id) {
        Intent intent = new Intent(context, VehicleTypeService.class);
        intent.setAction(ACTION_LOAD_BRAND);
        intent.putExtra(EXTRA_BRAND_ID, brand_id);
        context.startService(intent);
    }



    public VehicleTypeService() {
        super("VehicleTypeService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        // Intents with any other action are ignored; a load always asks for an id match and a
        // broadcast.
        switch (action) {
            case ACTION_LOAD_BRAND:
                executeLoadBrand(intent, true, true);
                break;
        }
    }


    /**
     * Returns the matched Brand or null. With byId the id extra must be set; it defaults to -1
     * when absent, which returns null at once. Otherwise the name extra is compared with each
     * entry's name.
     */
    private Brand executeLoadBrand(Intent intent, boolean byId, boolean needBroadcast) {
        long brand_id = intent.getLongExtra(EXTRA_BRAND_ID, -1);
        String brand_name = intent.getStringExtra(EXTRA_BRAND_NAME);
        if (byId) {
            if (brand_id == -1) {
                return null;
            }
        } else {
            if ("".equals(brand_name)) {
                return null;
            }
        }
        HttpURLConnection urlConnection = null;
        Brand brand = null;

        try {
            // The request carries no brand id or name, so the full list is fetched and filtered
            // locally below.
            URL url = new URL(BackendUrl.of("http://vehicles.example/api/getVehicleBrand/?istruck=false&need_icon=true&need_64base=false"));

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            if (urlConnection.getResponseCode() == 200) {
                InputStream is = urlConnection.getInputStream();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies the body in 1024-byte chunks until read returns -1, then decodes it as
                // UTF-8 in one go, so multi-byte characters split across chunks stay intact.
                while ((len = is.read(buffer, 0, 1024)) != -1) {
                    os.write(buffer, 0, len);
                }

                String data = new String(os.toByteArray(), "UTF-8");

                os.close();
                is.close();
                JSONArray jsonArray = new JSONArray(data);
                ArrayList<Brand> brands = new ArrayList<>();
                for (int i = 0, I = jsonArray.length(); i < I; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Brand b = new Brand();

                    // Entries without brand_id get -1, which can never match, because a request
                    // for id -1 has already returned.
                    b.setId(jsonObject.optLong("brand_id", -1));
                    b.setName(jsonObject.optString("name"));
                    b.setImagepath(jsonObject.optString("imagepath"));
                    b.setIstruck(false);
                    b.setFirstLetter(jsonObject.optString("firstName"));

                    brands.add(b);
                    // The loop does not stop at a match, so the last matching entry wins. For
                    // example, a request for id 42 keeps the entry whose brand_id is 42.
                    if (byId) {
                        if (b.getId() == brand_id) {
                            brand = b;
                            Log.i(TAG, "the chosen brand is :" + brand.toString());
                        }
                    } else {
                        if (b.getName().equals(brand_name)) {
                            brand = b;
                            Log.i(TAG, "the chosen brand is :" + brand.toString());
                        }
                    }

                }
            } else {
                Log.i(TAG, "brand list response code: " + urlConnection.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // The icon request runs only after a match and after the list connection is closed. It
        // reuses urlConnection and disconnects it again in its own finally.
        if (brand != null && brand.getIcon() == null) {
            //获取图片
            try {
                URL f = new URL(brand.getImagepath());
                urlConnection = (HttpURLConnection) f.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                if (urlConnection.getResponseCode() == 200) {
                    InputStream is = urlConnection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    Log.i(TAG, bitmap.toString());
                    brand.setIcon(bitmap);
                } else {
                    Log.i(TAG, "brand icon response code: " + urlConnection.getResponseCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        // The status is always EXTRA_CODE_OK, even when no brand matched, so receivers must check
        // the brand extra for null.
        if (needBroadcast) {
            Intent broadcast = new Intent(BROADCAST_BRAND);

            broadcast.putExtra(EXTRA_CODE, EXTRA_CODE_OK);
            broadcast.putExtra(EXTRA_BRAND, brand);

            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        }
        return brand;
    }
}
