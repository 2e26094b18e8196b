// Stand-in for Cloth Config's SelectorBuilder: keeps the options, value and save consumer.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.SelectionListEntry;

import net.minecraft.class_2561;

public class SelectorBuilder<T> {
    private final class_2561 name;
    private final T[] options;
    private final T value;
    private Consumer<T> saveConsumer;

    public SelectorBuilder(class_2561 name, T[] options, T value) {
        this.name = name;
        this.options = options;
        this.value = value;
    }

    /** The reset value; the stand-in screen has no reset button. */
    public SelectorBuilder<T> setDefaultValue(T defaultValue) {
        return this;
    }

    public SelectorBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public SelectionListEntry<T> build() {
        return new SelectionListEntry<>(name, options, value, saveConsumer);
    }
}
