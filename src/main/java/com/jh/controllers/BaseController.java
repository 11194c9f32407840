/*
 * Base class for the ad controllers: it holds the slot config and the current adapter, maps
 * platform ids to adapter classes, and sends usage reports. init() scans each class in adapters
 * for static int id fields and files the class under each id in one of four maps: waterfall, C2S,
 * BKS or S2S. The lookup methods reduce an id and resolve it against those maps. Each report
 * method sends the same slot parameters twice, once as a query string through ReportParamsHelper
 * and once as a map through AdsEventReporter. The two differ only in upType and an optional
 * elapsed time. Subclasses must fill adapters and config before calling init() or reporting.
 */
package com.jh.controllers;

import android.content.Context;

import com.ads.adapters.ApiIdMapper;
import com.ads.adapters.PlatformAdsAdapter;
import com.jh.sdk.AdsEventReporter;
import com.jh.sdk.ReportParamsHelper;
import com.renronex.utils.AppUtil;
import com.renronex.utils.ErrorMsgManager;
import com.renronex.utils.LogUtil;
import com.utils.AdsBidType;

import adconfig.AdzConfig2;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class BaseController {
	protected AdzConfig2 config;
	protected AdzConfig2 newConfig;
	protected PlatformAdsAdapter adapter;
	protected String AdType;
	private String TAG = "DAUBaseController";

	protected List<Class<?>> adapters = null;

	private HashMap<Integer, Class<?>> mAdapterPlatId = new HashMap<Integer, Class<?>>();
	
	private HashMap<Integer, Class<?>> mAdapterC2SPlatId = new HashMap<Integer, Class<?>>();
	private HashMap<Integer, Class<?>> mAdapterBKSPlatId = new HashMap<Integer, Class<?>>();
	private HashMap<Integer, Class<?>> mAdapterS2SPlatId = new HashMap<Integer, Class<?>>();

	protected int AdState = -1;
	
	
	protected int STATE_WATERFALL_WIN = 0;
	protected int STATE_BIDDING_WIN = 1;
	
	/**
	 * Upper bound in seconds for the elapsed times reported as backTime and fillTime.
	 */
	private final double limitTime = 300.0;
	/**
	 * Starts at construction time and is reset by reportRotaRequestAd(); the no-argument
	 * reportRotaRequestAdSuccess() measures from it.
	 */
	protected double startRotaTime = System.currentTimeMillis();
	
	public BaseController() {
	}
	
	
	/**
	 * Returns an empty map when config is null, so the event report then carries only upType. The
	 * argument is stored as platformId, and every caller here passes 0.
	 */
	private HashMap<String, Object> getHasMapParam(int upType){
		HashMap<String, Object> map = new HashMap<>();
		if (config != null) {
			map.put("adzType",config.adzType);
			map.put("platformId", upType);
			map.put("adzId", config.adzId);
			map.put("setId", config.setId);
			map.put("flowGroupId", config.flowGroupId);
			map.put("rotaId", config.rotaId);
			map.put("adzReserved", config.adzReserved);
			map.put("setReserved", config.setReserved);
			map.put("flowGroupReserved", config.flowGroupReserved);
			map.put("rotaReserved", config.rotaReserved);
			map.put("sdkVer", 2.19);
			map.put("device_memory_size", AppUtil.getDevMemory());
			map.put("day_of_week", AppUtil.getDayOfWeek());
			map.put("life_first", AppUtil.isNewUser());
			map.put("error_msg",ErrorMsgManager.getInstance().getErrorMsgJson());
			AppUtil.putApiSourceMessage(map);
		}
		return map;
	}
	
	/**
	 * Returns "" when config is null, so a report string such as getParam(0) + "&upType=14"
	 * becomes just "&upType=14".
	 */
	private String getParam(int platId) {
		if (config == null) {
			return "";
		}
		HashMap<String, Object> map = new HashMap<>();
		map.put("adzType",config.adzType);
		map.put("platformId", platId);
		map.put("adzId", config.adzId);
		map.put("setId", config.setId);
		map.put("flowGroupId", config.flowGroupId);
		map.put("rotaId", config.rotaId);
		map.put("adzReserved", config.adzReserved);
		map.put("setReserved", config.setReserved);
		map.put("flowGroupReserved", config.flowGroupReserved);
		map.put("rotaReserved", config.rotaReserved);
		map.put("sdkVer", 2.19);
		map.put("device_memory_size", AppUtil.getDevMemory());
		map.put("day_of_week", AppUtil.getDayOfWeek());
		map.put("life_first", AppUtil.isNewUser());
		map.put("error_msg",ErrorMsgManager.getInstance().getErrorMsgJson());
		
		
		return ReportParamsHelper.getInstance().getParam(map);
	}

	private void log(String msg) {
		LogUtil.LogDByDebug(TAG + "-" + AdType + "-" + msg);
	}

	private void reportEventSever(HashMap<String, Object> params, int upType) {
		// Overwrites any upType already in the map.
		params.put("upType", upType);
		AdsEventReporter.getInstance().reportEventSever(params);
	}
	
	/**
	 * Reads each matching field with getInt(null), which works only for static int fields. A
	 * non-static or non-int field throws, and the exception is printed and that field skipped. An
	 * id shared by two classes maps to the one scanned later.
	 */
	private void setClassPlatIdMap() {
		if(adapters == null) {
			return;
		}
		for (Class<?> cls : adapters) {
			Field[] fs = cls.getDeclaredFields();
			// A class with no declared fields has no platform id and is skipped.
			if (fs == null || fs.length < 1) {
				continue;
			}
			for (Field f : fs) {
				f.setAccessible(true);
				// "加载渠道平台id"
				if ("ADPLAT_ID".equals(f.getName())
						|| "ADPLAT_ID2".equals(f.getName())
						|| "ADPLAT_ID3".equals(f.getName())
						|| "ADPLAT_ID4".equals(f.getName())) {
					try {
						int pID = f.getInt(null);
						mAdapterPlatId.put(pID, cls);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if ("ADPLAT_C2S_ID".equals(f.getName())
						|| "ADPLAT_C2S_ID2".equals(f.getName())
						|| "ADPLAT_C2S_ID3".equals(f.getName())
						|| "ADPLAT_C2S_ID4".equals(f.getName())) {
					try {
						int pID = f.getInt(null);
						mAdapterC2SPlatId.put(pID, cls);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if ("ADPLAT_BKS_ID".equals(f.getName())
						|| "ADPLAT_BKS_ID2".equals(f.getName())
						|| "ADPLAT_BKS_ID3".equals(f.getName())
						|| "ADPLAT_BKS_ID4".equals(f.getName())) {
					try {
						int pID = f.getInt(null);
						mAdapterBKSPlatId.put(pID, cls);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if ("ADPLAT_S2S_ID".equals(f.getName())
						|| "ADPLAT_S2S_ID2".equals(f.getName())
						|| "ADPLAT_S2S_ID3".equals(f.getName())
						|| "ADPLAT_S2S_ID4".equals(f.getName())) {
					try {
						int pID = f.getInt(null);
						mAdapterS2SPlatId.put(pID, cls);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	Class<?> getClassByPlatId(int platId) {
		int plat = platId;
		// Ids above 10000 are cut by integer division: 12345 becomes 123. 10000 itself is kept as
		// is.
		if (plat > 10000){
			plat = plat / 100;
		}
		if (mAdapterPlatId.containsKey(plat)) {
			return mAdapterPlatId.get(plat);
		} else if (ApiIdMapper.getApiIds(plat) != null) {
			return mAdapterPlatId.get(0);
		}
		return null;
	}

    protected Class<?> getClassByBidAdPlatId(int platId) {
		int plat = platId;
		if (plat > 10000){
			plat = plat / 100;
		}
		// Checks S2S first, then C2S, then BKS, so an id listed in several maps resolves to the
		// S2S class.
		if (mAdapterS2SPlatId.containsKey(plat)){
			return mAdapterS2SPlatId.get(plat);
		}else if (mAdapterC2SPlatId.containsKey(plat)){
			return mAdapterC2SPlatId.get(plat);
		}else if (mAdapterBKSPlatId.containsKey(plat)){
			return mAdapterBKSPlatId.get(plat);
		}
		return null;
    }

    protected Class<?> getClassByOrtbMaterial(int ortbPlat,int materialType) {
    	// ortbPlat 0 picks by material: type 0 gives the S2S class for id 1, types 1 and 4 give id
    	// 3, and any other type gives null. Other ortbPlat values are looked up directly, without
    	// the 10000 reduction.
    	if(ortbPlat == 0){
    		if(materialType == 0){
    			return mAdapterS2SPlatId.get(1);
			}
    		if(materialType == 1){
				return mAdapterS2SPlatId.get(3);
			}
    		if(materialType == 4){
				return mAdapterS2SPlatId.get(3);
			}
    		return null;
		}
		return mAdapterS2SPlatId.get(ortbPlat);
	}

    protected AdsBidType getPlatIdBidType(int platId){
		int plat = platId;
		if (plat > 10000){
			plat = plat / 100;
		}
		// Uses the same S2S, C2S, BKS order as getClassByBidAdPlatId. Ids found only in the
		// waterfall map, or nowhere, return WTF.
		if (mAdapterS2SPlatId.containsKey(plat)){
			return AdsBidType.S2S;
		}else if (mAdapterC2SPlatId.containsKey(plat)){
			return AdsBidType.C2S;
		}else if (mAdapterBKSPlatId.containsKey(plat)){
			return AdsBidType.BKS;
		}
		return AdsBidType.WTF;
	}
	
	public void init(Context ctx) {
		// The context is not used; each call rescans adapters and adds to the existing maps.
		setClassPlatIdMap();
	}

	public void reSetConfig(AdzConfig2 config) {
		this.config = config;
		log("reSetConfig : " + this.config);
	}

	public void reportBidderRequest() {
		String param = getParam(0) + "&upType=14";
		ReportParamsHelper.getInstance().reportSever(param);
		HashMap<String, Object> map = getHasMapParam(0);
		reportEventSever(map, 14);
	}
	
	public void reportPlatformBack() {
		// Skipped for adzType 4 slots; reportPlatformRequest applies the same rule.
		if (config != null && config.adzType == 4){
			LogUtil.LogDByDebug("video uptype 6 not report");
		}else {
			String param = getParam(0) + "&upType=6";
			ReportParamsHelper.getInstance().reportSever(param);
			HashMap<String, Object> map = getHasMapParam(0);
			reportEventSever(map, 6);
		}
	}

	public void reportPlatformClick() {
		String param = getParam(0) + "&upType=12";
		ReportParamsHelper.getInstance().reportSever(param);
		HashMap<String, Object> map = getHasMapParam(0);
		reportEventSever(map, 12);
	}

	public void reportPlatformIconClick() {
		String param = getParam(0) + "&upType=5";
		ReportParamsHelper.getInstance().reportSever(param);
		HashMap<String, Object> map = getHasMapParam(0);
		reportEventSever(map, 5);
	}

	public void reportPlatformRequest() {
		if (config != null && config.adzType == 4){
			LogUtil.LogDByDebug("video uptype 5 not report");
		}else {
			String param = getParam(0) + "&upType=5";
			ReportParamsHelper.getInstance().reportSever(param);
			HashMap<String, Object> map = getHasMapParam(0);
			reportEventSever(map, 5);
		}
	}

	public void reportReqOutAdFail() {
		String param = getParam(0) + "&upType=11";
		ReportParamsHelper.getInstance().reportSever(param);
		HashMap<String, Object> map = getHasMapParam(0);
		reportEventSever(map, 11);
	}

	public void reportRotaRequestAd() {
		startRotaTime = System.currentTimeMillis();
		String param = getParam(0) + "&upType=7";
		ReportParamsHelper.getInstance().reportSever(param);
		HashMap<String, Object> map = getHasMapParam(0);
		reportEventSever(map, 7);
	}

	public void reportRotaRequestAdFail(double startTime) {
		// Seconds since startTime, capped: a start 2500 ms ago gives "2.5", and 400 s gives
		// "300.0". The event map gets the unrounded double.
		double back = (System.currentTimeMillis() - startTime) / 1000;
		if(back > limitTime){
			back = limitTime;
		}
		String format = String.format(Locale.US, "%.1f", back);
		
		String param = getParam(0) + "&upType=9&backTime=" + format;
		ReportParamsHelper.getInstance().reportSever(param);
		HashMap<String, Object> map = getHasMapParam(0);
		map.put("backTime",back);
		reportEventSever(map, 9);
	}

	public void reportRotaRequestAdSuccess() {
		// If reportRotaRequestAd() was never called, this measures from construction.
		double back = (System.currentTimeMillis() - startRotaTime) / 1000;
		if(back > limitTime){
			back = limitTime;
		}
		String format = String.format(Locale.US, "%.1f", back);
		
		String param = getParam(0) + "&upType=21&fillTime=" + format;
		ReportParamsHelper.getInstance().reportSever(param);
		HashMap<String, Object> map = getHasMapParam(0);
		map.put("fillTime",back);
		reportEventSever(map, 21);
	}
	
	public void reportlLastAdShow() {
		String param = getParam(0) + "&upType=8";
		ReportParamsHelper.getInstance().reportSever(param);
		HashMap<String, Object> map = getHasMapParam(0);
		reportEventSever(map, 8);
	}
	

	public void reportRotaRequestAdSuccess(double startTime) {
		// Same as the no-argument version, but measured from the given start instead of
		// startRotaTime.
		double back = (System.currentTimeMillis() - startTime) / 1000;
		if(back > limitTime){
			back = limitTime;
		}
		String format = String.format(Locale.US, "%.1f", back);
		
		String param = getParam(0) + "&upType=21&fillTime=" + format;
		ReportParamsHelper.getInstance().reportSever(param);
		HashMap<String, Object> map = getHasMapParam(0);
		map.put("fillTime",back);
		reportEventSever(map, 21);
	}
	
	
}
