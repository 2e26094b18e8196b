// Stand-in for Minecraft's Entity (intermediary class_1297): plain fields that the stand-in game sets.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    public final class_1299<?> type;
    /** A custom name (name tag), or null for the type name. */
    public String customName;
    public class_1937 world;
    /**
     * Y starts at 64 here, while Minecraft's entity starts at the origin.
     */
    public double x, y = 64, z;
    public class_243 velocity = new class_243(0, 0, 0);
    public boolean removed, onFire, inLava, touchingWater, swimming, submerged, sprinting, sneaking;
    /**
     * Starts true here, while Minecraft's entity starts off the ground until it moves.
     */
    public boolean onGround = true;
    public class_1297 vehicle;
    private final UUID uuid = UUID.randomUUID();

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_2561 method_5477() {
        return customName != null ? class_2561.method_43470(customName) : type.method_5897();
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public class_1937 method_37908() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public boolean method_5809() {
        return onFire;
    }

    public boolean method_5771() {
        return inLava;
    }

    public boolean method_5799() {
        return touchingWater;
    }

    public boolean method_5681() {
        return swimming;
    }

    public boolean method_5869() {
        return submerged;
    }

    public boolean method_5765() {
        return vehicle != null;
    }

    public class_1297 method_5854() {
        return vehicle;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_5715() {
        return sneaking;
    }
}
