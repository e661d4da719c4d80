/*
 * Responds to broadcasts by checking whether an active network is connected. When it is not, it
 * sets AppContext's shared isNetChange flag to true; this class never clears that flag.
 */
package commune.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.privirio.floatingcloudsdk.base.AppContext;

public class NetStateReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("netstate","网络变化进来了");
        boolean isConnected=isConnected();
        Log.d("netstate","网络变化"+isConnected);
        if(!isConnected){
            AppContext.getInstance().isNetChange=true;
        }
    }

    /**
     * 检查网络连接是否可用
     */
    public static boolean isConnected() {
        ConnectivityManager conn = (ConnectivityManager) AppContext.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conn.getActiveNetworkInfo();
        // A null result means there is no active network, and it is reported as disconnected.
        return net != null ? net.isConnected() : false;
    }


}
