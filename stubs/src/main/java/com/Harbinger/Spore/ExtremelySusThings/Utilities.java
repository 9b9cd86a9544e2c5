// Stand-in for Spore's Utilities (stubs/): only the member LanviTec calls.
package com.Harbinger.Spore.ExtremelySusThings;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.phys.Vec3;

public class Utilities {
    /** A point {@code distance} away from {@code origin} in a random horizontal direction. */
    public static Vec3 generatePositionAway(Vec3 origin, double distance) {
        double angle = ThreadLocalRandom.current().nextDouble(Math.PI * 2);
        return new Vec3(origin.f_82479_ + Math.cos(angle) * distance, origin.f_82480_,
                origin.f_82481_ + Math.sin(angle) * distance);
    }
}
