// Stand-in for Minecraft's BlockPos (intermediary class_2338): a block position.
package net.minecraft;

public record class_2338(int x, int y, int z) {
    public int method_10264() {
        return y;
    }
}
