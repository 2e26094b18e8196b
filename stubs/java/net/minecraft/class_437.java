// Stand-in for Minecraft's Screen (intermediary class_437): a screen that returns to its parent.
package net.minecraft;

public class class_437 {
    public final class_2561 title;

    protected class_437(class_2561 title) {
        this.title = title;
    }
}
