/*
 * Runs banner bidding rounds. It builds adapters from the bid configs and sorts them into four
 * groups: C2S whole, C2S non-whole, BKS and S2S. Each group is dispatched on a single-thread
 * scheduler. setRequestBid starts a round, and setBidConfig must have loaded bidConfigs first,
 * otherwise the round ends at once as having no config. BKS and S2S results return through
 * RemoteBidder callbacks, which compare prices with the best cached banner and schedule real loads
 * 500 ms apart. Two maps keyed by platform id, requestBannerPlatIdAdapters and
 * cacheBannerAdapters, are shared by all groups and decide which platforms may be requested;
 * getTryShowBestPriceCacheBanner picks the cached adapter to display.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.common.common.utils.PriceFormatUtils;
import com.ads.adapters.PlatformAdsAdapter;
import com.jh.biddingkit.remote.RemoteAuctionCallback;
import com.jh.biddingkit.remote.RemoteBidder;
import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.LogUtil;
import com.utils.AdsBidType;

import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;
import adconfig.BannerConfig;
import adconfig.BidConfig;
import bidding2.BidRequest;
import bidding2.BidResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerBaseBidController extends BaseController {
   protected final String TAG = "DAUBannerBaseBidController ";
   private final int GRADIENT_INTERVAL_TIME = 500;
   /**
    * Single-threaded, so every delayed task (group dispatches and staggered real requests) runs
    * one at a time in scheduling order.
    */
   private ScheduledExecutorService timeThreadPool;
   /**
    * Platform ids with a request in flight. canRequestBidBanner refuses any id already here, and
    * an id is removed when its remote bid returns no price or loses.
    */
   protected ConcurrentHashMap<Integer, PlatformAdsAdapter> requestBannerPlatIdAdapters;
   /**
    * Loaded banners by platform id. This map supplies the cache best price used in win/loss
    * decisions and the candidates for display.
    */
   protected ConcurrentHashMap<Integer, PlatformAdsAdapter> cacheBannerAdapters;
   /**
    * Set by setSelectBannerShowAdapter; isSkipBidBannerRequest reads it to avoid re-requesting the
    * platform currently on screen.
    */
   protected volatile PlatformAdsAdapter showBannerAdapter;
   private List<BidConfig> bidConfigs;
   protected Handler mHandler;
   /**
    * True when no BKS remote auction is outstanding; set false when one starts and true again in
    * its callback, so rounds never overlap.
    */
   private boolean isBKSBack;
   /**
    * Same guard as isBKSBack, but for S2S remote auctions.
    */
   private boolean isS2SBack;
   /**
    * Volatile because it is set on the caller's thread and cleared from scheduler tasks; while
    * true, setRequestBid ignores new calls.
    */
   protected volatile boolean isBidBannerRequesting;
   /**
    * In seconds; defaults to 10 and is replaced by bidTimeOut in setBidConfig. It is multiplied by
    * 1000 for the adapters' request timeout.
    */
   protected double mBidRequestOutTime;

   public BannerBaseBidController() {
      this.timeThreadPool = Executors.newSingleThreadScheduledExecutor();
      this.requestBannerPlatIdAdapters = new ConcurrentHashMap();
      this.cacheBannerAdapters = new ConcurrentHashMap();
      PlatformAdsAdapter showBannerAdapter = null;
      this.showBannerAdapter = showBannerAdapter;
      this.bidConfigs = null;
      this.mHandler = null;
      this.isBKSBack = true;
      this.isS2SBack = true;
      this.isBidBannerRequesting = false;
      this.mBidRequestOutTime = 10.0D;
   }

   /**
    * Called once per round after the last group has been dispatched, not when remote auctions
    * answer. It clears the round flag so the next setRequestBid can proceed.
    */
   private void bidRequestFinish() {
      this.log(" bidRequestFinish ");
      this.setBidBannerRequesting(false);
      this.checkBannerAllRequestFail();
   }

   /**
    * Checks run in order: already requesting, currently shown and still fresh, four-limit, request
    * interval, then cache state. A cached platform blocks a new request unless its cache has
    * expired or it is a special-floor adapter that has already joined a display comparison. In
    * those two cases it is told it lost, evicted, and the request is allowed.
    */
   private boolean canRequestBidBanner(PlatformAdsAdapter adsAdapter) {
      if (this.requestBannerPlatIdAdapters.containsKey(adsAdapter.getAdPlatId())) {
         this.log("跳过请求正在请求平台：" + adsAdapter.getAdPlatId());
         return false;
      } else if (this.isSkipBidBannerRequest(adsAdapter.getAdPlatId())) {
         this.log("跳过正在请求正在展示平台：" + adsAdapter.getAdPlatId());
         return false;
      } else if (!adsAdapter.canShowFourLimit()) {
         this.log(" 达到四类限制：" + adsAdapter.getAdPlatId() + " 跳过该平台");
         return false;
      } else if (!adsAdapter.canReqInterAd()) {
         this.log("达到请求间隔限制，跳过该平台 " + adsAdapter.getAdPlatId());
         return false;
      } else {
         PlatformAdsAdapter cacheAdapter = (PlatformAdsAdapter)this.cacheBannerAdapters.get(adsAdapter.getAdPlatId());
         if (cacheAdapter != null) {
            if (cacheAdapter.isReachMaxCacheTime()) {
               this.log("最大冲时间到达 跳过请求已缓冲平台：" + cacheAdapter.getAdPlatId());
               // The reported losing price is the adapter's own price plus a value from 0.0001 to
               // 0.0101. For example, a 1.5 bid is reported as beaten by roughly 1.5001 to 1.5101.
               cacheAdapter.checkReceiveBidResult(false, cacheAdapter.getAdPrice() + Math.random() / 100.0D + 1.0E-4D, "wtf", new HashMap<>());
               this.cacheBannerAdapters.remove(cacheAdapter.getAdPlatId());
               return true;
            } else if (cacheAdapter.isSpecialBannerFloorPriceConfig() && cacheAdapter.isJoinShowComparePrice()) {
               this.log("特殊底价配置 并参与过展示比价 移除缓冲 cacheAdapter.getAdPlatId() " + cacheAdapter.getAdPlatId());
               cacheAdapter.checkReceiveBidResult(false, cacheAdapter.getAdPrice() + Math.random() / 100.0D + 1.0E-4D, "wtf", new HashMap<>());
               this.cacheBannerAdapters.remove(cacheAdapter.getAdPlatId());
               return true;
            } else {
               this.log("平台已缓冲，跳过请求该平台 " + cacheAdapter.getAdPlatId());
               return false;
            }
         } else {
            return true;
         }
      }
   }

   /**
    * Skip only if the displayed adapter is a bid for this same platform, cannot show or
    * cache-load, and was shown less than banRefreshTime seconds ago. For example, with
    * banRefreshTime 30 and a show 12 s ago, 12000 < 30000, so the request is skipped.
    */
   private boolean isSkipBidBannerRequest(int requestPlatId) {
      boolean skipRequest = false;
      if (this.showBannerAdapter != null && this.showBannerAdapter.isBidding() && this.showBannerAdapter.getAdPlatId() == requestPlatId && !this.showBannerAdapter.canShowOrCacheLoad()) {
         int time = (new Double(((BannerConfig)this.config).banRefreshTime * 1000.0D)).intValue();
         this.log("是否跳过：" + (System.currentTimeMillis() - this.showBannerAdapter.getShowBannerTime() < time) + " requestPlatId " + requestPlatId);
         skipRequest = System.currentTimeMillis() - this.showBannerAdapter.getShowBannerTime() < time;
      } else {
         this.log("可以请求无需跳过：requestPlatId " + requestPlatId);
      }

      return skipRequest;
   }

   private void log(String msg) {
      LogUtil.LogDByBiddingDebug("DAUBannerBaseBidController -" + AdType + "-" + msg);
   }

   /**
    * Fills the four caller-owned maps from bidConfigs, keyed by platformId, so a repeated
    * platformId keeps only its last adapter. Configs with no adapter class, a null adapter, or a
    * bid type other than S2S, C2S or BKS are dropped.
    */
   private void setBidRequestConfig(final ConcurrentHashMap<Integer, PlatformAdsAdapter> bksBidderAdapters, final ConcurrentHashMap<Integer, PlatformAdsAdapter> s2sBidderAdapters, final ConcurrentHashMap<Integer, PlatformAdsAdapter> c2sBidderWholeAdapters, final ConcurrentHashMap<Integer, PlatformAdsAdapter> c2sBidderNoWholeAdapters) {
      for(int i = 0; i < this.bidConfigs.size(); ++i) {
         BidConfig bidConfig = (BidConfig)this.bidConfigs.get(i);
         Class clzz;
         // OpenRTB configs pick their class by material and zone type and are always treated as
         // S2S; the others look up both class and bid type by platform id.
         if (bidConfig.openRtb == 1) {
            clzz = this.getClassByOrtbMaterial(bidConfig.materialType, bidConfig.adzType);
         } else {
            clzz = this.getClassByBidAdPlatId(bidConfig.platformId);
         }

         if (clzz == null) {
            this.log("添加 BidAdapter 无此适配器 : " + bidConfig.platformId);
         } else {
            AdsBidType adsBidType;
            if (bidConfig.openRtb == 1) {
               adsBidType = AdsBidType.S2S;
            } else {
               adsBidType = this.getPlatIdBidType(bidConfig.platformId);
            }

            AdPlatConfig adPlatConfig = new AdPlatConfig();
            adPlatConfig.platId = bidConfig.platformId;
            adPlatConfig.rate = PriceFormatUtils.toDouble(bidConfig.rate);
            adPlatConfig.adIdVals = bidConfig.adIdVals;
            adPlatConfig.admobPlatVirIds = bidConfig.platVirIds;
            adPlatConfig.timesLimit = bidConfig.timesLimit;
            adPlatConfig.showOutTime = bidConfig.showTimeOut;
            adPlatConfig.sharePercent = bidConfig.sharePercent;
            adPlatConfig.platType = bidConfig.platType;
            adPlatConfig.reqInter = bidConfig.reqInter;
            adPlatConfig.adzPlat = bidConfig.adzPlat;
            PlatformAdsAdapter adapter = this.newDAUAdsdapter(clzz, adPlatConfig);
            if (adapter == null) {
               this.log("adapter null " + adPlatConfig.platId);
            } else {
               adapter.setBiddingType(adsBidType);
               adapter.setFloorPrice(bidConfig.floorPrice);
               // With the default 10 s timeout this passes 10000 ms.
               adapter.setReqOutTime(PriceFormatUtils.toInt(this.mBidRequestOutTime * 1000.0D, 10000));
               if (adsBidType.equals(AdsBidType.S2S)) {
                  s2sBidderAdapters.put(bidConfig.platformId, adapter);
               } else if (adsBidType.equals(AdsBidType.C2S)) {
                  // C2S adapters that request and load in one step go to the whole group, which is
                  // dispatched earlier than the rest.
                  if (adapter.isRequestAndLoad()) {
                     c2sBidderWholeAdapters.put(bidConfig.platformId, adapter);
                  } else {
                     c2sBidderNoWholeAdapters.put(bidConfig.platformId, adapter);
                  }
               } else if (adsBidType.equals(AdsBidType.BKS)) {
                  bksBidderAdapters.put(bidConfig.platformId, adapter);
               }
            }
         }
      }

      this.log(" C2S 一体：" + c2sBidderWholeAdapters);
      this.log(" C2S 非一体：" + c2sBidderNoWholeAdapters);
      this.log(" BKS：" + bksBidderAdapters);
      this.log(" S2S：" + s2sBidderAdapters);
   }

   /**
    * Marks BKS as outstanding, then hands the prepared requests to RemoteBidder. The callback
    * settles every requested adapter, clears the adapter map and reopens the BKS guard.
    */
   private void startBKSRemoteBid(ConcurrentHashMap<Integer, BidRequest> bksBidRequests, AdsBidType adsBidType, ConcurrentHashMap<Integer, PlatformAdsAdapter> bksBidderAdapters) {
      this.log(" startBKSRemoteBid");
      this.isBKSBack = false;
      RemoteBidder bidder = new RemoteBidder(bksBidRequests, adsBidType, this.mBidRequestOutTime);
      bidder.startBKSRemoteAction(new RemoteAuctionCallback() {
         @Override
         public void onAuctionBack(List<BidResult> bidResults) {
            BannerBaseBidController.this.log(" BKS 请求完成：" + bidResults);
            // Only platforms that actually produced a request are settled; other entries in
            // bksBidderAdapters are just cleared at the end.
            List<Integer> bksBidAdapterKeys = new ArrayList(bksBidRequests.keySet());
            double bestBidResultPrice = 0.0D;
            if (bidResults != null) {
               for(int i = 0; i < bidResults.size(); ++i) {
                  BidResult bidResult = (BidResult)bidResults.get(i);
                  if (bidResult != null) {
                     // Results whose platform id converts to 0 or has no matching adapter are
                     // ignored and do not count toward the best price.
                     int plaId = PriceFormatUtils.toInt(bidResult.getPlatformId(), 0);
                     BannerBaseBidController.this.log(" get bks Adapter platId:" + plaId);
                     if (plaId != 0) {
                        PlatformAdsAdapter bksAdapter = (PlatformAdsAdapter)bksBidderAdapters.get(plaId);
                        if (bksAdapter != null) {
                           BannerBaseBidController.this.log("startBKSRemoteBid get onBidResult:" + plaId + " price " + bidResult.getPrice());
                           if (bidResult.getPrice() > bestBidResultPrice) {
                              bestBidResultPrice = bidResult.getPrice();
                           }
                           bksAdapter.onBidResult(bidResult);
                        }
                     }
                  }
               }
            }

            // The bar for special-floor adapters is the higher of this round's top bid and the
            // best cached price. For example, with bids 1.2 and 0.8 and a cache best of 1.0, the
            // bar is 1.2: the 1.2 adapter wins and the 0.8 adapter is told it lost to 1.2.
            double bestCacheBannerPrice = BannerBaseBidController.this.getCacheBannerBestPrice();
            BannerBaseBidController.this.log("startBKSRemoteBid 此轮询价最高价 bestPrice：" + bestBidResultPrice + " 当前缓存最高价 bestCacheBannerPrice：" + bestCacheBannerPrice);
            if (bestCacheBannerPrice > bestBidResultPrice) {
               bestBidResultPrice = bestCacheBannerPrice;
            }

            int realTime = 0;

            for (Integer key : bksBidAdapterKeys) {
               PlatformAdsAdapter bksAdapter = (PlatformAdsAdapter)bksBidderAdapters.get(key);
               if (bksAdapter != null) {
                  // An adapter with no positive price leaves the request pool so it can be
                  // requested again later.
                  if (bksAdapter.getAdPrice() <= 0.0D) {
                     bksAdapter.recordAdReqInterReceiveMessage(false);
                     BannerBaseBidController.this.requestBannerPlatIdAdapters.remove(bksAdapter.getAdPlatId());
                     BannerBaseBidController.this.log("startBKSRemoteBid 出价为0 丢弃请求池：bksAdapter " + bksAdapter.getAdPlatId());
                     continue;
                  } else if (!bksAdapter.isSpecialBannerFloorPriceConfig()) {
                     BannerBaseBidController.this.log("startBKSRemoteBid 非特殊底价配置 直接发起真实请求 真实请求间隔：" + realTime + " bksAdapter " + bksAdapter.getAdPlatId() + " price " + bksAdapter.getAdPrice());
                     BannerBaseBidController.this.startIntervalRealRequest(bksAdapter, realTime);
                  } else if (bksAdapter.getAdPrice() >= bestBidResultPrice) {
                     BannerBaseBidController.this.log("startBKSRemoteBid 特殊底价配置 回传竞胜 价格>=缓存最高价/此轮bid最高出价 直接发起真实请求 真实请求间隔：" + realTime + " bksAdapter " + bksAdapter.getAdPlatId() + " price " + bksAdapter.getAdPrice());
                     bksAdapter.receiveBidResult(true, bksAdapter.getAdPrice(), "", new HashMap());
                     BannerBaseBidController.this.startIntervalRealRequest(bksAdapter, realTime);
                  } else {
                     BannerBaseBidController.this.log("startBKSRemoteBid 特殊底价配置 回传竞败 价格<缓存最高价/此轮bid最高出价 丢弃请求池：bksAdapter" + bksAdapter.getAdPlatId() + " price " + bksAdapter.getAdPrice());
                     bksAdapter.receiveBidResult(false, bestBidResultPrice, "wtf", new HashMap());
                     BannerBaseBidController.this.requestBannerPlatIdAdapters.remove(bksAdapter.getAdPlatId());
                     continue;
                  }
                  // real requests are spread out in steps of GRADIENT_INTERVAL_TIME
                  realTime += 500;
               }
            }

            // The map belongs to this round only; clearing it before reopening the guard means a
            // stale adapter is never reused.
            bksBidderAdapters.clear();
            BannerBaseBidController.this.isBKSBack = true;
         }
      });
   }

   /**
    * The delay is in milliseconds on the shared scheduler; handle(0) performs the actual ad load.
    */
   private void startIntervalRealRequest(final PlatformAdsAdapter adapter, int realTime) {
      this.timeThreadPool.schedule(new Runnable() {
         @Override
         public void run() {
            adapter.handle(0);
         }
      }, realTime, TimeUnit.MILLISECONDS);
   }

   /**
    * If a BKS auction is still outstanding, this round's BKS adapters are discarded. Otherwise
    * each allowed adapter whose handleBidder returns a request is marked as requesting before the
    * auction starts.
    */
   private void startRequestBKSBannerBid(ConcurrentHashMap<Integer, PlatformAdsAdapter> bksBidderAdapters) {
      if (!this.isBKSBack) {
         bksBidderAdapters.clear();
         this.log("BKS请求中，不发起请求");
      } else {
         ConcurrentHashMap<Integer, BidRequest> bksBidRequests = new ConcurrentHashMap();

         for (Map.Entry<Integer, PlatformAdsAdapter> entry : bksBidderAdapters.entrySet()) {
            int platId = (Integer)entry.getKey();
            PlatformAdsAdapter value = (PlatformAdsAdapter)entry.getValue();
            BidRequest br = null;
            if (this.canRequestBidBanner(value)) {
               br = value.handleBidder();
            }

            if (br != null) {
               this.log(" 开始加载 bks bid adapter " + platId);
               this.requestBannerPlatIdAdapters.put((Integer)entry.getKey(), value);
               bksBidRequests.put((Integer)entry.getKey(), br);
            }
         }

         // No remote call is made when nothing qualified, so isBKSBack stays true.
         if (bksBidRequests.size() > 0) {
            this.startBKSRemoteBid(bksBidRequests, AdsBidType.BKS, bksBidderAdapters);
         }

      }
   }

   /**
    * Whole C2S adapters run after 2000 ms. The other groups run after 2000 ms, or after 4000 ms
    * when a whole group exists, so the two dispatches never coincide. Each task that finishes last
    * in the round calls bidRequestFinish; with no adapters at all, the round ends at once.
    */
   private void startRequestBannerBid() {
      final ConcurrentHashMap<Integer, PlatformAdsAdapter> bksBidderAdapters = new ConcurrentHashMap();
      final ConcurrentHashMap<Integer, PlatformAdsAdapter> s2sBidderAdapters = new ConcurrentHashMap();
      final ConcurrentHashMap<Integer, PlatformAdsAdapter> c2sBidderWholeAdapters = new ConcurrentHashMap();
      final ConcurrentHashMap<Integer, PlatformAdsAdapter> c2sBidderNoWholeAdapters = new ConcurrentHashMap();
      this.setBidRequestConfig(bksBidderAdapters, s2sBidderAdapters, c2sBidderWholeAdapters, c2sBidderNoWholeAdapters);
      final boolean requestWholeC2S = !c2sBidderWholeAdapters.isEmpty();
      final boolean requestNoWholeC2S = !bksBidderAdapters.isEmpty() || !s2sBidderAdapters.isEmpty() || !c2sBidderNoWholeAdapters.isEmpty();
      int delay = 2000;
      if (requestWholeC2S) {
         this.timeThreadPool.schedule(new Runnable() {
            @Override
            public void run() {
               BannerBaseBidController.this.log("一体请求开始");
               BannerBaseBidController.this.startRequestC2SBannerBid(c2sBidderWholeAdapters);
               if (!requestNoWholeC2S) {
                  BannerBaseBidController.this.bidRequestFinish();
               }

            }
         }, 2000L, TimeUnit.MILLISECONDS);
         delay = 4000;
      }

      if (requestNoWholeC2S) {
         this.timeThreadPool.schedule(new Runnable() {
            @Override
            public void run() {
               BannerBaseBidController.this.log("非一体请求开始");
               BannerBaseBidController.this.startRequestC2SBannerBid(c2sBidderNoWholeAdapters);
               BannerBaseBidController.this.startRequestBKSBannerBid(bksBidderAdapters);
               BannerBaseBidController.this.startRequestS2SBannerBid(s2sBidderAdapters);
               BannerBaseBidController.this.bidRequestFinish();
            }
         }, delay, TimeUnit.MILLISECONDS);
      }

      this.log("startRequestBannerBid canRequestNoWholeBid " + requestNoWholeC2S + " canRequestWholeBid：" + requestWholeC2S);
      if (!requestNoWholeC2S && !requestWholeC2S) {
         this.bidRequestFinish();
      }

   }

   /**
    * Each allowed C2S adapter is marked as requesting and starts its own bid. Its returned request
    * is not used here because no remote auction is involved. The map is cleared afterwards.
    */
   private void startRequestC2SBannerBid(ConcurrentHashMap<Integer, PlatformAdsAdapter> c2sBidderAdapters) {
      for (Map.Entry<Integer, PlatformAdsAdapter> entry : c2sBidderAdapters.entrySet()) {
         int platId = (Integer)entry.getKey();
         PlatformAdsAdapter value = (PlatformAdsAdapter)entry.getValue();
         if (this.canRequestBidBanner(value)) {
            this.log(" 开始加载 c2s bid adapter " + platId);
            this.requestBannerPlatIdAdapters.put(value.getAdPlatId(), value);
            value.handleBidder();
         }
      }

      c2sBidderAdapters.clear();
   }

   /**
    * Mirrors startRequestBKSBannerBid, using the S2S guard and RemoteBidder.startRemoteAction
    * instead of the BKS action.
    */
   private void startRequestS2SBannerBid(ConcurrentHashMap<Integer, PlatformAdsAdapter> s2sBidderAdapters) {
      if (!this.isS2SBack) {
         this.log("S2S组请求中，不发起请求");
         s2sBidderAdapters.clear();
      } else {
         ConcurrentHashMap<Integer, BidRequest> s2sBidRequests = new ConcurrentHashMap();

         for (Map.Entry<Integer, PlatformAdsAdapter> entry : s2sBidderAdapters.entrySet()) {
            int platId = (Integer)entry.getKey();
            PlatformAdsAdapter value = (PlatformAdsAdapter)entry.getValue();
            BidRequest br = null;
            if (this.canRequestBidBanner(value)) {
               br = value.handleBidder();
            }

            if (br != null) {
               this.log(" 开始加载 s2s bid adapter " + platId);
               this.requestBannerPlatIdAdapters.put((Integer)entry.getKey(), value);
               s2sBidRequests.put((Integer)entry.getKey(), br);
            }
         }

         if (s2sBidRequests.size() > 0) {
            this.startS2SRemoteBid(s2sBidRequests, AdsBidType.S2S, s2sBidderAdapters);
         }

      }
   }

   /**
    * Same settlement as the BKS callback: take the best of the returned bids and the cache, drop
    * zero prices, load non-special adapters, and report a win or loss for special-floor ones. Real
    * loads are staggered by 500 ms.
    */
   private void startS2SRemoteBid(ConcurrentHashMap<Integer, BidRequest> s2sBidRequests, AdsBidType adsBidType, ConcurrentHashMap<Integer, PlatformAdsAdapter> s2sBidderAdapters) {
      this.log(" startS2SRemoteBid");
      this.isS2SBack = false;
      RemoteBidder bidder = new RemoteBidder(s2sBidRequests, adsBidType, this.mBidRequestOutTime);
      bidder.startRemoteAction(new RemoteAuctionCallback() {
         @Override
         public void onAuctionBack(List<BidResult> bidResults) {
            BannerBaseBidController.this.log(" S2S 请求完成：" + bidResults);
            List<Integer> s2sBidAdapterKeys = new ArrayList(s2sBidRequests.keySet());
            double bestBidResultPrice = 0.0D;
            if (bidResults != null) {
               for(int i = 0; i < bidResults.size(); ++i) {
                  BidResult bidResult = (BidResult)bidResults.get(i);
                  if (bidResult != null) {
                     int plaId = PriceFormatUtils.toInt(bidResult.getPlatformId(), 0);
                     BannerBaseBidController.this.log(" get s2sAdapter platId:" + plaId);
                     if (plaId != 0) {
                        PlatformAdsAdapter s2sAdapter = (PlatformAdsAdapter)s2sBidderAdapters.get(plaId);
                        BannerBaseBidController.this.log(" get s2sAdapter:" + s2sAdapter);
                        if (s2sAdapter != null) {
                           BannerBaseBidController.this.log("startS2SRemoteBid get onBidResult:" + plaId + " price " + bidResult.getPrice());
                           if (bidResult.getPrice() > bestBidResultPrice) {
                              bestBidResultPrice = bidResult.getPrice();
                           }

                           s2sAdapter.onBidResult(bidResult);
                        }
                     }
                  }
               }
            }

            double bestCacheBannerPrice = BannerBaseBidController.this.getCacheBannerBestPrice();
            BannerBaseBidController.this.log("startS2SRemoteBid 此轮询价最高价 bestPrice：" + bestBidResultPrice + " 当前缓存最高价 bestCacheBannerPrice：" + bestCacheBannerPrice);
            if (bestCacheBannerPrice > bestBidResultPrice) {
               bestBidResultPrice = bestCacheBannerPrice;
            }

            int realTime = 0;

            for (Integer key : s2sBidAdapterKeys) {
               PlatformAdsAdapter s2sAdapter = (PlatformAdsAdapter)s2sBidderAdapters.get(key);
               if (s2sAdapter != null) {
                  if (s2sAdapter.getAdPrice() <= 0.0D) {
                     s2sAdapter.recordAdReqInterReceiveMessage(false);
                     BannerBaseBidController.this.requestBannerPlatIdAdapters.remove(s2sAdapter.getAdPlatId());
                     BannerBaseBidController.this.log("startS2SRemoteBid 出价为0 丢弃请求池：s2sAdapter " + s2sAdapter.getAdPlatId());
                     continue;
                  } else if (!s2sAdapter.isSpecialBannerFloorPriceConfig()) {
                     BannerBaseBidController.this.log("startS2SRemoteBid 非特殊底价配置 直接发起真实请求 真实请求间隔：" + realTime + " s2sAdapter " + s2sAdapter.getAdPlatId() + " price " + s2sAdapter.getAdPrice());
                     BannerBaseBidController.this.startIntervalRealRequest(s2sAdapter, realTime);
                  } else if (s2sAdapter.getAdPrice() >= bestBidResultPrice) {
                     BannerBaseBidController.this.log("startS2SRemoteBid 特殊底价配置 回传竞胜 价格>=缓存最高价/此轮bid最高出价 直接发起真实请求 真实请求间隔：" + realTime + " s2sAdapter " + s2sAdapter.getAdPlatId() + " price " + s2sAdapter.getAdPrice());
                     s2sAdapter.receiveBidResult(true, s2sAdapter.getAdPrice(), "", new HashMap());
                     BannerBaseBidController.this.startIntervalRealRequest(s2sAdapter, realTime);
                  } else {
                     BannerBaseBidController.this.log("startS2SRemoteBid 特殊底价配置 回传竞败 价格<缓存最高价/此轮bid最高出价 丢弃请求池：s2sAdapter" + s2sAdapter.getAdPlatId() + " price " + s2sAdapter.getAdPrice());
                     s2sAdapter.receiveBidResult(false, bestBidResultPrice, "wtf", new HashMap());
                     BannerBaseBidController.this.requestBannerPlatIdAdapters.remove(s2sAdapter.getAdPlatId());
                     continue;
                  }
                  // real requests are spread out in steps of GRADIENT_INTERVAL_TIME
                  realTime += 500;
               }
            }

            s2sBidderAdapters.clear();
            BannerBaseBidController.this.isS2SBack = true;
         }
      });
   }

   /**
    * Empty hook called at the end of each round; subclasses can act when nothing was loaded.
    */
   protected void checkBannerAllRequestFail() {
   }

   /**
    * Returns the highest price in the cache, or 0 when the cache is empty. The first adapter
    * always sets the value, so cached prices of 0.7, 1.3 and 0.9 give 1.3.
    */
   protected Double getCacheBannerBestPrice() {
      double bestCacheBannerPrice = 0.0D;

      for (PlatformAdsAdapter adapter : this.cacheBannerAdapters.values()) {
         if (bestCacheBannerPrice == 0.0D || adapter.getAdPrice() > bestCacheBannerPrice) {
            bestCacheBannerPrice = adapter.getAdPrice();
         }
      }

      return bestCacheBannerPrice;
   }

   /**
    * Picks the highest-priced cached adapter, and marks each bidding special-floor adapter as
    * having joined this comparison so canRequestBidBanner can later evict it. A whole C2S
    * special-floor adapter that is outbid is told it lost and evicted during the scan; if one ends
    * up best, it is told it won.
    */
   protected PlatformAdsAdapter getTryShowBestPriceCacheBanner() {
      PlatformAdsAdapter bestAdapter = null;
      double bestPrice = 0.0D;

      for (PlatformAdsAdapter adapter : this.cacheBannerAdapters.values()) {
         this.log("adapter " + adapter.getAdPlatId() + " price " + adapter.getAdPrice() + " bestPrice " + bestPrice);
         if (adapter.isBidding() && adapter.isSpecialBannerFloorPriceConfig()) {
            adapter.setJoinShowComparePrice(true);
         }

         // The first adapter seen becomes the provisional best.
         if (bestAdapter == null) {
            bestPrice = adapter.getAdPrice();
         } else {
            if (bestPrice > adapter.getAdPrice()) {
               if (adapter.isRequestAndLoad() && adapter.isSpecialBannerFloorPriceConfig()) {
                  this.log("getTryShowBestPriceCacheBanner C2S一体特殊底价配置 但存在大于其的最高价 直接回传竞败并移除缓冲池 adapter " + adapter.getAdPlatId() + " price " + adapter.getAdPrice());
                  adapter.receiveBidResult(false, bestPrice, "wtf", new HashMap());
                  this.cacheBannerAdapters.remove(adapter.getAdPlatId());
               }
               continue;
            }

            if (bestPrice == adapter.getAdPrice()) {
               // equal price: keep the current best unless this adapter's bid type takes precedence
               if ((!adapter.isBidding() || adapter.isC2SBidding()) && (bestAdapter.isBidding() && !bestAdapter.isC2SBidding()
                     || (!adapter.isC2SBidding() || adapter.isRequestAndLoad()) && (bestAdapter.isC2SBidding()
                     && !bestAdapter.isRequestAndLoad() || !adapter.isRequestAndLoad() && bestAdapter.isRequestAndLoad()))) {
                  continue;
               }
            } else {
               bestPrice = adapter.getAdPrice();
            }
         }

         bestAdapter = adapter;
      }

      if (bestAdapter != null && bestAdapter.isRequestAndLoad() && bestAdapter.isSpecialBannerFloorPriceConfig()) {
         this.log("getTryShowBestPriceCacheBanner C2S一体特殊底价配置 价格为当前缓冲池价格最高 直接回传竞胜 adapter " + bestAdapter.getAdPlatId() + " price " + bestAdapter.getAdPrice());
         bestAdapter.receiveBidResult(true, bestPrice, "", new HashMap());
      }

      return bestAdapter;
   }

   @Override
   public void init(Context context) {
      // The handler is bound to the main looper and exists before the base init runs.
      this.mHandler = new Handler(Looper.getMainLooper());
      super.init(context);
   }

   public void initBid(Context context) {
      this.log("initBid");
   }

   /**
    * True when no config has been set or setBidConfig found no bid platforms; setRequestBid then
    * ends the round immediately.
    */
   public boolean isNoBidConfig() {
      return this.config == null || this.bidConfigs == null || this.bidConfigs.size() == 0;
   }

   /**
    * Returns null here, so setBidRequestConfig builds no adapters unless a subclass supplies them.
    */
   public PlatformAdsAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig adPlatConfig) {
      return null;
   }

   /**
    * A non-whole C2S adapter with a special floor must match or beat the best cached price. If it
    * does, it is told it won and loads; if not, it is told it lost to that price and leaves the
    * request pool so it can be retried. Any other C2S adapter loads immediately.
    */
   protected void onC2SBidPrice(@NonNull PlatformAdsAdapter c2sAdapter) {
      if (!c2sAdapter.isRequestAndLoad() && c2sAdapter.isSpecialBannerFloorPriceConfig()) {
         double bestCacheBannerPrice = this.getCacheBannerBestPrice();
         if (c2sAdapter.getAdPrice() >= bestCacheBannerPrice) {
            this.log("onC2SBidPrice 非一体 特殊底价配置 大于等于当前缓冲最高价格 回传竞胜并发起真实请求 c2sAdapter " + c2sAdapter.getAdPlatId() + " price " + c2sAdapter.getAdPrice() + " bestCachePrice " + bestCacheBannerPrice);
            c2sAdapter.receiveBidResult(true, c2sAdapter.getAdPrice(), "", new HashMap());
            c2sAdapter.handle(0);
         } else {
            this.log("onC2SBidPrice 非一体 特殊底价配置 小于当前缓冲最高价格 回传竞败并移除请求池 c2sAdapter " + c2sAdapter.getAdPlatId() + " price " + c2sAdapter.getAdPrice() + " bestCachePrice " + bestCacheBannerPrice);
            c2sAdapter.receiveBidResult(false, bestCacheBannerPrice, "wtf", new HashMap());
            this.requestBannerPlatIdAdapters.remove(c2sAdapter.getAdPlatId());
         }
      } else {
         this.log("onC2SBidPrice c2sAdapter 为一体 or 非特殊底价配置 直接发起真实请求 c2sAdapter " + c2sAdapter.getAdPlatId() + " price " + c2sAdapter.getAdPrice());
         c2sAdapter.handle(0);
      }

   }

   protected void setBidBannerRequesting(boolean isBidBannerRequesting) {
      this.isBidBannerRequesting = isBidBannerRequesting;
   }

   /**
    * Must run before setRequestBid; it copies the timeout in seconds and the bid platform list
    * from the zone config.
    */
   public void setBidConfig() {
      if (this.config != null) {
         this.mBidRequestOutTime = ((AdzConfig2)this.config).bidTimeOut;
         this.bidConfigs = ((AdzConfig2)this.config).bidPlatVirIds;
      }

      this.log(" Bidding 配置:" + this.bidConfigs);
   }

   /**
    * Ignored while a round is running. Otherwise it sets the flag first, so a no-network or
    * no-config exit still goes through bidRequestFinish and clears it.
    */
   public void setRequestBid() {
      this.log("startRequestBid isBidBannerRequesting " + this.isBidBannerRequesting);
      if (!this.isBidBannerRequesting) {
         this.setBidBannerRequesting(true);
         if (AdsNetControllerUtils.getInstance().isStopRequestWithNoNet()) {
            this.log("No Net stop bidding bid 请求结束");
            this.bidRequestFinish();
         } else if (this.isNoBidConfig()) {
            this.log("无 bidding 配置 bid 请求结束");
            this.bidRequestFinish();
         } else {
            this.log("开始 请求 bidding ");
            this.startRequestBannerBid();
            this.reportBidderRequest();
         }
      }
   }

   /**
    * The adapter must be non-null. Its show time here starts the refresh window that
    * isSkipBidBannerRequest measures.
    */
   public void setSelectBannerShowAdapter(PlatformAdsAdapter adapter) {
      this.showBannerAdapter = adapter;
      this.showBannerAdapter.setShowTime(System.currentTimeMillis());
   }
}
