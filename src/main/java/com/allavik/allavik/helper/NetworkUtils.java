/*
 * Reports whether the device has an active, connected network, looking it up through the
 * application instance's ConnectivityManager.
 */
package com.allavik.allavik.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allavik.allavik.AllavikApplication;

public class NetworkUtils {

    private static NetworkInfo getNetworkInfo() {
        Context context = AllavikApplication.getInstance();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getNetworkInfo();
        // No active network gives null info, which counts as not connected.
        return info != null && info.isConnected();
    }
}
