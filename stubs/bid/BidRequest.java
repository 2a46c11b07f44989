// Stand-in for the ad-mediation layer's bid request under the name bid.BidRequest (same as bidding.BidRequest).
package bid;

public class BidRequest extends bidding.BidRequest<BidRequest> {
}
