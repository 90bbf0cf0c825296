/*
 * Tracks the device's connectivity and reconnects the chat session when the kind of connection
 * changes. start reads the active network into currentState and registers a NetworkChangeReceiver
 * for connectivity broadcasts, at most once. The latest reading is stored with setNewState, and
 * then the static onNetworkChanged is called. That method finds the shared instance through
 * JXCoreService, compares the stored current and new states, and maps the transition to a
 * ChangeEvent. Each event except CONNECTED_TO_DISCONNECTED calls reconnect on the session from
 * JXEntityFactory. Registered handlers are messaged only when notifyHandlers is called, which is
 * separate from the change handling.
 */
package com.quavenia.im.chat.common.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.quavenia.im.chat.JXApplication;
import com.quavenia.im.chat.JXCoreService;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.util.log.JXLog;

import java.util.HashMap;

import lib.net.android.monitor.connectivity.receiver.NetworkChangeReceiver;

public final class NetworkService {
    public final String tag = "netservice";
    /**
     * Set only by start. stop checks it, so calling stop before start logs a warning and returns
     * false.
     */
    public boolean started = false;
    /**
     * Non-null while start has created a receiver. start checks it, so repeated start calls never
     * create or register a second receiver.
     */
    public NetworkChangeReceiver receiver;
    public NetworkState newState;
    /**
     * Filled by start from the active network and replaced by every onNetworkChanged call,
     * including calls that find no change.
     */
    public NetworkState currentState;
    /**
     * Maps each handler to the message code it receives. registerHandler always stores 1, and
     * because the key is the Handler, registering the same handler twice keeps one entry.
     */
    public HashMap<Handler, Integer> handlers = new HashMap<Handler, Integer>();

    public final void registerHandler(Handler handler){
        handlers.put(handler, 1);
    }

    public final void unregisterHandler(Handler handler){
        handlers.remove(handler);
    }

    public NetworkService(){
    }

    /**
     * start must run first so that currentState is non-null, and setNewState must supply the
     * reading to compare. Network type 1 is wifi and 0 is mobile. The transitions are: connected
     * to disconnected gives CONNECTED_TO_DISCONNECTED; wifi to wifi with another SSID gives
     * WIFI_SSID_CHANGED; wifi to mobile and mobile to wifi give the matching events; disconnected
     * to connected gives DISCONNECTED_TO_CONNECTED; every other combination gives no event.
     */
    public static void onNetworkChanged() {
        NetworkService service = JXCoreService.getNetworkService();
        NetworkState oldState = service.currentState;
        NetworkState newState = service.newState;
        // The new state becomes the current one before the comparison; the locals keep both.
        service.currentState = service.newState;
        // What counts as unchanged is decided by NetworkState.isSame. Because currentState has
        // already been overwritten, the next call compares against this reading even when this
        // call returns here.
        if(oldState.isSame(newState)){
            JXLog.d(JXLog.Module.network, service.tag, "changed", "network not changed!");
            return;
        }
        NetworkState.ConnectionState newConnectionState = newState.getConnectionState();
        int newNetworkType = newState.getNetworkType();
        // This only logs. The event is chosen by the switches below.
        if(1 != newNetworkType){
            JXLog.d(JXLog.Module.network, service.tag, "changed", "network changed to not wifi");
        }
        NetworkState.ChangeEvent event = null;
        switch (oldState.getConnectionState()){
            case CONNECTED:
                // Losing the connection gives CONNECTED_TO_DISCONNECTED, which only logs.
                if(NetworkState.ConnectionState.DISCONNECTED == newConnectionState){
                    event = NetworkState.ChangeEvent.CONNECTED_TO_DISCONNECTED;
                    break;
                }else if(NetworkState.ConnectionState.CONNECTED == newConnectionState){
                    // A network type other than 0 or 1, on either side, matches no case and leaves
                    // event null, so nothing happens.
                    switch (oldState.getNetworkType()){
                        case 1: { //wifi
                            switch (newNetworkType){
                                case 1: { //wifi
                                    // Same wifi with the same SSID returns without an event;
                                    // getSsid() must be non-null on the old state here.
                                    if(!oldState.getSsid().equals(newState.getSsid())){
                                        event = NetworkState.ChangeEvent.WIFI_SSID_CHANGED;
                                        break;
                                    }else
                                        return;
                                }
                                // Wifi to mobile.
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
                                    // Mobile to mobile is logged as an error but sets no event, so
                                    // the session is not reconnected.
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
                // Coming back from DISCONNECTED to CONNECTED yields DISCONNECTED_TO_CONNECTED, which
                // triggers a reconnect.
                if(NetworkState.ConnectionState.CONNECTED == newConnectionState){
                    event = NetworkState.ChangeEvent.DISCONNECTED_TO_CONNECTED;
                    break;
                }
                // DISCONNECTED followed by DISCONNECTED, or by an unknown state, ends the handling
                // without any event.
                return;
            // An old connection state other than CONNECTED or DISCONNECTED sets no event.
            default:
                break;
        }

        // Example: the old state is CONNECTED on wifi and the new one is CONNECTED on type 0. The
        // inner switch picks WIFI_TO_MOBILE, the second switch logs it, and reconnect is called.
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
     * Calling it again refreshes currentState but keeps the existing receiver.
     */
    public final boolean start(Context context){
        Context ctx;
        if(context == null)
            ctx = JXApplication.getInstance().getContext();
        else
            ctx = context;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network the starting state is DISCONNECTED, so the first connection
        // reported later maps to DISCONNECTED_TO_CONNECTED.
        if(networkInfo == null){
            this.currentState = new NetworkState(NetworkState.ConnectionState.DISCONNECTED);
        }else{
            this.currentState = new NetworkState(ctx, networkInfo);
        }
        if(receiver == null){
            receiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The argument is resolved with the same application-context fallback used for ctx, so
            // registration uses the same context as the state read.
            if(context == null)
                context = JXApplication.getInstance().getContext();
            if(context != null)
                context.registerReceiver(receiver, intentFilter);
        }
        started = true;
        return true;
    }

    /**
     * Returns false without any change if start has not run. Otherwise it returns true and clears
     * started, so a later start runs again.
     */
    public final boolean stop(Context context){
        if(!started){
            JXLog.w(JXLog.Module.network, tag, "stop", "network did not started successfully.");
            return false;
        }
        if(receiver != null){
            // Unregistering goes through the caller's context. With null, nothing is unregistered,
            // but the field is still cleared, so the next start creates and registers a new
            // receiver.
            if(context != null)
                context.unregisterReceiver(receiver);
            receiver = null;
        }
        started = false;
        return true;
    }

    /**
     * Sends each registered handler a Message whose what is the code stored for it, which is 1 for
     * handlers added through registerHandler.
     */
    public final void notifyHandlers(){
        for(Handler handler : handlers.keySet()){
            Message m = Message.obtain(handler, handlers.get(handler));
            handler.sendMessage(m);
        }
    }

    /**
     * onNetworkChanged reads this value, so it must be set before each call to that method.
     */
    public final void setNewState(NetworkState newState){
        this.newState = newState;
    }
}
