// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api.AdBid): an ad's bid price and the win/loss notice sent back.
package sg.bigo.ads.api;

public class AdBid {
    private final double price;
    private Boolean won;

    AdBid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(double secPrice, String secBidder) {
        won = true;
    }

    public void notifyLoss(double firstPrice, String firstBidder, int lossReason) {
        won = false;
    }

    /** The notice sent: true win, false loss, null none yet. */
    public Boolean getNotice() {
        return won;
    }
}
