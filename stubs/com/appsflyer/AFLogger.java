// Stand-in for com.appsflyer.AFLogger (AppsFlyer Android SDK, an AAR): only the log-level enum the
// provider sets.
package com.appsflyer;

public class AFLogger {

    public enum LogLevel {
        NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE
    }
}
