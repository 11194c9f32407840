/*
 * Runs rounds of price bidding across three adapter groups, S2S, BKS and C2S, and tracks which
 * adapter wins. setRequestBid resets the round, builds adapters from the bid configs, then on a
 * pool thread starts the S2S and BKS remote auctions and the C2S client bids and waits on a
 * three-count latch until each group reports or the timeout passes. Adapters enter sortedAdapters
 * only through notifyBidAdapterLoad, which keeps the list in descending price order.
 * checkBiddingComplete crowns the top entry, and onBidLoad and GetCompareC2SPricePlat re-pick the
 * winner when a load fails or a waterfall ad competes. The status field is the shared state
 * machine that gates which of these steps may run.
 */
package com.jh.controllers;

import android.content.Context;
import android.text.TextUtils;

import adconfig.AdPlatConfig;
import adconfig.BidConfig;
import bidding2.BidRequest;
import bidding2.BidResult;
import com.common.common.utils.PriceFormatUtils;
import com.ads.adapters.PlatformAdsAdapter;
import com.jh.biddingkit.remote.RemoteAuctionCallback;
import com.jh.biddingkit.remote.RemoteBidder;
import com.jh.biddingkit.utils.BiddingThreadUtils;
import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.LogUtil;
import com.utils.AdsBidStatus;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base bidding controller whose hooks (selectAdapter, newDAUAdsdapter, getWfReadyBestPriceAdapter,
 * checkRequestComplete) return null or do nothing here and take effect only when a subclass
 * overrides them.
 */
public class BaseBidController extends BaseController {

	private final static String TAG = "BaseBidController";
	/**
	 * 是否开始请求了bidding
	 */
	@Deprecated
	public volatile boolean isStartRequestBid = false;
	/**
	 * 获胜adapter
	 */
	private PlatformAdsAdapter winAdapter = null;
	/**
	 * 展示的 adapter
	 */
	protected PlatformAdsAdapter mShowAdapter = null;

	/**
	 * 当前状态
	 */
	protected AdsBidStatus status = AdsBidStatus.DEFAULT;

	/**
	 * 配置信息类 有数据代表有竞价配置
	 */
	private List<BidConfig> bidConfigs;
	/**
	 * bidding 的Adapter
	 */
	ConcurrentHashMap<Integer, PlatformAdsAdapter> bksAdapters = new ConcurrentHashMap<Integer, PlatformAdsAdapter>();
	/**
	 * Each map is keyed by platform id, so a second config with the same platform id replaces the
	 * earlier adapter of that group.
	 */
	ConcurrentHashMap<Integer, PlatformAdsAdapter> s2sAdapters = new ConcurrentHashMap<Integer, PlatformAdsAdapter>();
	ConcurrentHashMap<Integer, PlatformAdsAdapter> c2sAdapters = new ConcurrentHashMap<Integer, PlatformAdsAdapter>();

	/**
	 * Index 0 is always the highest price after sortList; clearCache iterates it inside its own
	 * lock because iterating a synchronized list is not atomic.
	 */
	List<PlatformAdsAdapter> sortedAdapters = Collections.synchronizedList(new ArrayList<PlatformAdsAdapter>());
	/**
	 * Created per round with one count per group (S2S, BKS, C2S) and set back to null when the
	 * round ends, so later callbacks skip countDown.
	 */
	private CountDownLatch countDownLatch;
	/**
	 * In seconds: adapters get it times 1000 (10 gives 10000 ms) and the latch waits it times 1000
	 * plus 1000 ms.
	 */
	protected double mBidRequestOutTime = 10;
	/**
	 * Per-group "has reported" flags, reset by clearCache at the start of every round.
	 */
	private boolean isS2SBack = false;
	private boolean isBKSBack = false;
	private boolean isC2SBack = false;

	@Deprecated
	private volatile PlatformAdsAdapter showBannerAdapter = null;
	/**
	 * True only after setBidShowStatus or a deprecated show call set SHOW.
	 */
	protected boolean isBidShow() {
		return status == AdsBidStatus.SHOW;
	}

	@Override
	public void init(Context c) {
		super.init(c);
	}

	/**
	 * Only logs; no bidding state is prepared here.
	 */
	public void initBid(Context c) {
		log("initBid");
	}

	/**
	 * 是否最终没bid单
	 */
	@Deprecated
	public boolean canNotifyBidResult() {
		if (isSuccessBidAd()) {
			return false;
		}
		if (status==AdsBidStatus.REQUEST) {
			return false;
		}
		return true;
	}

	/**
	 * 选择 adapter（父类不处理）
	 */
	protected PlatformAdsAdapter selectAdapter() {
		return null;
	}


