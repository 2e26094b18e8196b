// Stand-in for Cloth Config's IntFieldBuilder: keeps the value and save consumer for the entry it builds.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.IntegerListEntry;

import net.minecraft.class_2561;

public class IntFieldBuilder {
    private final class_2561 name;
    private final Integer value;
    private Consumer<Integer> saveConsumer;

    public IntFieldBuilder(class_2561 name, int value) {
        this.name = name;
        this.value = value;
    }

    /** The reset value; the stand-in screen has no reset button. */
    public IntFieldBuilder setDefaultValue(int defaultValue) {
        return this;
    }

    public IntFieldBuilder setSaveConsumer(Consumer<Integer> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public IntegerListEntry build() {
        return new IntegerListEntry(name, value, Integer::parseInt, saveConsumer);
    }
}
