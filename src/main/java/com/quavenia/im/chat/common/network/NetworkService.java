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
    public boolean started = false;
    public NetworkChangeReceiver receiver;
    public NetworkState previousState;
    public NetworkState currentState;
    public HashMap<Handler, Integer> handlers = new HashMap<Handler, Integer>();

    public final void registerHandler(Handler handler){
        handlers.put(handler, 1);
    }

    public final void unregisterHandler(Handler handler){
        handlers.remove(handler);
    }

    public NetworkService(){
    }

    public static void onNetworkChanged() {
        NetworkService service = JXCoreService.getNetworkService();
        NetworkState currentState = service.currentState;
        NetworkState previousState = service.previousState;
        // currentState is overwritten with previousState before the comparison, so the locals keep
        // the two states that are compared, not the fields.
        service.currentState = service.previousState;
        // Equal states end the handling here, and no reconnect follows.
        if(currentState.isSame(previousState)){
            JXLog.d(JXLog.Module.network, service.tag, "changed", "network not changed!");
            return;
        }
        NetworkState.ConnectionState oldConnectionState = previousState.getConnectionState();
        int oldNetworkType = previousState.getNetworkType();
        // Type 1 is treated as wifi and 0 as mobile throughout this method.
        if(1 != oldNetworkType){
            JXLog.d(JXLog.Module.network, service.tag, "changed", "network changed to not wifi");
        }
        NetworkState.ChangeEvent event = null;
        switch (currentState.getConnectionState()){
            case CONNECTED:
                // A change from DISCONNECTED to CONNECTED is given the event named
                // CONNECTED_TO_DISCONNECTED, which only logs and does not reconnect.
                if(NetworkState.ConnectionState.DISCONNECTED == oldConnectionState){
                    event = NetworkState.ChangeEvent.CONNECTED_TO_DISCONNECTED;
                    break;
                }else if(NetworkState.ConnectionState.CONNECTED == oldConnectionState){
                    switch (currentState.getNetworkType()){
                        case 1: { //wifi
                            switch (oldNetworkType){
                                case 1: { //wifi
                                    // Same wifi with the same SSID returns without an event;
                                    // getSsid() must be non-null on the current state here.
                                    if(!currentState.getSsid().equals(previousState.getSsid())){
                                        event = NetworkState.ChangeEvent.WIFI_SSID_CHANGED;
                                        break;
                                    }else
                                        return;
                                }
                                // Current wifi with previous mobile produces WIFI_TO_MOBILE; the
                                // event names follow the opposite order of the transition.
                                case 0: { //mobile
                                    event = NetworkState.ChangeEvent.WIFI_TO_MOBILE;
                                    break;
                                }
                            }
                            break;
                        }
                        case 0: { //mobile
                            switch (oldNetworkType){
                                case 1: { //wifi
                                    event = NetworkState.ChangeEvent.MOBILE_TO_WIFI;
                                    break;
                                }
                                case 0: { //mobile
                                    // Mobile to mobile only logs an error and leaves event null,
                                    // so there is no reconnect.
                                    JXLog.e(JXLog.Module.network, service.tag, "changed", String.format("network changed MOBILE_TO_MOBILE: \nfrom %s\nto %s", currentState, previousState));
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            case DISCONNECTED:
                // Going from CONNECTED to DISCONNECTED yields DISCONNECTED_TO_CONNECTED, which
                // triggers a reconnect.
                if(NetworkState.ConnectionState.CONNECTED == oldConnectionState){
                    event = NetworkState.ChangeEvent.DISCONNECTED_TO_CONNECTED;
                    break;
                }
                // DISCONNECTED after DISCONNECTED, or after an unknown state, ends the handling
                // without any event.
                return;
            default:
                break;
        }

        if(event != null){
            JXLog.d(JXLog.Module.network, service.tag, "switchevt", "network changed event " + event.name());
            // Every event except CONNECTED_TO_DISCONNECTED asks the session to reconnect.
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


    public final boolean start(Context context){
        Context ctx;
        // A null context falls back to the application context for the initial state lookup.
        if(context == null)
            ctx = JXApplication.getInstance().getContext();
        else
            ctx = context;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network is recorded as DISCONNECTED so that onNetworkChanged always has a
        // current state to compare.
        if(networkInfo == null){
            this.currentState = new NetworkState(NetworkState.ConnectionState.DISCONNECTED);
        }else{
            this.currentState = new NetworkState(ctx, networkInfo);
        }
        // The receiver is registered only once, so repeated start calls refresh currentState
        // without adding a second registration.
        if(receiver == null){
            receiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            if(context == null)
                context = JXApplication.getInstance().getContext();
            if(context != null)
                context.registerReceiver(receiver, intentFilter);
        }
        // started is set even when no context was available and no receiver was registered.
        started = true;
        return true;
    }

    public final boolean stop(Context context){
        if(!started){
            JXLog.w(JXLog.Module.network, tag, "stop", "network did not started successfully.");
            return false;
        }
        if(receiver != null){
            // With a null context the receiver reference is still dropped, but it is not
            // unregistered.
            if(context != null)
                context.unregisterReceiver(receiver);
            receiver = null;
        }
        started = false;
        return true;
    }

    public final void notifyHandlers(){
        for(Handler handler : handlers.keySet()){
            // Each handler receives a message whose what value is the Integer stored for it,
            // always 1 via registerHandler.
            Message m = Message.obtain(handler, handlers.get(handler));
            handler.sendMessage(m);
        }
    }

    public final void setPreviousState(NetworkState previousState){
        this.previousState = previousState;
    }
}
