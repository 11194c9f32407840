// Stand-in for the Mintegral SDK (com.mbridge.msdk.mbbid.out.BidListennning).
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String msg);

    void onSuccessed(BidResponsed bidResponsed);
}
