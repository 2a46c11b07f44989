// Stand-in for the ad-mediation layer's server-to-server bid request: what an adapter's preLoadBid hands the host's auction.
package bidding;

@SuppressWarnings("unchecked")
public class BidRequest<T extends BidRequest<T>> {
    public String appId;
    public String placementId;
    public String platId;
    public String adzTag;
    public String token;
    public long timestamp;
    public String zKey;
    public String adzType;
    public boolean s2sReturnFloorPrice;
    public double bidFloor;
    public String bidFloorCur;

    public T setAppId(String v) { appId = v; return (T) this; }

    public T setPlacementId(String v) { placementId = v; return (T) this; }

    public T setPlatId(String v) { platId = v; return (T) this; }

    public T setAdzTag(String v) { adzTag = v; return (T) this; }

    public T setToken(String v) { token = v; return (T) this; }

    public T setTimestamp(long v) { timestamp = v; return (T) this; }

    public T setzKey(String v) { zKey = v; return (T) this; }

    public T setAdzType(String v) { adzType = v; return (T) this; }

    public T setS2s_return_floor_price(boolean v) { s2sReturnFloorPrice = v; return (T) this; }

    public T setBidFloor(double v) { bidFloor = v; return (T) this; }

    public T setBidFloorCur(String v) { bidFloorCur = v; return (T) this; }
}
