package com.common.game;

import ads.AdManagerBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameConsentBridge {
    public static void reportDuration(int id, long ms) {
        AdManagerBase.getInstance().reportDuration(id, ms);
    }

    public static void flush() {
        AdManagerBase.getInstance().flush();
    }

    public static void setLevel(int level) {
        AdManagerBase.getInstance().setLevel(level);
    }

    public static int getCount() {
        return AdManagerBase.getInstance().getCount();
    }

    public static void clearSlot(int index) {
        AdManagerBase.getInstance().clearSlot(index);
    }

    public static void putPair(String key, String value) {
        AdManagerBase.getInstance().putPair(key, value);
    }

    public static void setLabel(int id, String label) {
        AdManagerBase.getInstance().setLabel(id, label);
    }

    public static void setCounter(String tag, int n) {
        AdManagerBase.getInstance().setCounter(tag, n);
    }

    public static void setAttribute(String name, String value) {
        AdManagerBase.getInstance().setAttribute(name, value);
    }

    public static void finishSession() {
        AdManagerBase.getInstance().finishSession();
    }

    @Deprecated
    public static void legacyStart(int n) {
        AdManagerBase.getInstance().legacyStart(n);
    }

    public static void setFlag(int flag) {
        AdManagerBase.getInstance().setFlag(flag);
    }

    public static int getStatus() {
        return AdManagerBase.getInstance().getStatus();
    }

    public static void setText(int n, String value) {
        AdManagerBase.getInstance().setText(n, value);
    }

    public static void submitName(String name) {
        AdManagerBase.getInstance().submitName(name);
    }

    public static void selectIndex(int n) {
        AdManagerBase.getInstance().selectIndex(n);
    }

    public static void appendLog(String message) {
        AdManagerBase.getInstance().appendLog(message);
    }

    public static void setEnabledFlag(boolean flag) {
        AdManagerBase.getInstance().setEnabledFlag(flag);
    }

    public static void setPair(int index, int value) {
        AdManagerBase.getInstance().setPair(index, value);
    }

    public static void setRank(int value) {
        AdManagerBase.getInstance().setRank(value);
    }

    public static void setScore(int value) {
        AdManagerBase.getInstance().setScore(value);
    }

    public static void recordEvent(int index, String value, String mark, String id) {
        AdManagerBase.getInstance().recordEvent(index, value, mark, id);
    }

    public static int lookupValue(int key, String str) {
        return AdManagerBase.getInstance().lookupValue(key, str);
    }

    public static void setTag(int index, String value) {
        AdManagerBase.getInstance().setTag(index, value);
    }

    public static void setOwner(int id, String value) {
        AdManagerBase.getInstance().setOwner(id, value);
    }

    @Deprecated
    public static void legacyStop(int n) {
        AdManagerBase.getInstance().legacyStop(n);
    }

    public static void pickItem(int n) {
        AdManagerBase.getInstance().pickItem(n);
    }

    public static void setProgress(int value) {
        AdManagerBase.getInstance().setProgress(value);
    }

    public static void uploadRecords(List<Map<String, String>> list) {
        AdManagerBase.getInstance().uploadRecords(list);
    }

    public static void setSlot(int index, int offset, String value) {
        AdManagerBase.getInstance().setSlot(index, offset, value);
    }

    public static void setWindow(String tag, long start, long end) {
        AdManagerBase.getInstance().setWindow(tag, start, end);
    }

    public static void setPriority(String key, int value) {
        AdManagerBase.getInstance().setPriority(key, value);
    }

    public static void refresh() {
        AdManagerBase.getInstance().refresh();
    }

    public static void setMuted(boolean muted) {
        AdManagerBase.getInstance().setMuted(muted);
    }

    public static void postMessage(int n, int code, String text) {
        AdManagerBase.getInstance().postMessage(n, code, text);
    }

    public static void setValue(int i, String flag) {
        AdManagerBase.getInstance().setValue(i, flag);
    }

    public static void removeKey(String key) {
        AdManagerBase.getInstance().removeKey(key);
    }

    public static void sendBatch(int i, int flag, String data) {
        AdManagerBase.getInstance().sendBatch(i, flag, data);
    }

    public static void logEntry(String formid, String local, String extra, long time) {
        AdManagerBase.getInstance().logEntry(formid, local, extra, time);
    }

    public static void setNote(int index, String value) {
        AdManagerBase.getInstance().setNote(index, value);
    }

    public static void setHint(int n, String value) {
        AdManagerBase.getInstance().setHint(n, value);
    }

    public static void requestToken(String value) {
        AdManagerBase.getInstance().requestToken(value);
    }

    public static void setRange(int min, int max) {
        AdManagerBase.getInstance().setRange(min, max);
    }

    public static void reportError(String refundNo, String goodsDesc, String currency, String price, long priceVo, String orderNo) {
        AdManagerBase.getInstance().reportError(refundNo, goodsDesc, currency, price, priceVo, orderNo);
    }

    public static void setParam(String key, String value) {
        AdManagerBase.getInstance().setParam(key, value);
    }

    public static void initSession(String value) {
        AdManagerBase.getInstance().initSession(value);
    }

    public static void setTitle(String value) {
        AdManagerBase.getInstance().setTitle(value);
    }

    public static void setDetail(String key, String value) {
        AdManagerBase.getInstance().setDetail(key, value);
    }

    public static void setTheme(String key, String value) {
        AdManagerBase.getInstance().setTheme(key, value);
    }

    public static void setVolumeLevel(int level) {
        AdManagerBase.getInstance().setVolumeLevel(level);
    }

    public static synchronized int queryState(int i) {
        return AdManagerBase.getInstance().queryState(i);
    }

    public static void setRegion(String current, int n, String url) {
        AdManagerBase.getInstance().setRegion(current, n, url);
    }

    public static void setRecords(List<Map<String, String>> list) {
        AdManagerBase.getInstance().setRecords(list);
    }

    public static void setLocale(String value) {
        AdManagerBase.getInstance().setLocale(value);
    }

    public static void setAlias(int index, String value) {
        AdManagerBase.getInstance().setAlias(index, value);
    }

    public static void submitRecords(List<Map<String, String>> list) {
        AdManagerBase.getInstance().submitRecords(list);
    }

    public static void setChannel(String value) {
        AdManagerBase.getInstance().setChannel(value);
    }

    public static void setGroup(int index, String value) {
        AdManagerBase.getInstance().setGroup(index, value);
    }

    public static void reportLocation(int num, String fn, String fileName, String text, String txt, double d, double d1) {
        AdManagerBase.getInstance().reportLocation(num, fn, fileName, text, txt, d, d1);
    }

    public static String buildKey(String name, String head, short n) {
        return AdManagerBase.getInstance().buildKey(name, head, n);
    }

    public static void syncAll() {
        AdManagerBase.getInstance().syncAll();
    }

    public static void setMark(int index, String value) {
        AdManagerBase.getInstance().setMark(index, value);
    }

    public static void setIndex(int n) {
        AdManagerBase.getInstance().setIndex(n);
    }

    public static void setOption(String key, String value) {
        AdManagerBase.getInstance().setOption(key, value);
    }

    public static boolean isReady() {
        return AdManagerBase.getInstance().isReady();
    }

    public static void setStage(int paramNum) {
        AdManagerBase.getInstance().setStage(paramNum);
    }

    public static void clearAll() {
        AdManagerBase.getInstance().clearAll();
    }

    public static void loadRecords(List<Map<String, String>> list) {
        AdManagerBase.getInstance().loadRecords(list);
    }

    public static void setBinding(String key, String value) {
        AdManagerBase.getInstance().setBinding(key, value);
    }

    public static void setMode(int t) {
        AdManagerBase.getInstance().setMode(t);
    }

    public static void setHost(String value) {
        AdManagerBase.getInstance().setHost(value);
    }

    public static void setDetails(int index, String value, String price, String result) {
        AdManagerBase.getInstance().setDetails(index, value, price, result);
    }

    public static void setActive(boolean isStdChannel) {
        AdManagerBase.getInstance().setActive(isStdChannel);
    }

    public static void setCode(int index, String value) {
        AdManagerBase.getInstance().setCode(index, value);
    }

    public static void submitRequest(String value) {
        AdManagerBase.getInstance().submitRequest(value);
    }

    public static void setLink(int id, String location) {
        AdManagerBase.getInstance().setLink(id, location);
    }

    public static void setBody(int n, String content, String mimeType) {
        AdManagerBase.getInstance().setBody(n, content, mimeType);
    }

    public static void removeSlot(String value) {
        AdManagerBase.getInstance().removeSlot(value);
    }

    public static void setTarget(int id, String url) {
        AdManagerBase.getInstance().setTarget(id, url);
    }

    public static void setField(String formid, int index, String value) {
        AdManagerBase.getInstance().setField(formid, index, value);
    }

    public static void setKeyValue(int index, String key, String val) {
        AdManagerBase.getInstance().setKeyValue(index, key, val);
    }

    public static void setSource(String value) {
        AdManagerBase.getInstance().setSource(value);
    }

    public static void setCategory(String key, String value) {
        AdManagerBase.getInstance().setCategory(key, value);
    }

    public static void setDeadline(long i) {
        AdManagerBase.getInstance().setDeadline(i);
    }

    public static void setPreference(String key, String value) {
        AdManagerBase.getInstance().setPreference(key, value);
    }

    public static void trackEvent(String key, double d, HashMap<String, Object> params) {
        AdManagerBase.getInstance().trackEvent(key, d, params);
    }

    public static void setHeader(int index, String value) {
        AdManagerBase.getInstance().setHeader(index, value);
    }

    public static void saveRecords(List<Map<String, String>> list) {
        AdManagerBase.getInstance().saveRecords(list);
    }

    public static void setCap(int n) {
        AdManagerBase.getInstance().setCap(n);
    }

    public static void setSize(int n) {
        AdManagerBase.getInstance().setSize(n);
    }

    public static void setColor(int size) {
        AdManagerBase.getInstance().setColor(size);
    }

    public static void resetState() {
        AdManagerBase.getInstance().resetState();
    }

    public static void setRatio(int id, double ratio) {
        AdManagerBase.getInstance().setRatio(id, ratio);
    }

    public static void setFrame(int code) {
        AdManagerBase.getInstance().setFrame(code);
    }

}
