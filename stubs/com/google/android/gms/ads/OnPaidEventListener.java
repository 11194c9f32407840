// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the revenue of one impression.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