	/**
	 * 给 fixed AdType ，增加广告源
	 */
	private void addBidAdapter(List<BidConfig> bidConfigs) {
		// Adapters come only from newDAUAdsdapter, which returns null in this class, so nothing is
		// added unless a subclass overrides it.
		for (int i = 0; i < bidConfigs.size(); i++) { // 增加adapter
			BidConfig bidConfig = bidConfigs.get(i);
			Class<?> adapterAdConfigClass = null;
			// An openRtb value of 1 looks the class up by material and adz type and forces the S2S
			// group; any other value looks it up by platform id and asks getPlatIdBidType for the
			// group.
			if(bidConfig.openRtb==1) {
				adapterAdConfigClass = getClassByOrtbMaterial(bidConfig.materialType,bidConfig.adzType);
			}else{
				adapterAdConfigClass = getClassByBidAdPlatId(bidConfig.platformId);
			}

			// A config with no matching adapter class is skipped and the rest of the list still
			// runs.
			if (adapterAdConfigClass == null) {
				log("添加 BidAdapter 无此适配器 : " + bidConfig.platformId);
				continue;
			}
			AdsBidType bidType;
			if(bidConfig.openRtb==1) {
				bidType = AdsBidType.S2S;
			}else{
				bidType = getPlatIdBidType(bidConfig.platformId);
			}
			AdPlatConfig config = new AdPlatConfig();
			config.platId = bidConfig.platformId;
			config.rate = PriceFormatUtils.toDouble(bidConfig.rate);
			config.adIdVals = bidConfig.adIdVals;
			config.admobPlatVirIds = bidConfig.platVirIds;
			config.timesLimit = bidConfig.timesLimit;
			config.showOutTime = bidConfig.showTimeOut;
			config.sharePercent = bidConfig.sharePercent;
			config.platType = bidConfig.platType;
			config.reqInter = bidConfig.reqInter;
			config.adzPlat = bidConfig.adzPlat;
			PlatformAdsAdapter adapter = newDAUAdsdapter(adapterAdConfigClass, config);
			if (adapter != null) {
				// Converts the seconds timeout to milliseconds, e.g. 10 becomes 10000.
				adapter.setReqOutTime(PriceFormatUtils.toInt(mBidRequestOutTime * 1000.0));
				adapter.setBiddingType(bidType);
				adapter.setFloorPrice(bidConfig.floorPrice);
				// Status turns to REQUEST only once an adapter is stored; a type that is none of
				// the three is put in no map and takes no part in the round.
				if(bidType.equals(AdsBidType.S2S)){
					s2sAdapters.put(bidConfig.platformId, adapter);
					setBidStatus(AdsBidStatus.REQUEST);
				}else if(bidType.equals(AdsBidType.C2S)){
					c2sAdapters.put(bidConfig.platformId, adapter);
					setBidStatus(AdsBidStatus.REQUEST);
				} else if(bidType.equals(AdsBidType.BKS)){
					bksAdapters.put(bidConfig.platformId, adapter);
					setBidStatus(AdsBidStatus.REQUEST);
				}
			}

		}
		log( " S2S:"+s2sAdapters);
		log( " C2S:"+c2sAdapters);
		log( " BKS:"+bksAdapters);
	}


	/**
	 * Expects sortedAdapters sorted by descending price. With prices 3.2 and 2.5 the 3.2 adapter
	 * wins and gets the 2.5 adapter's platform and price as its losing bid; an empty list or a top
	 * price of zero or less ends with BID_FIL.
	 */
	private void checkBiddingComplete() {
		log(" S2S返回状态："+isS2SBack+" BKS返回状态："+isBKSBack+" C2S返回状态："+isC2SBack);
		if(!sortedAdapters.isEmpty()){
			double fristPrice = sortedAdapters.get(0).getAdPrice();
			log(" fristPrice:"+fristPrice);
			if(fristPrice>0){
				PlatformAdsAdapter bestAdapter = sortedAdapters.get(0);
				setWinAdapter(bestAdapter);
				log(" 最高BIDDING："+bestAdapter+" 价格:"+bestAdapter.getAdPrice()+" 平台："+bestAdapter.getAdPlatId());
				if(sortedAdapters.size()>1) {
					// The runner-up is recorded whatever its price, even zero.
					if(sortedAdapters.get(1)!=null) {
						int secondPlatId = sortedAdapters.get(1).getAdPlatId();
						double secondPrice = sortedAdapters.get(1).getAdPrice();
						log(" 获取排名第二 platId：" + secondPlatId+" price:"+secondPrice);
						bestAdapter.setLosePlat(secondPlatId);
						bestAdapter.setLosePrice(secondPrice);
					}
				}
				bestAdapter.notifyBidPriceHeigh();
				setBidStatus(AdsBidStatus.RESULT);
			}else{
				setBidStatus(AdsBidStatus.BID_FIL);
			}
		}else{
			setBidStatus(AdsBidStatus.BID_FIL);
			log(" setBid status:"+status);
		}
	}
	/**
	 * 清空缓存，获胜和正在展示的 adapter 不 finish
	 */
	private void clearCache() {
		log(" clearCache");
		isBKSBack = false;
		isS2SBack = false;
		isC2SBack = false;
		s2sAdapters.clear();
		c2sAdapters.clear();
		bksAdapters.clear();
		synchronized (sortedAdapters) {
			Iterator<PlatformAdsAdapter> it = sortedAdapters.iterator();
			while (it.hasNext()) {
				PlatformAdsAdapter adapter = it.next();
				if(adapter!=null) {
					if(adapter!=winAdapter&&adapter!=mShowAdapter){
						adapter.finish();
					}
				}
				it.remove();
			}
		}
	}

