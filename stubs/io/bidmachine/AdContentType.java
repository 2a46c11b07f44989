// Stand-in for the BidMachine SDK's ad content type.
package io.bidmachine;

public enum AdContentType {
    All
}
