/*
 * Static bit masks over int flags; combineFlags ORs its three arguments together.
 */
package player.events;

import android.annotation.SuppressLint;

/** Flag 位运算工具集合。 */
public final class FlagUtils {
  @SuppressLint("WrongConstant")
  public static int maskModeBits(int flags) {
    // 24 is binary 11000, keeping bits 3 and 4: 31 gives 24 and 13 gives 8.
    return flags & 24;
  }

  @SuppressLint("WrongConstant")
  public static int maskBit5(int flags) {
    return flags & 32;
  }

  @SuppressLint("WrongConstant")
  public static int maskLowBits(int flags) {
    // Keeps the three lowest bits: 13 gives 5.
    return flags & 7;
  }

  @SuppressLint("WrongConstant")
  public static int combineFlags(int base, int appended, int reserved) {
    return base | appended | reserved;
  }

  public static int wrapFlag(int flags) {
    // ORing with two zeros returns flags unchanged.
    return combineFlags(flags, 0, 0);
  }
}
