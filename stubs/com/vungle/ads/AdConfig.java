// Stand-in for the Vungle SDK (com.vungle.ads.AdConfig): per-ad options (none are read here).
package com.vungle.ads;

public class AdConfig {
}