	/**
	 * 结束显示，视频类型会重新开始请求
	 */
	public void closeBid() {
		// CLOSE is one of the statuses setRequestBid accepts, so for the "video" type a new round
		// starts here unless the network controller reports requests should stop.
		log(" closeBid");
		setBidStatus(AdsBidStatus.CLOSE);
		if(winAdapter!=null){
			winAdapter.finish();
			winAdapter = null;
		}
		if(TextUtils.equals(AdType, "video")){
			if(!AdsNetControllerUtils.getInstance().isStopRequestWithNoNet()){
				//视频才循环预请求
				setRequestBid();
			}
		}
	}

	/**
	 * Same as closeBid but never starts a new round.
	 */
	public void closeExploratoryBid() {
		log(" closeExploratoryBid");
		setBidStatus(AdsBidStatus.CLOSE);
		if(winAdapter!=null){
			winAdapter.finish();
			winAdapter = null;
		}
	}

	/**
	 * Does nothing in this class.
	 */
	public void close() {

	}


	public PlatformAdsAdapter getBidWinAdapter() {
		log(" 出价最高adapter:"+winAdapter);
		return winAdapter;
	}

	/**
	 * Any exception from the sort is swallowed and the list keeps whatever order it has.
	 */
	private void sortList(List<PlatformAdsAdapter> list) {
		if (list.size() < 1) {
			return;
		}
		try {
			Collections.sort(list, new Comparator<PlatformAdsAdapter>() {
				@Override
				public int compare(PlatformAdsAdapter d1, PlatformAdsAdapter d2) {
					// Descending order: comparing 1.5 with 2.0 returns 1, so 2.0 sorts first;
					// equal prices return 0 and keep their relative order.
					return d1.getAdPrice()-d2.getAdPrice()>0?-1:(d1.getAdPrice()==d2.getAdPrice()?0:1);
				}
			});
		} catch (Exception e) {
		}
	}


	protected boolean isBidClose(){
		return status==AdsBidStatus.CLOSE;
	}

	/**
	 * 加载出价最高的  bid
	 */
	@Deprecated
	public void loadBid() {
		log(" loadBid winAdapter:" + winAdapter);
		if (winAdapter == null) {
			return;
		}
		// Sets the field directly, bypassing setBidStatus and its log line.
		status = AdsBidStatus.LOAD;
		BiddingThreadUtils.runOnThreadPool(new Runnable() {
			@Override
			public void run() {
				// Checked again on the pool thread because another thread may clear winAdapter
				// before the task runs.
				if (winAdapter == null) {
					return;
				}
				winAdapter.handle(0);
			}
		});
	}


