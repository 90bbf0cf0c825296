package com.quavenia.im.chat.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * A snapshot of the device's network: connected or not, its type (1 wifi, 0 mobile) and the wifi
 * SSID.
 */
public final class NetworkState {

    public enum ConnectionState {
        CONNECTED, DISCONNECTED
    }

    public enum ChangeEvent {
        CONNECTED_TO_DISCONNECTED, DISCONNECTED_TO_CONNECTED, WIFI_SSID_CHANGED, WIFI_TO_MOBILE, MOBILE_TO_WIFI
    }

    public ConnectionState connectionState;
    public int networkType = -1;
    public String ssid = "";

    public NetworkState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public NetworkState(Context context, NetworkInfo networkInfo) {
        this.connectionState = networkInfo.isConnected() ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
        this.networkType = networkInfo.getType();
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            try {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
                if (info != null && info.getSSID() != null) {
                    ssid = info.getSSID();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isSame(NetworkState other) {
        return other != null && connectionState == other.connectionState && networkType == other.networkType
                && ssid.equals(other.ssid);
    }

    @Override
    public String toString() {
        return connectionState + " type=" + networkType + " ssid=" + ssid;
    }
}
