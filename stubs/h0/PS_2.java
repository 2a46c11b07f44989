// Stand-in for the ad-mediation layer's bid request under its obfuscated name (same as bidding.BidRequest).
package h0;

public class PS_2 extends bidding.BidRequest<PS_2> {
}
