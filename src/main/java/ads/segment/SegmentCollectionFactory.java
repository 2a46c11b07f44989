/*
 * Hands callers the AppLovin segment-collection builder interface while constructing the SDK's
 * internal builder class behind it.
 */
package ads.segment;

import com.applovin.impl.mediation.MaxSegmentCollectionImpl;
import com.applovin.mediation.MaxSegmentCollection;

public final class SegmentCollectionFactory {

    public static MaxSegmentCollection.Builder createBuilder() {
        return new MaxSegmentCollectionImpl.BuilderImpl();
    }
}
