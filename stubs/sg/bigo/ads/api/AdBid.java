// Stand-in for the Bigo Ads SDK's bid of a loaded ad: its price, and the auction outcome the app tells it.
package sg.bigo.ads.api;

public class AdBid {
    private final double price;
    // true won, false lost, null not told
    public Boolean win;
    // the winner's price told with a loss
    public double lossPrice;

    AdBid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(double secondPrice, String secondBidder) {
        win = true;
    }

    public void notifyLoss(double firstPrice, String firstBidder, int lossReason) {
        win = false;
        lossPrice = firstPrice;
    }
}
