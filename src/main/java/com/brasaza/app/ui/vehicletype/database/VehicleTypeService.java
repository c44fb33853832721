/*
 * Runs brand lookups on an IntentService worker thread. loadBrand queues an intent carrying a
 * brand id, and onHandleIntent passes it to executeLoadBrand. That method downloads the whole
 * brand list as JSON, picks the matching entry and downloads that brand's icon. It then sends the
 * result, possibly null, through a local broadcast.
 */
package com.brasaza.app.ui.vehicletype.database;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;

import com.telmenex.klicenservice.model.Brand;
import com.telmenex.logex.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleTypeService extends IntentService{
    public static final String TAG = VehicleTypeService.class.getName();
    private static final String ACTION_LOAD_BRAND = "com.telmenex.vehicletypechoosermodule.ACTION_LOAD_BRAND";
    private static final String EXTRA_BRAND_ID = "brand_id";
    private static final String EXTRA_BRAND_NAME = "brand_name";

    public static final String EXTRA_CODE = "code";
    public static final int EXTRA_CODE_OK = 1;
    public static final String EXTRA_BRAND = "brand";

    /**
     * Receivers register for this action with LocalBroadcastManager, since the result is not sent
     * as a system-wide broadcast.
     */
    public static final String BROADCAST_BRAND = "com.telmenex.vehicletypechoosermodule.BROADCAST_BRAND";

    /**
     * Static help method to load brand with a brand id
     */

    
    public static void loadBrand(Context context, long brandId){
        // The intent is handled later on the service's single worker thread, so several calls are
        // processed one after another in the order they arrive.
        Intent intent = new Intent(context, VehicleTypeService.class);
        intent.setAction(ACTION_LOAD_BRAND);
        intent.putExtra(EXTRA_BRAND_ID, brandId);
        context.startService(intent);
    }

    

    public VehicleTypeService() {
        // The name passed up is used for the worker thread.
        super("VehicleTypeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();

        switch (action){
            case ACTION_LOAD_BRAND:{
                // Lookup is by id, and a broadcast is sent with whatever was found.
                executeLoadBrand(intent, true, true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Downloads the brand list, picks the brand matching the id (or name) from the intent,
     * loads its icon and optionally broadcasts the result.
     */


    private Brand executeLoadBrand(Intent intent, boolean isId, boolean sendBroadcast){
        // -1 is the missing-id sentinel, so an intent without an id returns before any network
        // call and sends no broadcast.
        long brand_id = intent.getLongExtra(EXTRA_BRAND_ID, -1);
        String brandName = intent.getStringExtra(EXTRA_BRAND_NAME);

        if(isId){
            if(brand_id == -1){
                return null;
            }
        } else {
            // Only an empty name stops here; a null name goes on, but no brand ever matches it,
            // because equals(null) is false.
            if("".equals(brandName)){
                return null;
            }
        }

        Brand chosenBrand = null;

        // The full list is always fetched, and the chosen entry is picked on the client side.
        String craftUrl = "http://api.vehicle-brands.example/api/getVehicleBrand/?istruck=false&need_icon=true&need_64base=false";
        HttpURLConnection urlConnection = null;

        try{
            URL url  = new URL(craftUrl);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();

            // A response other than 200 leaves the brand null, and the broadcast is still sent.
            if (responseCode == HttpURLConnection.HTTP_OK){
                //receive the string
                InputStream inputStream = urlConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;

                // Copies the body in 1 KB chunks until read returns -1 at end of stream, so the
                // whole response is in memory before decoding.
                while ((len = inputStream.read(buffer, 0 , buffer.length)) != -1){
                    byteArrayOutputStream.write(buffer, 0, len);
                }

                String brandJsonStr = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
                byteArrayOutputStream.close();
                inputStream.close();

                //parse the String
                JSONArray brandJsonArr = new JSONArray(brandJsonStr);

                ArrayList<Brand> brands = new ArrayList();

                for(int i = 0; i < brandJsonArr.length(); i++){
                    JSONObject brandJsonObj = null;
                    try{
                        brandJsonObj = brandJsonArr.getJSONObject(i);

                        Brand brand = new Brand();
                        // A missing brand_id defaults to -1, which can never match, since a -1
                        // request has already returned.
                        brand.setId(brandJsonObj.optLong("brand_id", -1));
                        brand.setName(brandJsonObj.optString("name"));
                        brand.setImagepath(brandJsonObj.optString("imagepath"));
                        brand.setIstruck(false);
                        brand.setFirstLetter(brandJsonObj.optString("firstName"));

                        brands.add(brand);

                        // Scanning does not stop at a match, so if several entries share the id or
                        // name, the last one wins.
                        if(isId == true){
                            if(brand.getId() == brand_id){
                                chosenBrand = brand;
                                Log.i(TAG, "the chosen brand is :"+ brand.toString());
                            }
                        } else {
                            if(brand.getName().equals(brandName)){
                                chosenBrand = brand;
                                Log.i(TAG, "the chosen brand is :"+ brand.toString());
                            }
                        }

                    } catch (Exception e){
                        // stop parsing, keep the brand found so far
                        e.printStackTrace();
                        break;
                    }
                }
            } else {
                // Non-200 responses are only logged; chosenBrand stays null.
                Log.i(TAG, "brand list response code: " + responseCode);
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // The connection is released on success and on any exception, and the same variable is
            // reused for the icon request below.
            if (urlConnection != null){
                urlConnection.disconnect();
            }
        }

        /**
         * Download the chosen brand's icon with http
         */

        if (chosenBrand != null && chosenBrand.getIcon() == null) {
            // The icon URL comes from the list entry's imagepath field.
            String brandIconUrl = chosenBrand.getImagepath();
            try{
                URL url  = new URL(brandIconUrl);
                urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK){
                    InputStream inputStream = urlConnection.getInputStream();
                    // The stream is decoded straight into a Bitmap without being buffered first.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                    Log.i(TAG, bitmap.toString());
                    chosenBrand.setIcon(bitmap);
                } else {
                    // A response other than 200 for the icon leaves the icon null and keeps the
                    // brand that was already found.
                    Log.i(TAG, "brand icon response code: " + responseCode);
                }
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                if (urlConnection != null){
                    urlConnection.disconnect();
                }
            }
        }
        //Send broadcast
        if (sendBroadcast) {
            // EXTRA_CODE_OK is set on every broadcast, so receivers must check EXTRA_BRAND for
            // null to tell whether a brand was found.
            Intent action = new Intent(BROADCAST_BRAND);
            action.putExtra(EXTRA_CODE, EXTRA_CODE_OK);
            action.putExtra(EXTRA_BRAND, chosenBrand);
            LocalBroadcastManager.getInstance(this).sendBroadcast(action);
        }
        
        // The return value matters only to callers inside this class; onHandleIntent ignores it.
        return chosenBrand;
    }
}