	/**
	 * 获取已加载的 C2S bid adapter
	 */
	public PlatformAdsAdapter GetLoadC2SBidAdapter() {
		// Only in REQUEST, LOAD or RESULT. Walks the list in price order and returns the first
		// loaded request-and-load adapter; if that one has price zero or less it returns null,
		// since later entries cannot price higher. In LOAD status the current winner is passed
		// over because it is already being loaded.
		if(isRequestBidStatus() || isLoadBidStatus() || isSuccessBidAd()){
			for (int i = 0; i < sortedAdapters.size(); i++) {
				PlatformAdsAdapter adapter = sortedAdapters.get(i);
				if(adapter!=null){
					if(adapter.isRequestAndLoad()) {
						if(adapter.isLoaded()){
							if(isLoadBidStatus()&&adapter==getBidWinAdapter()){
								//load 状态，优势层已经在 load 来着(极端情况)
							}else {
								if(adapter.getAdPrice()>0) {
									return adapter;
								}else{
									return null;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 父类不处理，子类判断
	 */
	protected PlatformAdsAdapter getWfReadyBestPriceAdapter() {
		return null;
	}


	/**
	 * 自身 adapter
	 *
	 */
	public PlatformAdsAdapter newDAUAdsdapter(Class<?> adapterAdConfigClass, AdPlatConfig adPlatConfig) {
        return null;
    }

	/**
	 * Adds an adapter at most once and re-sorts. For C2S it counts C2S entries in the list: with
	 * two C2S adapters, the first report gives 1 and the second gives 2, equal to the map size, so
	 * the latch counts down once and isC2SBack stops a second count.
	 */
	public void notifyBidAdapterLoad(PlatformAdsAdapter adapter) {
		log(" notifyBidAdapterLoad:"+adapter);
		if(!sortedAdapters.contains(adapter)){
			sortedAdapters.add(adapter);
			sortList(sortedAdapters);
		}
		if(adapter.getBiddingType() == AdsBidType.C2S){
			int size = 0;
			for (int i = 0; i < sortedAdapters.size(); i++) {
				PlatformAdsAdapter adapterC2S = sortedAdapters.get(i);
				if(adapterC2S.getBiddingType() == AdsBidType.C2S){
					size++;
				}
			}
			if(size==c2sAdapters.size() && !isC2SBack){
				isC2SBack = true;
				if(countDownLatch!=null){
					countDownLatch.countDown();
				}
				log(" bidding 全部请求完成");
			}
		}
	}


	/**
	 * 比较 C2S bidding adapter 与瀑布流 adapter 的价格，返回胜出的 adapter
	 */
	protected PlatformAdsAdapter GetCompareC2SPricePlat(PlatformAdsAdapter bidAdapter1, PlatformAdsAdapter bidAdapter2) {
		if(bidAdapter1!=null && bidAdapter1.isBidding()){
			if(bidAdapter2!=null && !bidAdapter2.isBidding()){
				// Only a strictly higher bid price takes the show; on a tie or lower price the
				// waterfall adapter is returned untouched.
				if(bidAdapter1.getAdPrice()>bidAdapter2.getAdPrice()){
					// The winning C2S adapter leaves the round so it is not handed out again; if
					// the round was in RESULT the winner is re-picked from what remains.
					sortedAdapters.remove(bidAdapter1);
					c2sAdapters.remove(bidAdapter1.getAdPlatId());
					if(isSuccessBidAd()){
						if(sortedAdapters.isEmpty()){
							setWinAdapter(null);
							setBidFalse();
						}else{
							// Promotes the new top entry only when the removed adapter was the
							// winner; a top price of zero or less instead clears the winner and
							// sets BID_FIL.
							if(bidAdapter1==getBidWinAdapter()){
								PlatformAdsAdapter adapter = sortedAdapters.get(0);
								log( "获取次高价，尝试重设 winAdapter plat "+adapter.getAdPlatId()+" price "+adapter.getAdPrice());
								if(adapter.getAdPrice()>0){
									if(sortedAdapters.size()>=2) {
										PlatformAdsAdapter secondAdapter = sortedAdapters.get(1);
										if(secondAdapter.getAdPrice()>0) {
											adapter.setLosePlat(secondAdapter.getAdPlatId());
											adapter.setLosePrice(secondAdapter.getAdPrice());
										}
									}
									adapter.notifyBidPriceHeigh();
									setWinAdapter(adapter);
								}else{
									setWinAdapter(null);
									setBidFalse();
								}
							}
						}
					}
					// The waterfall price becomes the losing bid only if it is not below the one
					// already set, e.g. own 4.0, loss 2.0, waterfall 3.0 gives a loss of 3.0 on
					// the waterfall platform.
					if(bidAdapter2.getAdPrice()>=bidAdapter1.getLosePrice()){
						bidAdapter1.setLosePrice(bidAdapter2.getAdPrice());
						bidAdapter1.setLosePlat(bidAdapter2.getAdPlatId());
					}
					bidAdapter1.setIsOutPlatC2SShowAdapter(true);
					// Starts loading the adapter and reports its win at its own price.
					bidAdapter1.handle(0);
					bidAdapter1.checkReceiveBidResult(true,bidAdapter1.getAdPrice(), "wtf",new HashMap<String, Object>());
					log("GetCompareC2SPricePlat bid win platId："+bidAdapter1.getAdPlatId()+" price："+bidAdapter1.getAdPrice());
					return bidAdapter1;
				}else{
					log("GetCompareC2SPricePlat 未找到合适比价C2S一体Plat 直接返回 wf platId："+bidAdapter2.getAdPlatId()+" price："+bidAdapter2.getAdPrice());
					return bidAdapter2;
				}
			}else{
				// With no waterfall adapter to compare, the C2S adapter wins by default, goes
				// through the same removal and winner re-pick, and is reported with no losing bid
				// (price 0.0, platform -1).
				sortedAdapters.remove(bidAdapter1);
				c2sAdapters.remove(bidAdapter1.getAdPlatId());
				if(isSuccessBidAd()){
					if(sortedAdapters.isEmpty()){
						setWinAdapter(null);
						setBidFalse();
					}else{
						if(bidAdapter1==getBidWinAdapter()){
							PlatformAdsAdapter adapter = sortedAdapters.get(0);
							log( "获取次高价，尝试重设 winAdapter plat "+adapter.getAdPlatId()+" price "+adapter.getAdPrice());
							if(adapter.getAdPrice()>0){
								if(sortedAdapters.size()>=2) {
									PlatformAdsAdapter secondAdapter = sortedAdapters.get(1);
									if(secondAdapter.getAdPrice()>0) {
										adapter.setLosePlat(secondAdapter.getAdPlatId());
										adapter.setLosePrice(secondAdapter.getAdPrice());
									}
								}
								adapter.notifyBidPriceHeigh();
								setWinAdapter(adapter);
							}else{
								setWinAdapter(null);
								setBidFalse();
							}
						}
					}
				}
				bidAdapter1.setLosePrice(0.0);
				bidAdapter1.setLosePlat(-1);
				bidAdapter1.setIsOutPlatC2SShowAdapter(true);
				bidAdapter1.handle(0);
				bidAdapter1.checkReceiveBidResult(true,bidAdapter1.getAdPrice(), "wtf",new HashMap<String, Object>());
				log("GetCompareC2SPricePlat bid win platId："+bidAdapter1.getAdPlatId()+" price："+bidAdapter1.getAdPrice());
				return bidAdapter1;
			}
		}else{
			return bidAdapter2;
		}
	}


	/**
	 * Every entry gets the same price; only index 0 can be told it won, and entries priced zero or
	 * less are skipped.
	 */
	public void notifyBidResult(boolean isWin,double price) {
		if(sortedAdapters.isEmpty()){
			return;
		}
		log(" notifyBidResult isWon:"+isWin+" price:"+price);
		for (int i = 0; i < sortedAdapters.size(); i++) {
			PlatformAdsAdapter adapter = sortedAdapters.get(i);
			if(adapter.getAdPrice()<=0){
				continue;
			}
			if(i==0){
				if(isWin){
					adapter.checkReceiveBidResult(true,price, "wtf",new HashMap<String, Object>());
				}else{
					adapter.checkReceiveBidResult(false,price, "wtf",new HashMap<String, Object>());
				}
			}else{
				adapter.checkReceiveBidResult(false,price, "wtf",new HashMap<String, Object>());
			}
		}
	}

	/**
	 * 是否成功bid 到广告
	 */
	public  boolean isSuccessBidAd() {
		// Logs on every call, including frequent status polls.
		log(" isSuccessBidAd:"+status);
		if (status == AdsBidStatus.RESULT) {
			return true;
		}
		return false;
	}

	public  boolean isLoadFail() {
		if (status == AdsBidStatus.LOAD_FAIL) {
			return true;
		}
		return false;
	}

	/**
	 * 是否失败
	 */
	public  boolean isBidFail() {
		log(" isBidFail:"+status);
		if (status == AdsBidStatus.BID_FIL) {
			return true;
		}
		return false;
	}


	/**
	 * DEFAULT counts as no bid as well as NOBID, so a controller that never started a round
	 * reports no bid.
	 */
	public boolean isNoBid() {
		boolean isNoBid = false;
		if (status == AdsBidStatus.NOBID) {
			isNoBid = true;
		}
		if (status == AdsBidStatus.DEFAULT) {
			isNoBid = true;
		}
		log(" isNoBid:"+isNoBid);
		return isNoBid;
	}

	/**
	 * Reads the base-class config; when it is null the previous timeout and configs stay in place.
	 */
	public void setBidConfig() {
		if (config != null){
			mBidRequestOutTime = config.bidTimeOut;
			bidConfigs = config.bidPlatVirIds;
		}
		log(" Bidding 配置:" + bidConfigs);
	}

	/**
	 * 是否没有竞价配置
	 */
	public boolean isNoBidConfig() {
		if (config == null || bidConfigs == null || bidConfigs.isEmpty()) {
			return true;
		}
		return false;
	}

	protected boolean isLoadBidStatus() {
		return status == AdsBidStatus.LOAD;
	}

	public boolean isBidLoadSuccess() {
		return status == AdsBidStatus.LOAD_SUC;
	}

	protected boolean isRequestBidStatus() {
		return status  == AdsBidStatus.REQUEST;
	}

	@Deprecated
	public void onBidAdStarted() {}

	/**
	 * 加载胜出的 adapter
	 */
	protected void loadRealWinBid(final PlatformAdsAdapter adapter) {
		if (adapter == null) {
			return;
		}
		setBidStatus(AdsBidStatus.LOAD);
		BiddingThreadUtils.runOnThreadPool(new Runnable() {
			@Override
			public void run() {
				adapter.handle(0);
			}
		});
	}

	/**
	 * 统一处理 bid adapter 的加载结果
	 */
	public void onBidLoad(PlatformAdsAdapter adapter, boolean suc) {
		log(" onBidLoad "+suc+" plat "+adapter.getAdPlatId()+" isReady "+adapter.isLoaded()+" status "+status);
		if(!isLoadBidStatus()){
			log("非load状态，不更改相关操作");
			return;
		}
		if (suc){
			if (adapter.isLoaded()){
				setWinAdapter(adapter);
				notifyBidResult(true, adapter.getAdPrice());
				setBidStatus(AdsBidStatus.LOAD_SUC);
				return;
			}
		}
		if(suc){
			// A load reported as success but with no ready ad still has a win recorded for that
			// adapter before it is dropped.
			adapter.checkReceiveBidResult(true ,adapter.getAdPrice(),"wtf",new HashMap<String, Object>());
		}
		setWinAdapter(null);
		adapter.setBidAdPrice(0.0);
		sortList(sortedAdapters);
		PlatformAdsAdapter adapterFromC2S = GetLoadC2SBidAdapter();
		if(adapterFromC2S==null){
			double price = 0;
			if(!sortedAdapters.isEmpty()) {
				price = sortedAdapters.get(0).getAdPrice();
			}
			// Adds an offset in the range 0.0001 to just under 0.0101 to the top remaining price
			// sent as the losing price.
			double randomExportParam = 0.0001 + Math.random() / 100;
			notifyBidResult(false, price+randomExportParam);
			setBidStatus(AdsBidStatus.LOAD_FAIL);
		}else{
			PlatformAdsAdapter wfAdapter = getWfReadyBestPriceAdapter();
			// Example: C2S at 2.0 with a waterfall ready at 2.5 ends in LOAD_FAIL; the loss is
			// reported at 2.5 if that beats the top list price, else at the top price plus the
			// random offset.
			if (wfAdapter != null && adapterFromC2S.getAdPrice() < wfAdapter.getAdPrice()) {
				//c2s价格低于瀑布流，结局是失败
				double price = 0;
				if(!sortedAdapters.isEmpty()) {
					price = sortedAdapters.get(0).getAdPrice();
				}
				if(wfAdapter.getAdPrice()>price){
					price = wfAdapter.getAdPrice();
				}else{
					double randomExportParam = 0.0001 + Math.random() / 100;
					price += randomExportParam;
				}
				notifyBidResult(false, price);
				setBidStatus(AdsBidStatus.LOAD_FAIL);
			}else{
				//直接加载c2s广告
				setWinAdapter(adapterFromC2S);
				adapterFromC2S.notifyBidPriceHeigh();
				if(wfAdapter!=null){
					adapterFromC2S.setLosePrice(wfAdapter.getAdPrice());
					adapterFromC2S.setLosePlat(wfAdapter.getAdPlatId());
				}
				loadRealWinBid(adapterFromC2S);
			}
		}
	}

	public void setWinAdapter(PlatformAdsAdapter adapter){
		winAdapter = adapter;
	}

	public void setBidFalse() {
		status = AdsBidStatus.BID_FIL;
		log("setBidFalse status " + status);
	}


	protected void setBidShowStatus() {
		status = AdsBidStatus.SHOW;
		log("setBidShowStatus stauts " + status);
	}

	public void setBidStatus(AdsBidStatus status){
		this.status = status;
		log("setBidStatus status " + status);
	}

	@Deprecated
	public void setSelectAdapter(PlatformAdsAdapter dauAdapter) {
		log("setSelectAdapter dauAdapter : "+dauAdapter);
	}

	/**
	 * 开启竞价
	 */
	public void setRequestBid() {
		log(" status bidding 状态："+status+" AdType "+AdType);

		if(isNoBidConfig()){
			setBidStatus(AdsBidStatus.NOBID);
			return;
		}
		if(status==AdsBidStatus.NOBID){
			setBidStatus(AdsBidStatus.DEFAULT);
		}
		boolean canRequest = false;
		if(status == AdsBidStatus.DEFAULT){
			canRequest = true;
		}else if (status == AdsBidStatus.LOAD_FAIL || status == AdsBidStatus.BID_FIL || status == AdsBidStatus.CLOSE){
			canRequest = true;
		}
		if (!canRequest){
			log("bid轮转不可请求 canRequest "+canRequest);
			return;
		}
		//状态重置
		clearCache();
		log(" 加载Bidding 广告适配器");
		addBidAdapter(bidConfigs); // 增加adapter
		// The round runs on a pool thread, so this method returns after calling
		// reportBidderRequest while bidding continues.
		BiddingThreadUtils.runOnThreadPool(new Runnable() {
			@Override
			public void run() {
				// Made inside the task, before any C2S adapter starts, so notifyBidAdapterLoad
				// always finds it during the round.
				countDownLatch = new CountDownLatch(3);
				ConcurrentHashMap<Integer, BidRequest> s2sbidRequeses = new ConcurrentHashMap<Integer, BidRequest>();
				Iterator<Map.Entry<Integer, PlatformAdsAdapter>> s2sIterator = s2sAdapters.entrySet().iterator();
				while (s2sIterator.hasNext()) {
					Map.Entry<Integer, PlatformAdsAdapter> item = s2sIterator.next();
					int platId = item.getKey();
					PlatformAdsAdapter handlerDauAdapter = item.getValue();
					log(" 开始加载 S2S bid adapter " + platId);
					BidRequest bidRequest = null;
					// A request is built only when the adapter passes both the four-type limit and
					// the request interval; adapters without one are left out of the remote
					// auction.
					if (handlerDauAdapter.canShowFourLimit()) {
						if (handlerDauAdapter.canReqInterAd()) {
							bidRequest = handlerDauAdapter.handleBidder();
						} 
					}
					if(!(bidRequest==null)){
						s2sbidRequeses.put(platId, bidRequest);
					}
				}
				// With no S2S requests the S2S count is released at once and no remote call is
				// made.
				if(s2sbidRequeses.isEmpty()&&countDownLatch!=null){
		            countDownLatch.countDown();
		            isS2SBack = true;
		        }
				
				ConcurrentHashMap<Integer, BidRequest> bksBidRequeses = new ConcurrentHashMap<Integer, BidRequest>();
		        Iterator<Map.Entry<Integer, PlatformAdsAdapter>> bksIterator = bksAdapters.entrySet().iterator();
		        while (bksIterator.hasNext()) {
					Map.Entry<Integer, PlatformAdsAdapter> item = bksIterator.next();
					int platId = item.getKey();
					PlatformAdsAdapter handlerDauAdapter = item.getValue();
					log(" 开始加载 bks bid adapter " + platId);
					BidRequest bidRequest = null;
					if (handlerDauAdapter.canShowFourLimit()) {
						if (handlerDauAdapter.canReqInterAd()) {
							bidRequest = handlerDauAdapter.handleBidder();
						}
					}
					{
						if(!(bidRequest==null)){
							bksBidRequeses.put(platId, bidRequest);
						}
					}
				}
		        if(bksBidRequeses.isEmpty()&&countDownLatch!=null){
		            countDownLatch.countDown();
		            isBKSBack = true;
		        }
				// Preset as reported; startRequestC2SBid sets it back to false for each C2S
				// adapter it visits, so only an empty C2S group stays reported here.
				isC2SBack = true;
		        if(c2sAdapters.isEmpty()&&countDownLatch!=null){
		            countDownLatch.countDown();
		        }

		        startRequestC2SBid();
				if(!s2sbidRequeses.isEmpty()) {
		            startS2SRemoteBid(s2sbidRequeses, AdsBidType.S2S);
		        }
				if(!bksBidRequeses.isEmpty()){
		            startBKSRemoteBid(bksBidRequeses, AdsBidType.BKS);
		        }

				try {
					// With the default 10 seconds this waits 10 * 1000 + 1000 = 11000 ms; it
					// returns early once all three counts are released.
					long outTime = PriceFormatUtils.toLong(Double.valueOf(mBidRequestOutTime * 1000+1000), 11000L);
					countDownLatch.await(outTime, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
				    e.printStackTrace();
				}
				
				// Runs after either all groups reported or the timeout, so adapters reporting
				// later miss this round's winner pick.
				checkBiddingComplete();
				checkRequestComplete();
				
				// Cleared so callbacks arriving after the round do not count down a finished
				// latch.
				countDownLatch = null;
	        }
		});
		reportBidderRequest();
	}

	@Deprecated
	public void setSelectBannerShowAdapter(PlatformAdsAdapter showBannerAdapter) {
		this.showBannerAdapter = showBannerAdapter;
	}

	@Deprecated
	public void showBidAd() {
		if (winAdapter == null) {
			return;
		}
		log(" showBidAd");
		status = AdsBidStatus.SHOW;
		winAdapter.startShowAd();
	}

	@Deprecated
	public void showBidBannerAd(PlatformAdsAdapter adapter) {
		log(" showBidBannerAd");
		status = AdsBidStatus.SHOW;
		adapter.setShowTime(System.currentTimeMillis());
		adapter.startShowAd();
	}

	public void setVideoStateCallBack() {
	}

	/**
	 * Called at the end of every round; does nothing here.
	 */
	public void checkRequestComplete(){}

	/**
	 * Prefixes every message with the ad type so logs of different controllers can be told apart.
	 */
	private void log(String message) {
		LogUtil.LogDByBiddingDebug("BaseBidController-" + AdType + "-" + message);
	}

	/**
	 * Each C2S adapter either starts its client bid or, when it is the one being shown, over the
	 * four-type limit, within its request interval or already requesting, is reported at once with
	 * price 0.0. Reporting skipped ones keeps the C2S count able to reach the map size and release
	 * the latch.
	 */
	private void startRequestC2SBid() {
		Iterator<Map.Entry<Integer, PlatformAdsAdapter>> c2sIterator = c2sAdapters.entrySet().iterator();
		while (c2sIterator.hasNext()) {
		    isC2SBack = false;
		    Map.Entry<Integer, PlatformAdsAdapter> item = c2sIterator.next();
		    int platId = item.getKey();
		    PlatformAdsAdapter handlerDauAdapter = item.getValue();
			if(mShowAdapter!=null&&mShowAdapter.getAdPlatId()==platId){
				log(" 当前正在展示 C2S: "+platId+" 跳过该平台");
				handlerDauAdapter.setBidAdPrice(0.0);
				notifyBidAdapterLoad(handlerDauAdapter);
				continue;
			}
			if (!handlerDauAdapter.canShowFourLimit()) {
				log(" 达到四类限制："+handlerDauAdapter.getAdPlatId()+" 跳过该平台");
				handlerDauAdapter.setBidAdPrice(0.0);
				notifyBidAdapterLoad(handlerDauAdapter);
				continue;
			}
			if (!handlerDauAdapter.canReqInterAd()) {
				log("达到请求间隔限制，跳过该平台 "+handlerDauAdapter.getAdPlatId());
				handlerDauAdapter.setBidAdPrice(0.0);
				notifyBidAdapterLoad(handlerDauAdapter);
				continue;
			}
			if(handlerDauAdapter.isRequestingC2SInstanceAds()){
				log("该平台正在请求中 跳过此平台 "+handlerDauAdapter.getAdPlatId());
				handlerDauAdapter.setBidAdPrice(0.0);
				notifyBidAdapterLoad(handlerDauAdapter);
				continue;
			}
		    log(" 开始加载 c2s bid adapter " + platId);
			handlerDauAdapter.handleBidder();
		}
		
	}
	/**
	 * The callback routes each result to the BKS adapter with the matching parsed platform id,
	 * skipping ids that parse to 0 or have no adapter. It then records a failed receive for every
	 * requested adapter still priced zero or less, marks BKS reported and releases one latch
	 * count.
	 */
	private void startBKSRemoteBid(ConcurrentHashMap<Integer, BidRequest> bksbidRequeses,AdsBidType type) {
		log(" startBKSRemoteBid");
		RemoteBidder remoteBidder = new RemoteBidder(bksbidRequeses, type, mBidRequestOutTime);
		remoteBidder.startBKSRemoteAction(new RemoteAuctionCallback() {
			@Override
			public void onAuctionBack(final List<BidResult> data) {
				log(" BKS 请求完成："+data);
				
				// Copied from the request keys so every requested platform is checked, even ones
				// with no result in the data.
				List<Integer> keylist = new ArrayList<Integer>(bksbidRequeses.keySet());
				if(data!=null){
                    for(int i=0;i<data.size();i++){
                        BidResult aBidResult = data.get(i);
                        if(aBidResult!=null){
                            String platId = aBidResult.getPlatformId();
                            int platIdInt = PriceFormatUtils.parseInt(platId, 0);
                            log(" get s2sAdapter platId:"+platIdInt);
                            if(!(platIdInt==0)){
                                PlatformAdsAdapter s2sAdapter = bksAdapters.get(platIdInt);
                                if(s2sAdapter!=null){
                                	s2sAdapter.onBidResult(aBidResult);
                                }
                            }
                        }
                    }
				}
				for (Integer integer : keylist) {
					PlatformAdsAdapter s2sAdapter = bksAdapters.get(integer);
					if(s2sAdapter!=null){
						if(s2sAdapter.getAdPrice()<=0){
							s2sAdapter.recordAdReqInterReceiveMessage(false);
						}
					}
				}
				isBKSBack = true;
				if(countDownLatch!=null){
                	countDownLatch.countDown();
                }
			}
		});
		
	}
	/**
	 * Same flow as startBKSRemoteBid, but results go to the S2S adapters and the S2S flag is set.
	 */
	private void startS2SRemoteBid(ConcurrentHashMap<Integer, BidRequest> s2sbidRequeses,AdsBidType type) {
		log(" startS2SRemoteBid");
		RemoteBidder remoteBidder = new RemoteBidder(s2sbidRequeses, type, mBidRequestOutTime);
		remoteBidder.startRemoteAction(new RemoteAuctionCallback() {
            @Override
            public void onAuctionBack(final List<BidResult> data) {
            	log(" S2S 请求完成："+data);
            	List<Integer> keylist = new ArrayList<Integer>(s2sbidRequeses.keySet());
				if(data!=null) {
                    for (int i = 0; i < data.size(); i++) {
                        BidResult aBidResult = data.get(i);
                        if (aBidResult != null) {
                            String platId = aBidResult.getPlatformId();
                            int platIdInt = PriceFormatUtils.parseInt(platId, 0);
                            log(" get s2sAdapter platId:" + platIdInt);
                            if (platIdInt != 0) {
                                PlatformAdsAdapter s2sAdapter = s2sAdapters.get(platIdInt);
                                log(" get s2sAdapter:" + s2sAdapter);
                                if (s2sAdapter != null) {
                                    log(" get onBidResult:" + platIdInt);
                                    s2sAdapter.onBidResult(aBidResult);
                                }
                            }
                        }
                    }
                }
                // Adapters that returned no positive price record a failed receive, whether their
                // result was missing or empty.
                for (Integer integer : keylist) {
                	PlatformAdsAdapter s2sAdapter = s2sAdapters.get(integer);
					if(s2sAdapter!=null){
						if (s2sAdapter.getAdPrice() <= 0) {
							s2sAdapter.recordAdReqInterReceiveMessage(false);
						}
					}
				}
                isS2SBack = true;
                if(countDownLatch!=null){
	                countDownLatch.countDown();
                }
            }
        });
	}

}
