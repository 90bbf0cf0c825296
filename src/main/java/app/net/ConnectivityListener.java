/*
 * Callback base with empty hooks; subclasses override only the connectivity events they need.
 */
package app.net;

public class ConnectivityListener {
    public void onConnected(NetworkUtil.NetworkState networkInfo) {

    }

    public void onDisconnected() {

    }
}
