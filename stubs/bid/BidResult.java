// Stand-in for the ad-mediation layer's bid result under the name bid.BidResult (same as bidding.BidResult).
package bid;

public class BidResult extends bidding.BidResult {
    public BidResult(String bidId, double price, String nurl, String lurl) {
        super(bidId, price, nurl, lurl);
    }
}
