/*
 * Parses one bidder's JSON response into a single result object, with one entry point per response
 * format. The BKS path reads a flat object and either records a waterfall entry or a bidder price
 * with its payload. The S2S path reads the first bid of the first seat, copies its price and
 * tracking URLs, and picks the payload by platform id. Both entry points catch every exception and
 * return this, so a bad response leaves the defaults or a partly filled object instead of failing.
 */
package bidding2;

import android.text.TextUtils;

import com.common.common.utils.PriceFormatUtils;
import com.facebook.biddingkit.bidbean.BidMediaBean;
import com.renronex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 各家竞价得到的最终结果
public class BidResult {
    private static final String TAG = "ResultBidder";
    private int platId;
    /**
     * prePrice keeps the price exactly as received; price is prePrice divided by 1000, set
     * together in both parse paths.
     */
    private double prePrice = 0, price = 0;
    private String platformId;
    private String bidId;
    /**
     * These start empty rather than null, so a response without them yields empty strings.
     */
    private String payLoad = "", cny = "";
    private boolean isBidder = false;
    private String name = "default";//默认为default
    private double wfPrice = 0;//瀑布流价格
    private String nurl = "", lurl = "", burl = "";//win_url,loss_url,bill_url
    private BidMediaBean bidMediaBean;
    private String adm = "";

    private static void log(String msg) {
        LogUtil.LogDByBiddingDebug(TAG + "-" + msg);
    }

    /**
     * Fills bidMediaBean from a seat object holding either a rich-media block (type 1) or an image
     * block (type 2). A seat with neither leaves bidMediaBean null.
     */
    private void parseBidMediaBean(JSONObject seatBid) {
        if (null == seatBid) {
            return;
        }
        try {
            // Rich media is checked first, so a seat holding both blocks is read as rich media.
            if (seatBid.has("richmedia")) {
                bidMediaBean = new BidMediaBean();
                bidMediaBean.setMediaType(1);
                JSONObject richmedia = seatBid.getJSONObject("richmedia");
                JSONObject mediadata = richmedia.getJSONObject("mediadata");
                bidMediaBean.setMediaContent(mediadata.getString("content"));
                bidMediaBean.setW(mediadata.getInt("w"));
                bidMediaBean.setH(mediadata.getInt("h"));
                // Tracker lookups catch their own JSON errors, so a block without tracker arrays
                // still keeps the size and content set above.
                setImpressiontrackers(richmedia);
                setClicktrackers(richmedia);
            } else if (seatBid.has("image")) {
                bidMediaBean = new BidMediaBean();
                bidMediaBean.setMediaType(2);
                JSONObject image = seatBid.getJSONObject("image");
                JSONObject img = image.getJSONObject("img");
                bidMediaBean.setImgUrl(img.getString("url"));
                bidMediaBean.setW(img.getInt("w"));
                bidMediaBean.setH(img.getInt("h"));
                bidMediaBean.setCtaUrl(img.getString("ctaurl"));
                setImpressiontrackers(image);
                setClicktrackers(image);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the non-empty strings of the clicktrackers array into the bean; an empty array
     * returns early and leaves the bean's list unset.
     */
    private void setClicktrackers(JSONObject bean) {
        try {
            JSONArray jsonArray = bean.getJSONArray("clicktrackers");
            if (jsonArray.length() == 0) {
                return;
            }
            List<String> trackers = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String trackersStr = (String) jsonArray.get(i);
                if (TextUtils.isEmpty(trackersStr)) {
                    continue;
                }
                trackers.add(trackersStr);
            }
            bidMediaBean.setClicktrackers(trackers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as setClicktrackers, applied to the impressiontrackers array.
     */
    private void setImpressiontrackers(JSONObject bean) {
        try {
            JSONArray jsonArray = bean.getJSONArray("impressiontrackers");
            if (jsonArray.length() == 0) {
                return;
            }
            List<String> trackers = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String trackersStr = (String) jsonArray.get(i);
                if (TextUtils.isEmpty(trackersStr)) {
                    continue;
                }
                trackers.add(trackersStr);
            }
            bidMediaBean.setImpressiontrackers(trackers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public BidResult() {
    }

    public int getPlatId() {
        return platId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public boolean isBidder() {
        return isBidder;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public String getCny() {
        return cny;
    }

    public String getName() {
        return name;
    }

    public double getWfPrice() {
        return wfPrice;
    }

    public double getPrice() {
        return price;
    }

    public String getAdm() {
        return adm;
    }

    public void setAdm(String adm) {
        this.adm = adm;
    }

    public double getPrePrice() {
        return prePrice;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public String getBurl() {
        return burl;
    }

    public String getBidId() {
        return bidId;
    }

    public BidMediaBean getBidMediaBean() {
        return bidMediaBean;
    }

    /**
     * When is_bidder is false (also when the key is missing) only name, waterfall price and
     * currency are read. Otherwise the price is treated as a bid, for example price 2500 gives
     * prePrice 2500 and price 2.5, and the payload comes from sdk_rendering_data.
     */
    public BidResult setBKSBidder(JSONObject response) {
        try {
            JSONObject seat_bid;
            isBidder = response.optBoolean("is_bidder", false);
            if (!isBidder) {
                name = response.optString("name", "default");
                wfPrice = response.optDouble("price", 0);
                cny = response.optString("cur", "");
            } else {
                // platId comes from the adzTag string, parsed with a fallback of 0, and the same
                // string is kept as platformId.
                platId = PriceFormatUtils.toInt(response.optString("adzTag"), 0);
                prePrice = response.optDouble("price", 0);
                price = prePrice / 1000.0;
                cny = response.optString("cur");
                platformId = response.optString("adzTag");
                // getJSONObject throws when sdk_rendering_data is missing, so payLoad stays empty
                // while the price fields above are already set.
                seat_bid = response.getJSONObject("sdk_rendering_data");
                payLoad = seat_bid.optString("bid_payload");
            }
        } catch (Exception e) {
            log(" parse exc:" + e);
        }
        return this;
    }

    /**
     * Reads only seatBid[0].bid[0]; a missing platId, seatBid, bid or adzTag throws and stops the
     * parse with the fields filled so far.
     */
    public BidResult setS2SBidder(JSONObject response) {
        try {
            platId = response.getInt("platId");
            JSONObject seat_bid = response.getJSONArray("seatBid").getJSONObject(0);
            JSONObject bid = seat_bid.getJSONArray("bid").getJSONObject(0);
            platformId = bid.getString("adzTag");
            prePrice = bid.optDouble("price", 0);
            price = prePrice / 1000.0;
            // The tracking URLs are copied only when present, otherwise they keep their
            // empty-string defaults.
            if (bid.has("adm")) {
                adm = bid.optString("adm");
            }
            if (bid.has("nurl")) {
                nurl = bid.optString("nurl");
            }
            if (bid.has("lurl")) {
                lurl = bid.optString("lurl");
            }
            if (bid.has("burl")) {
                burl = bid.optString("burl");
            }
            // Chooses where the payload comes from by platform id: ids 7 and 3 take adm, 31 parses
            // media, 15 takes the top-level bidId, 163 sets bidId from the bid, and any other id
            // keeps an empty payload.
            switch (platId) {
                case 7:
                case 3:
                    payLoad = bid.getString("adm");
                    break;
                case 31:
                    parseBidMediaBean(seat_bid);
                    break;
                case 15:
                    payLoad = response.getString("bidId");
                    break;
                case 163:
                    bidId = bid.optString("id");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            log(" parse exception:" + e);
        }
        return this;
    }

}
