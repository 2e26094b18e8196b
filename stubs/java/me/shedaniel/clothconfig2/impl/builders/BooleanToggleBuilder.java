// Stand-in for Cloth Config's BooleanToggleBuilder: keeps the value and save consumer for the entry it builds.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;

import net.minecraft.class_2561;

public class BooleanToggleBuilder {
    private final class_2561 name;
    private final Boolean value;
    private Consumer<Boolean> saveConsumer;

    public BooleanToggleBuilder(class_2561 name, boolean value) {
        this.name = name;
        this.value = value;
    }

    /** The reset value; the stand-in screen has no reset button. */
    public BooleanToggleBuilder setDefaultValue(boolean defaultValue) {
        return this;
    }

    public BooleanToggleBuilder setSaveConsumer(Consumer<Boolean> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public BooleanListEntry build() {
        return new BooleanListEntry(name, value, text -> switch (text) {
            case "true" -> true;
            case "false" -> false;
            default -> throw new IllegalArgumentException(text);
        }, saveConsumer);
    }
}
