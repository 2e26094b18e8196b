// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): a screen's slots: the block's own, then the player's.
package net.minecraft;

public class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();

    /** The stand-in game opens a screen over a block inventory and, optionally, the player one. */
    protected class_1703(class_1263 top, int topSize, class_1661 player) {
        for (int i = 0; i < topSize; i++) field_7761.add(new class_1735(top, i));
        if (player != null) {
            for (int i = 0; i < player.field_7547.size(); i++) field_7761.add(new class_1735(player, i));
        }
    }

    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }
}
