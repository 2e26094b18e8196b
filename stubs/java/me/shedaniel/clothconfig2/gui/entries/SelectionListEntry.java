// Stand-in for Cloth Config's SelectionListEntry: only its options are taken.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.Arrays;
import java.util.function.Consumer;

import net.minecraft.class_2561;

public class SelectionListEntry<T> extends AbstractConfigListEntry<T> {
    public final T[] options;

    public SelectionListEntry(class_2561 fieldName, T[] options, T value, Consumer<T> saveConsumer) {
        // Text picks the option by String.valueOf; Cloth Config cycles a button.
        super(fieldName, value, text -> Arrays.stream(options).filter(o -> String.valueOf(o).equals(text))
                .findFirst().orElseThrow(), saveConsumer);
        this.options = options;
    }
}
