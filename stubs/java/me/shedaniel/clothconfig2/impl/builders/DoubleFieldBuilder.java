// Stand-in for Cloth Config's DoubleFieldBuilder: keeps the value and save consumer for the entry it builds.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.DoubleListEntry;

import net.minecraft.class_2561;

public class DoubleFieldBuilder {
    private final class_2561 name;
    private final Double value;
    private Consumer<Double> saveConsumer;

    public DoubleFieldBuilder(class_2561 name, double value) {
        this.name = name;
        this.value = value;
    }

    /** The reset value; the stand-in screen has no reset button. */
    public DoubleFieldBuilder setDefaultValue(double defaultValue) {
        return this;
    }

    public DoubleFieldBuilder setSaveConsumer(Consumer<Double> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public DoubleListEntry build() {
        return new DoubleListEntry(name, value, Double::parseDouble, saveConsumer);
    }
}
