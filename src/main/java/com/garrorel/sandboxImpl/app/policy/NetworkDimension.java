/*
 * Decides whether the current connection matches a required network type and, for Wi-Fi, optional
 * SSID and MAC allow-lists. Setters fill networkType and the two lists, and match compares the
 * live state from NetworkUtil against them. The type must match first, and the lists can only
 * narrow a Wi-Fi match. Each list stays null until its first entry arrives, and a null list means
 * that criterion is not checked.
 */
package com.garrorel.sandboxImpl.app.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.policy.SBPDimensionNetwork;
import com.garrorel.sandbox.util.NetworkStat;
import com.garrorel.sandbox.util.NetworkUtil;
import com.garrorel.sandboxImpl.util.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络策略
 */
public class NetworkDimension extends SBPDimensionNetwork implements Serializable {
    
    /**
     * With this default, match returns 1 only when the live state also equals NET_UNKNOWN.
     */
    private NetworkStat networkType = NetworkStat.NET_UNKNOWN;
    
    private List<String> wifiSsids = null;
    
    private List<String> wifiMacs = null;
    
    private boolean isMacAddress(String str){
        // Requires six colon-separated pairs of hex digits, such as "AA:bb:01:23:45:67"; dashes or
        // missing separators fail. Null input throws NullPointerException.
        String regex = "([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}";
        return str.matches(regex); 
    }

    @Override
    public int addAllWifiMac(List<String> wifiMacs) {
        // A null or empty argument leaves the list as it was, including leaving it null.
        if (wifiMacs != null && wifiMacs.size() > 0) {
            if (this.wifiMacs == null) {
                this.wifiMacs = new ArrayList<String>();
            }
            for (String str : wifiMacs) {
                // The entry is stored in lower case, as addWifiMac
                // stores it. match compares with exact contains.
                if (isMacAddress(str.toLowerCase())){
                    this.wifiMacs.add(str.toLowerCase());
                }
            }
        }
        return 0;
    }

    @Override
    public int addAllWifiSSID(List<String> ssidList) {
        if (ssidList != null && ssidList.size() > 0) {
            if (wifiSsids == null) {
                wifiSsids = new ArrayList<String>();
            }
            // Entries are added as given, with no validation or case change, so SSID matching is
            // case sensitive.
            wifiSsids.addAll(ssidList);
        }
        return 0;
    }

    @Override
    public int addWifiMac(String mac) {
        // Null or empty input, and any string not in MAC form, is dropped without notice while 0
        // is still returned.
        if (mac != null && !mac.equals("")){
            if (isMacAddress(mac)){

                if (wifiMacs == null) {
                    wifiMacs = new ArrayList<String>();
                }
                wifiMacs.add(mac.toLowerCase());
            }
        }
        return 0;
    }

    @Override
    public int addWifiSSID(String ssid) {
        SandboxError.clearLastError();
        if (wifiSsids == null) {
            wifiSsids = new ArrayList<String>();
        }
        // A null SSID is stored as well.
        wifiSsids.add(ssid);
        return 0;
    }

    @Override
    public int getType() { return 3; }

    /**
     * 功能描述: 获取网络连接类型，匹配判断
     * 
     * @return int
     *    返回  0，不匹配
     *         1，匹配
     */
    @Override
    public int match() {
        int matches = 0;
        NetworkStat nowType = NetworkUtil.getNetworkState(null);
        Logger2.log("current network: " + nowType);
        Logger2.log("configured network: " + networkType);
        if (nowType == networkType) {
            matches = 1;
            if (nowType == NetworkStat.NET_WIFI) {
                if (wifiSsids != null) {
                    String ssid = NetworkUtil.getWifiSSID();
                    // When NetworkUtil reports no SSID (null), this check is skipped rather than
                    // failed.
                    if (ssid != null && !wifiSsids.contains(ssid)) {
                        return 0;
                    }
                }
                if (wifiMacs != null) {
                    String mac = NetworkUtil.getWifiMacAddress();
                    // Stored MACs are lower case, so this exact contains succeeds only if
                    // getWifiMacAddress returns lower case. A null address skips the check.
                    if (mac != null && !wifiMacs.contains(mac)) {
                        return 0;
                    }
                }
            }
        }
        return matches;
    }

    @Override
    public int setNetworkType(NetworkStat stat) {
        SandboxError.clearLastError();
        this.networkType = stat;
        return 0;
    }
    
    public String toString() {
        SandboxError.clearLastError();
        String s = "" + networkType;
        if (wifiSsids != null) {
            s += ", ssid: " + wifiSsids.toString();
        }
        if (wifiMacs != null) {
            s += ", mac: " + wifiMacs.toString();
        }
        return s;
    }

}
