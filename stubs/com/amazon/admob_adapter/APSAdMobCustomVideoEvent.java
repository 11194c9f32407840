// Stand-in for Amazon Publisher Services' AdMob adapter (com.amazon.admob_adapter): the custom event class named in AdMob extras.
package com.amazon.admob_adapter;

public class APSAdMobCustomVideoEvent {
}
