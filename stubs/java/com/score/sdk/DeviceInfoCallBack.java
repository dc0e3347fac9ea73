/* Stand-in for the score SDK's DeviceInfoCallBack: the app supplies device identifiers through it. */
package com.score.sdk;

public interface DeviceInfoCallBack {
    String getAndroidId();

    String getOaid();

    String getImei();

    String getImsi();

    String getMacAddress();
}
