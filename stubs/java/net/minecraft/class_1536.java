// Stand-in for Minecraft's FishingBobberEntity (intermediary class_1536): the hook while a line is cast.
package net.minecraft;

public class class_1536 extends class_1297 {
    public class_1536(class_1937 world) {
        super(new class_1299<>("Fishing Bobber"), world);
    }
}
