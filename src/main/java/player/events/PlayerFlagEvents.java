/*
 * Both static hooks have empty bodies, so the event and the flag go unused.
 */
package player.events;

public final class PlayerFlagEvents {
  public static void onPlayerStateFlagA(io.odeeo.internal.b.o_2.b_2 event, boolean flag) {}

  public static void onPlayerStateFlagB(io.odeeo.internal.b.o_2.b_2 event, boolean flag) {}
}
