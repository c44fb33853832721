/*
 * Turns system connectivity broadcasts into an availability flag and republishes it in three ways:
 * a local broadcast, an EventBus post of the same Intent, and a static list of registered
 * listeners. All access to the list is guarded by the class lock.
 */
package com.brasaza.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
    /**
     * Created lazily on the first add; the same listener can appear more than once and is then
     * notified once per entry.
     */
    private static ArrayList<OnConnectivityChangeListener> listeners;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean state = SystemUtil.INSTANCE.isNetworkAvailable(context);
            Intent newBroadcast = new Intent("com.brasaza.app.CONNECTIVITY_CHANGE");
            newBroadcast.putExtra("state", state);

            // 通过本地广播, EventBus 和监听器三种方式通知网络状态变化
            LocalBroadcastManager.getInstance(context).sendBroadcast(newBroadcast);
            EventBus.getDefault().post(newBroadcast);
            notifyListeners(state);
        }
    }

    /**
     * Static synchronized methods lock the class object, the same lock used in notifyListeners.
     */
    public static synchronized void addConnectivityChangeListener(OnConnectivityChangeListener listener) {
        if (listener != null) {
            if (ConnectivityChangeReceiver.listeners == null) {
                ConnectivityChangeReceiver.listeners = new ArrayList<>();
            }
            ConnectivityChangeReceiver.listeners.add(listener);
        }
    }

    public static synchronized void removeConnectivityChangeListener(OnConnectivityChangeListener listener) {
        if (listener != null && ConnectivityChangeReceiver.listeners != null) {
            // ArrayList.remove deletes only the first matching entry, so a listener added twice
            // stays registered once.
            ConnectivityChangeReceiver.listeners.remove(listener);
        }
    }

    private static void notifyListeners(boolean state) {
        ArrayList<OnConnectivityChangeListener> snapshot;
        synchronized (ConnectivityChangeReceiver.class) {
            if (Util.INSTANCE.isNullOrEmpty(listeners)) {
                return;
            }
            // Copying under the lock and notifying outside it lets a listener add or remove
            // listeners during onChange without a ConcurrentModificationException or deadlock.
            snapshot = new ArrayList<>(listeners);
        }

        for (OnConnectivityChangeListener listener : snapshot) {
            listener.onChange(state);
        }
    }

    public interface OnConnectivityChangeListener {
        public void onChange(boolean state);
    }
}
