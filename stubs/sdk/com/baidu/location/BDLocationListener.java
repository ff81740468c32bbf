// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener); see README.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
