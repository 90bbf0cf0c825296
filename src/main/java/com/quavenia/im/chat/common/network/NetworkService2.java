/*
 * A singleton variant of the network monitor that keeps its own connectivity state and applies the
 * same transition rules: it reconnects the chat session from JXEntityFactory on each change event
 * except losing the connection. getInstance lazily creates the shared instance with double-checked
 * locking. The static onNetworkChanged reads that instance field directly, so getInstance must
 * have run, and start must have filled currentState, before any change is handled. setNewState
 * stores the reading that onNetworkChanged compares against currentState.
 */
package com.quavenia.im.chat.common.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.quavenia.im.chat.JXApplication;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.util.log.JXLog;

import java.util.HashMap;

import lib.net.android.monitor.connectivity.receiver.NetworkChangeReceiver;

public class NetworkService2 {
    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static NetworkService2 getInstance() {
        if (instance==null) {
            synchronized (NetworkService2.class){
                if (instance==null) {
                    instance=new NetworkService2();
                }
            }
        }
        return instance;
    }

    public final String tag = "netservice2";
    /**
     * Set to true by start. No code here resets it.
     */
    public boolean started = false;
    public NetworkChangeReceiver receiver;
    public NetworkState newState;
    public NetworkState currentState;
    /**
     * Filled only by getInstance. onNetworkChanged dereferences it without a check.
     */
    public static NetworkService2 instance = null;
    public HashMap<Handler, Integer> handlers = new HashMap<Handler, Integer>();

    public NetworkService2(){
    }

    /**
     * Transitions: connected to disconnected gives CONNECTED_TO_DISCONNECTED; wifi (1) to wifi
     * with another SSID gives WIFI_SSID_CHANGED; wifi to mobile (0) and mobile to wifi give the
     * matching events; disconnected to connected gives DISCONNECTED_TO_CONNECTED. Every other
     * combination, including mobile to mobile, gives no event.
     */
    public static void onNetworkChanged() {
        NetworkService2 service = instance;
        NetworkState oldState = service.currentState;
        NetworkState newState = service.newState;
        // The new state becomes the current one before the comparison, while the locals keep
        // both original values.
        service.currentState = service.newState;
        // isSame decides equality. currentState was already replaced above, so an unchanged
        // reading still becomes the baseline for the next call.
        if(oldState.isSame(newState)){
            JXLog.d(JXLog.Module.network, service.tag, "changed", "network not changed!");
            return;
        }
        NetworkState.ConnectionState newConnectionState = newState.getConnectionState();
        int newNetworkType = newState.getNetworkType();
        if(1 != newNetworkType){
            JXLog.d(JXLog.Module.network, service.tag, "changed", "network changed to not wifi");
        }
        NetworkState.ChangeEvent event = null;
        switch (oldState.getConnectionState()){
            case CONNECTED:
                // Losing the connection maps to CONNECTED_TO_DISCONNECTED, which only logs.
                if(NetworkState.ConnectionState.DISCONNECTED == newConnectionState){
                    event = NetworkState.ChangeEvent.CONNECTED_TO_DISCONNECTED;
                    break;
                }else if(NetworkState.ConnectionState.CONNECTED == newConnectionState){
                    // Network types other than 0 or 1 match no case and leave event null.
                    switch (oldState.getNetworkType()){
                        case 1: { //wifi
                            switch (newNetworkType){
                                case 1: { //wifi
                                    // The SSID comparison needs a non-null SSID on the old wifi
                                    // state. An equal SSID returns with no event.
                                    if(!oldState.getSsid().equals(newState.getSsid())){
                                        event = NetworkState.ChangeEvent.WIFI_SSID_CHANGED;
                                        break;
                                    }else
                                        return;
                                }
                                case 0: { //mobile
                                    event = NetworkState.ChangeEvent.WIFI_TO_MOBILE;
                                    break;
                                }
                            }
                            break;
                        }
                        case 0: { //mobile
                            switch (newNetworkType){
                                case 1: { //wifi
                                    event = NetworkState.ChangeEvent.MOBILE_TO_WIFI;
                                    break;
                                }
                                case 0: { //mobile
                                    // Mobile to mobile only logs an error. No event is set, so no
                                    // reconnect happens.
                                    JXLog.e(JXLog.Module.network, service.tag, "changed", String.format("network changed MOBILE_TO_MOBILE: \nfrom %s\nto %s", oldState, newState));
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            case DISCONNECTED:
                // Getting the connection back maps to DISCONNECTED_TO_CONNECTED, which reconnects
                // the session.
                if(NetworkState.ConnectionState.CONNECTED == newConnectionState){
                    event = NetworkState.ChangeEvent.DISCONNECTED_TO_CONNECTED;
                    break;
                }
                // Disconnected followed by disconnected, or by any other state, ends here with no
                // event.
                return;
            default:
                break;
        }

        // Example: the old state is DISCONNECTED and the new one is CONNECTED. The outer switch
        // picks DISCONNECTED_TO_CONNECTED, which logs and calls reconnect.
        if(event != null){
            JXLog.d(JXLog.Module.network, service.tag, "switchevt", "network changed event " + event.name());
            switch (event){
                case CONNECTED_TO_DISCONNECTED: {
                    JXLog.d(JXLog.Module.network, service.tag, "switchevt", "network connection disconnected");
                    break;
                }
                case DISCONNECTED_TO_CONNECTED:{
                    JXLog.d(JXLog.Module.network, service.tag, "switchevt", "network connectoin connected");
                    JXEntityFactory.getInstance().getSession().reconnect();
                    break;
                }
                case WIFI_SSID_CHANGED:{
                    JXLog.d(JXLog.Module.network, service.tag, "switchevt", "wifi ssid changed");
                    JXEntityFactory.getInstance().getSession().reconnect();
                    break;
                }
                case WIFI_TO_MOBILE:{
                    JXLog.d(JXLog.Module.network, service.tag, "switchevt", "network from wifi to mobile");
                    JXEntityFactory.getInstance().getSession().reconnect();
                    break;
                }
                case MOBILE_TO_WIFI:{
                    JXLog.d(JXLog.Module.network, service.tag, "switchevt", "network from mobile to wifi");
                    JXEntityFactory.getInstance().getSession().reconnect();
                    break;
                }
            }
        }
    }


    /**
     * A null context falls back to the application context. The method always returns true.
     * Calling it again refreshes currentState but keeps the registered receiver.
     */
    public final boolean start(Context context){
        JXLog.d(JXLog.Module.network, tag, "start", "start network service2");
        Context ctx;
        if(context == null)
            ctx = JXApplication.getInstance().getContext();
        else
            ctx = context;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives a DISCONNECTED starting state, so the first later connection
        // maps to DISCONNECTED_TO_CONNECTED.
        if(networkInfo == null){
            this.currentState = new NetworkState(NetworkState.ConnectionState.DISCONNECTED);
        }else{
            this.currentState = new NetworkState(ctx, networkInfo);
        }
        // The null check on receiver keeps repeated start calls from registering more than one
        // receiver.
        if(receiver == null){
            receiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            if(context == null)
                context = JXApplication.getInstance().getContext();
            if(context != null)
                context.registerReceiver(receiver, intentFilter);
        }
        started = true;
        return true;
    }


    /**
     * This must be called before each onNetworkChanged, which compares this value with
     * currentState.
     */
    public final void setNewState(NetworkState newState){
        this.newState = newState;
    }
}
