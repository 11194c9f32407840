/*
 * Write-only request bean: callers fill the six fields through setters, and there are no getters.
 * The values leave the object only through field-based serialization.
 */
package com.common.common.announcement.net;

/**
 * 公告查询请求体（Gson 序列化后加密提交）。
 */
public class AnnouncementGetInfoRequest {
    private int announcementState;
    private String channelCode;
    private long ctime;
    private String dbtId;
    private String languageCode;
    private String versionNo;

    public void setAnnouncementState(int announcementState) {
        this.announcementState = announcementState;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
