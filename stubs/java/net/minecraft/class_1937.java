// Stand-in for Minecraft's World (intermediary class_1937): time, weather, dimension, biome and blocks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1937 {
    public long timeOfDay = 1000;
    public boolean raining, thundering;
    public String dimension = "overworld";
    public String biome = "plains";
    public final Map<class_2338, class_2680> blocks = new HashMap<>();

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, new class_2680(new class_2248("Air")));
    }

    public class_6880<class_1959> method_23753(class_2338 pos) {
        return new class_6880<>(new class_5321<>(new class_2960(biome)));
    }

    public class_5321<class_1937> method_27983() {
        return new class_5321<>(new class_2960(dimension));
    }

    public boolean method_8546() {
        return thundering;
    }

    public boolean method_8419() {
        return raining;
    }

    public long method_8532() {
        return timeOfDay;
    }

    /** The sky is open at sea level and above in the stand-in world. */
    public boolean method_8311(class_2338 pos) {
        return pos.method_10264() >= 63;
    }
}
