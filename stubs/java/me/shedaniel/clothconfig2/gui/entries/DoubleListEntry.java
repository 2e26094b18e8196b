// Stand-in for Cloth Config's DoubleListEntry.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/**
 * Parses typed text here; Cloth Config shows a text field.
 */
public class DoubleListEntry extends AbstractConfigListEntry<Double> {
    public DoubleListEntry(class_2561 fieldName, Double value, Function<String, Double> parser, Consumer<Double> saveConsumer) {
        super(fieldName, value, parser, saveConsumer);
    }
}
