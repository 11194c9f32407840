// Stand-in for the AppLovin SDK (com.applovin.sdk): the configuration handed to the initialization listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
