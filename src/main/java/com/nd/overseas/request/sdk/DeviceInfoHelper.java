/*
 * Gathers two network facts through static methods that keep no state. One puts the first
 * non-loopback IPv4 address found across all interfaces under Ip; the other reads a connection
 * type from ConnectivityManager. The address walk catches every error and still returns the map.
 */
package com.nd.overseas.request.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The network facts the init request reports.
 */
public class DeviceInfoHelper {

    /**
     * "Ip": the device's first IPv4 address that is not a loopback one, "" without one.
     */
    public static Map<String, Object> getNetworkInfo(Context context) {
        Map<String, Object> info = new HashMap<String, Object>();
        String ip = "";
        try {
            // The loops keep running after a match, but the isEmpty check stops later addresses
            // from replacing the first one found.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (ip.isEmpty() && !address.isLoopbackAddress() && address instanceof Inet4Address) {
                        ip = address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure midway keeps any address already found; otherwise Ip is put as the empty
            // string.
            e.printStackTrace();
        }
        info.put("Ip", ip);
        return info;
    }

    /**
     * 0 no network, 1 Wi-Fi, 2 mobile, 3 any other.
     */
    public static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager, no active network, or a network that is not connected all give 0.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return 0;
        }
        if (network.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return network.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }
}
