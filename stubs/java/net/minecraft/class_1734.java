// Stand-in for Minecraft's CraftingResultSlot (intermediary class_1734): taking a crafted item runs the mixins injected at its HEAD.
package net.minecraft;

public class class_1734 extends class_1735 {
    public class_1734(class_1263 inventory, int index) {
        super(inventory, index);
    }

    @Override
    public void method_7667(class_1657 player, class_1799 stack) {
        standin.Game.injectHead(this, "method_7667", player, stack);
    }
}
