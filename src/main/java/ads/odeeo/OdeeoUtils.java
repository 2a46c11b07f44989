/*
 * Returns whatever h1.of yields with no arguments; the a_2 argument is never read.
 */
package ads.odeeo;

import io.odeeo.internal.o0.a_2;
import io.odeeo.internal.u0.h1;

import java.util.List;

public final class OdeeoUtils {
    public static List getEmptyList(a_2 cls) {
        return h1.of();
    }
}
