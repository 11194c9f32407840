/*
 * Plain bean for one announcement record: its id, its type and the showTime stored as a long, each
 * with a getter and setter and no other logic.
 */
package com.common.common.announcement.cache;

/**
 * 已弹出公告的缓存记录（按公告 id 存于 "announcement_cache"）。
 */
public class AnnouncementCacheBean {
    private int id;
    private int type;
    private long showTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }
}
