// Stand-in for Minecraft's MutableText (intermediary class_5250): literal text with appended siblings.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final StringBuilder text;

    public class_5250(String string) {
        text = new StringBuilder(string);
    }

    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    public class_5250 method_27695(class_124... formattings) {
        return this;
    }

    /**
     * Copies the sibling's string now, while Minecraft keeps the sibling itself, so later changes
     * to it still show.
     */
    public class_5250 method_10852(class_2561 sibling) {
        text.append(sibling.getString());
        return this;
    }

    @Override
    public String getString() {
        return text.toString();
    }
}
