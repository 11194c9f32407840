/*
 * Posts each platform's BidRequest as JSON to the bid service, one after another on a single pool
 * thread, and collects one BidResult per usable answer. The two public entry points differ only in
 * whether an answer is parsed as S2S or BKS. Requests that throw or return a non-200 or empty body
 * are skipped, with only throws logged. The callback therefore gets at most one result per request
 * and is called exactly once per start, off the main thread.
 */
package com.jh.biddingkit.remote;

import android.text.TextUtils;

import com.common.common.HostConstants;
import com.jh.biddingkit.utils.BiddingThreadUtils;
import com.renronex.utils.LogUtil;
import com.utils.AdsBidType;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bidding2.BidRequest;
import bidding2.BidResult;
import quavalix.http.HttpClient;
import quavalix.http.HttpResponse;

/**
 * 服务端竞价：把每个平台的 BidRequest 发给竞价服务，解析返回后一次性回调
 * 竞价服务地址与其他公司服务一样经 HostConstants.url（common.server 设置）指向
 */
public class RemoteBidder {
    private static final String TAG = "RemoteBidder ";
    private static final String BID_URL = "https://adsbid.example:8600/AdsBidServ/auction";

    /**
     * Keyed by platform id; the key appears only in failure logs, and the id sent comes from the
     * request itself.
     */
    private final Map<Integer, BidRequest> bidRequests;
    private final AdsBidType bidType;
    /**
     * Seconds; applied as both connect and read timeout for every request in turn, so a full run
     * can take several times this.
     */
    private final double timeOut;

    public RemoteBidder(Map<Integer, BidRequest> bidRequests, AdsBidType bidType, double timeOut) {
        this.bidRequests = bidRequests;
        this.bidType = bidType;
        this.timeOut = timeOut;
    }

    public void startRemoteAction(RemoteAuctionCallback callback) {
        start(callback, false);
    }

    public void startBKSRemoteAction(RemoteAuctionCallback callback) {
        start(callback, true);
    }

    private void start(final RemoteAuctionCallback callback, final boolean isBKS) {
        BiddingThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                List<BidResult> results = new ArrayList<>();
                String url = HostConstants.url(BID_URL);
                if (bidRequests != null) {
                    HttpClient client = new HttpClient();
                    // E.g. 0.5 s becomes 500 ms; the cast truncates any fraction of a millisecond.
                    int timeOutMs = (int) (timeOut * 1000);
                    client.setConnectTimeout(timeOutMs);
                    client.setReadTimeout(timeOutMs);
                    for (Map.Entry<Integer, BidRequest> entry : bidRequests.entrySet()) {
                        try {
                            HttpResponse response = client.post(url, "application/json",
                                    toJson(entry.getValue()).toString().getBytes(StandardCharsets.UTF_8));
                            // A null response or a failed or empty answer contributes no result
                            // rather than ending the run.
                            if (response == null || response.getStatusCode() != 200 || TextUtils.isEmpty(response.getBody())) {
                                continue;
                            }
                            JSONObject json = new JSONObject(response.getBody());
                            results.add(isBKS ? new BidResult().setBKSBidder(json) : new BidResult().setS2SBidder(json));
                        } catch (Exception e) {
                            LogUtil.LogDByBiddingDebug(TAG + bidType + " platId " + entry.getKey() + " exception " + e);
                        }
                    }
                }
                LogUtil.LogDByBiddingDebug(TAG + bidType + " onAuctionBack " + results.size());
                // Runs on the pool thread even when the list is empty or bidRequests is null;
                // callers that touch views switch threads themselves, e.g. with
                // BiddingThreadUtils.runOnUIThread.
                callback.onAuctionBack(results);
            }
        });
    }

    /**
     * Flattens a request into the JSON body field by field; the two floor-price flags are renamed
     * to camel case.
     */
    private JSONObject toJson(BidRequest request) throws Exception {
        JSONObject json = new JSONObject();
        json.put("appId", request.getAppId());
        json.put("platId", request.getPlatId());
        json.put("adzTag", request.getAdzTag());
        json.put("bidName", request.getBidName());
        json.put("placementId", request.getPlacementId());
        json.put("sdkVer", request.getSdkVer());
        json.put("token", request.getToken());
        json.put("wfName", request.getWfName());
        json.put("impressionId", request.getImpressionId());
        json.put("idVal", request.getIdVal());
        json.put("zKey", request.getzKey());
        json.put("bidFloor", request.getBidFloor());
        json.put("bidFloorCur", request.getBidFloorCur());
        json.put("instl", request.getInstl());
        json.put("materialType", request.getMaterialType());
        json.put("adzType", request.getAdzType());
        json.put("timestamp", request.getTimestamp());
        json.put("openRtb", request.getOpenRtb());
        json.put("s2sReturnFloorPrice", request.isS2s_return_floor_price());
        json.put("bksReturnFloorPrice", request.isBks_return_floor_price());
        return json;
    }
}
