// Stand-in for the AppLovin SDK (com.applovin.sdk): a direct-sold ad.
package com.applovin.sdk;

public interface AppLovinAd {
    String getZoneId();
}
