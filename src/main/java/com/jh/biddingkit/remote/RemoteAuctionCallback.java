/*
 * Receives RemoteBidder's parsed results, possibly empty, on a pool thread.
 */
package com.jh.biddingkit.remote;

import java.util.List;

import bidding2.BidResult;

/**
 * 服务端竞价（S2S / BKS）结果回调，每次竞价回调一次
 */
public interface RemoteAuctionCallback {
    void onAuctionBack(List<BidResult> bidResults);
}
