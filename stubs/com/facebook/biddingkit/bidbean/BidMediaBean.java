// Stand-in for the Facebook Bidding Kit's BidMediaBean (no SDK here): the media data of a bid that bidding2.BidResult fills.
package com.facebook.biddingkit.bidbean;

import java.util.List;

public class BidMediaBean {
    private int mediaType;
    private String mediaContent;
    private String imgUrl;
    private String ctaUrl;
    private int w;
    private int h;
    private List<String> impressiontrackers;
    private List<String> clicktrackers;

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaContent() {
        return mediaContent;
    }

    public void setMediaContent(String mediaContent) {
        this.mediaContent = mediaContent;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public void setCtaUrl(String ctaUrl) {
        this.ctaUrl = ctaUrl;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public List<String> getImpressiontrackers() {
        return impressiontrackers;
    }

    public void setImpressiontrackers(List<String> impressiontrackers) {
        this.impressiontrackers = impressiontrackers;
    }

    public List<String> getClicktrackers() {
        return clicktrackers;
    }

    public void setClicktrackers(List<String> clicktrackers) {
        this.clicktrackers = clicktrackers;
    }
}
