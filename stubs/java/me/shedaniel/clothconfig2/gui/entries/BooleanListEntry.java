// Stand-in for Cloth Config's BooleanListEntry.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/**
 * Parses typed text here; Cloth Config shows a toggle.
 */
public class BooleanListEntry extends AbstractConfigListEntry<Boolean> {
    public BooleanListEntry(class_2561 fieldName, Boolean value, Function<String, Boolean> parser, Consumer<Boolean> saveConsumer) {
        super(fieldName, value, parser, saveConsumer);
    }
}
