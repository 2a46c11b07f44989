// Stand-in for the Odeeo SDK's ad positions.
package io.odeeo.sdk;

public class AdPosition {
    public enum IconPosition { Centered }
}
