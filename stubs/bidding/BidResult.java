// Stand-in for the ad-mediation layer's server-to-server bid result: the auction's answer the host hands an adapter.
package bidding;

public class BidResult {
    private final String bidId;
    private final double price;
    private final String nurl;
    private final String lurl;

    public BidResult(String bidId, double price, String nurl, String lurl) {
        this.bidId = bidId;
        this.price = price;
        this.nurl = nurl;
        this.lurl = lurl;
    }

    public String getBidId() { return bidId; }

    public double getPrice() { return price; }

    // win notice URL
    public String getNurl() { return nurl; }

    // loss notice URL
    public String getLurl() { return lurl; }
}
