// Stand-in for Cloth Config's IntegerListEntry.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/**
 * Parses typed text here; Cloth Config shows a text field.
 */
public class IntegerListEntry extends AbstractConfigListEntry<Integer> {
    public IntegerListEntry(class_2561 fieldName, Integer value, Function<String, Integer> parser, Consumer<Integer> saveConsumer) {
        super(fieldName, value, parser, saveConsumer);
    }
}
