// Stand-in for a part of ironSource's Ad Quality SDK internals (its key names): the key that copyJsonStripped and mergeInto drop.
package com.ironsource.adqualitysdk.sdk.proxy;

final class SdkKeys {
    static final String KEY_VALUE = "value";
}
