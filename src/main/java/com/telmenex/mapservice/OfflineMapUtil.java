/*
 * Reports whether any downloaded offline map package has an update, either on the calling thread
 * or on a worker thread that waits two seconds before and after the check. Each check creates its
 * own offline map instance and destroys it afterwards, so nothing is kept between calls.
 */
package com.telmenex.mapservice;

import android.os.Looper;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.telmenex.base.http.OnRequestCompletedListener;

import java.util.List;

public class OfflineMapUtil {

    /**
     * Returns true as soon as one update entry has its update flag set. Any exception during init
     * or the scan makes the result false, and destroy runs on both paths.
     */
    public static boolean isAnyUpdate() {
        boolean hasUpdate = false;
        MKOfflineMap mkOfflineMap = null;
        try {
            mkOfflineMap = new MKOfflineMap();
            mkOfflineMap.init(null);
            List<MKOLUpdateElement> getAllUpdateInfo = mkOfflineMap.getAllUpdateInfo();
            for (MKOLUpdateElement updateItem : getAllUpdateInfo) {
                if (updateItem.update) {
                    hasUpdate = true;
                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            hasUpdate = false;
        } finally {
            if (mkOfflineMap != null) {
                try {
                    mkOfflineMap.destroy();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return hasUpdate;
    }

    public static void isAnyUpdateAsync(final OnRequestCompletedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Prepares a Looper for the new worker thread before isAnyUpdate creates the
                // offline map instance on it.
                Looper.prepare();
                boolean result = isAnyUpdate();
                try {
                    Thread.sleep(2000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (listener != null) {
                    listener.completed(new Boolean(result));
                }
            }
        }).start();
    }
}
