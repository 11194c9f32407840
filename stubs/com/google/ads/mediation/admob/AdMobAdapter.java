// Stand-in for the Google Mobile Ads SDK's AdMob network adapter (com.google.ads.mediation.admob): the key under which
// AdMob network extras are attached to a request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
