/*
 * Tracks network connectivity for the whole process and passes changes on to registered listeners.
 * register installs one shared receiver for the system connectivity action and a custom change
 * action. Each matching broadcast rechecks availability through NetworkUtil and stores the result
 * in static fields. It then calls each non-null listener with onConnected or onDisconnected.
 * isConnected reads the last stored result, so it stays false until a broadcast has arrived.
 */
package app.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

public class ConnectivityReceiver extends BroadcastReceiver {

    public static BroadcastReceiver instance;
    public static ArrayList<ConnectivityListener> listeners = new ArrayList<>();
    public static NetworkUtil.NetworkState networkInfo;
    public static boolean connected;

    public static BroadcastReceiver getInstance() {
        if (instance == null) {
            synchronized (ConnectivityReceiver.class) {
                if (instance == null) {
                    instance = new ConnectivityReceiver();
                }
            }
        }
        return instance;
    }

    public static boolean isConnected() {
        return connected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Points instance at the receiver that is actually delivering broadcasts, so unregister
        // targets that object.
        instance = this;
        String action = intent.getAction();
        if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION) || action.equalsIgnoreCase("cn.sinata.xldutils.net.conn.CONNECTIVITY_CHANGE")) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                connected = false;
            } else {
                connected = true;
                // networkInfo is refreshed only while connected, so after a disconnect it still
                // holds the last connected state.
                networkInfo = NetworkUtil.getNetworkInfo(context);
            }
            notifyListeners();
        }
    }

    public final void notifyListeners() {
        if (!listeners.isEmpty()) {
            // Iterating over a copy lets listeners add or remove themselves during a callback
            // without a ConcurrentModificationException on the shared list.
            final ArrayList<ConnectivityListener> snapshot = new ArrayList<>(listeners);
            final int size = snapshot.size();
            ConnectivityListener listener;
            for (int i = 0; i < size; i++) {
                if ((listener = snapshot.get(i)) != null) {
                    if (isConnected()) {
                        listener.onConnected(networkInfo);
                    } else {
                        listener.onDisconnected();
                    }
                }
            }
        }
    }


    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.sinata.xldutils.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(getInstance(), intentFilter);
    }

    public static void unregister(Context context) {
        if (instance != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException.
                // It is caught and logged here, so repeated calls do not crash.
                context.unregisterReceiver(instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void removeListener(ConnectivityListener connectivityListener) {
        // addListener has no duplicate check, and remove drops only the first match. A listener
        // added twice therefore gets each callback twice and needs two removals.
        if (listeners != null && listeners.contains(connectivityListener)) {
            listeners.remove(connectivityListener);
        }
    }

    public static void addListener(ConnectivityListener connectivityListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(connectivityListener);
    }
}
