/*
 * Keeps one process-wide snapshot of connectivity and network type, refreshed when
 * checkNetworkConnect runs. checkConnected queries ConnectivityManager and stores connectState and
 * a type label ("WIFI", "4G", "3G", "2G" or "Unknown"; "NO" before the first check). When the
 * state differs from lastConnectState, it posts a main-thread task one second later that records
 * the new state and publishes NetStatusChangeEvent. isConnected re-queries only while the cached
 * state is false, so once true it stays true until something calls checkNetworkConnect.
 */
package com.up366.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.up366.common.event.NetStatusChangeEvent;
import com.up366.common.global.GB;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

public class NetworkUtilsUp {
    /**
     * Result of the most recent check.
     */
    private boolean connectState;
    /**
     * State last announced through NetStatusChangeEvent; updated only inside the delayed task.
     */
    private boolean lastConnectState;
    private String type = "NO";
    private static NetworkUtilsUp networkInfo = new NetworkUtilsUp();

    private NetworkUtilsUp() {}

    // 当前网络是否连接
    public static boolean isConnected() {
        // A cached true is returned as is; only a cached false triggers a fresh query.
        if (!networkInfo.connectState) {
            checkNetworkConnect();
        }
        return networkInfo.connectState;
    }

    public static void checkNetworkConnect() {
        networkInfo.checkConnected();
    }

    public static String getNetType() {
        return networkInfo.type;
    }

    /**
     * @return true => 使用的是wifi网络环境
     * false => 使用的可能是数据流量
     */
    public static boolean isWifiConnect() {
        return "WIFI".equals(networkInfo.type);
    }

    // 判断网络是否连接
    private void checkConnected() {
        ConnectivityManager cm = ((ConnectivityManager) GB.getCallBack().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Without the service, the network is assumed connected with type "Unknown", and no event
        // is posted on this path.
        if (cm == null) {
            type = "Unknown";
            connectState = true;
            return;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network the state becomes disconnected.
        if (activeNetwork == null) {
            type = "Unknown";
            connectState = false;
            postChangeIfNeeded();
            return;
        }
        connectState = activeNetwork.isConnected();
        if (!connectState && !activeNetwork.isConnectedOrConnecting()){
            connectState = false;
        }
        type = getNetType(activeNetwork);
        postChangeIfNeeded();
    }

    private void postChangeIfNeeded() {
        // Because lastConnectState changes only when the delayed task runs, checks made within
        // that second still see the old value, and each one posts another task.
        if (lastConnectState != connectState) {
            TaskUtils.postMainTaskDelay(1000, new Task() {
                @Override
                public void run() throws Exception {
                    lastConnectState = connectState;
                    EventBusUtilsUp.post(new NetStatusChangeEvent());
                }
            });
        }
    }

    // 根据NetworkInfo获取网络类型
    private String getNetType(NetworkInfo networkInfo) {
        // Wi-Fi maps to "WIFI"; mobile subtypes map to generation labels; any other transport
        // gives "Unknown". While roaming, LTE, HSPAP and iDEN fall through to "Unknown", because
        // each of their checks requires not roaming.
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = ((TelephonyManager) GB.getCallBack().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager == null) return "Unknown";

            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                return "4G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || nSubType == TelephonyManager.NETWORK_TYPE_EHRPD
                    || (nSubType == TelephonyManager.NETWORK_TYPE_HSPAP && !telephonyManager.isNetworkRoaming())) {
                return "3G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                    || nSubType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || (nSubType == TelephonyManager.NETWORK_TYPE_IDEN && !telephonyManager.isNetworkRoaming())) {
                return "2G";
            }
        }
        return "Unknown";
    }
}
