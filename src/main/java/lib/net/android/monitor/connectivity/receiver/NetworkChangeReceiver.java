package lib.net.android.monitor.connectivity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavenia.im.chat.JXCoreService;
import com.quavenia.im.chat.common.network.NetworkService;
import com.quavenia.im.chat.common.network.NetworkState;

/**
 * The chat SDK's connectivity receiver: hands the new network state to the SDK's network service,
 * which reconnects the session when the network changed.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        NetworkState state = networkInfo == null
                ? new NetworkState(NetworkState.ConnectionState.DISCONNECTED)
                : new NetworkState(context, networkInfo);
        NetworkService service = JXCoreService.getNetworkService();
        if (service.currentState == null) {
            service.currentState = state;
            return;
        }
        service.setNewState(state);
        NetworkService.onNetworkChanged();
    }
}
