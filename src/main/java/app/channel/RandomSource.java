/*
 * A process-wide singleton holding one lazily created Random, so callers share a single generator.
 */
package app.channel;

import java.util.Random;

public class RandomSource {
    private Random random;
    private static volatile RandomSource instance;

    private RandomSource() {
    }

    /**
     * Double-checked locking; the volatile field lets other threads see a fully built object.
     */
    public static RandomSource getInstance() {
        if (instance == null) {
            synchronized (RandomSource.class) {
                if (instance == null) {
                    instance = new RandomSource();
                }
            }
        }
        return instance;
    }

    public int nextInt() {
        if (random == null) {
            random = new Random();
        }
        return random.nextInt();
    }
}
