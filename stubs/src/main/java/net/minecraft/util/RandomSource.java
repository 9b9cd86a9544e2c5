// Stand-in for Minecraft's RandomSource (stubs/): only the members LanviTec calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** nextInt(n): 0 (inclusive) to n (exclusive). */
    int m_188503_(int n);

    /** nextDouble */
    double m_188500_();

    /** nextIntBetweenInclusive */
    default int m_216339_(int min, int max) { return min + m_188503_(max - min + 1); }

    /** Host-internal: backed by java.util.Random. */
    static RandomSource m_216327_() {
        Random r = new Random();
        return new RandomSource() {
            public int m_188503_(int n) { return r.nextInt(n); }
            public double m_188500_() { return r.nextDouble(); }
        };
    }
}
