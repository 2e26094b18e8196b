// Stand-in for Cloth Config's StringListEntry.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/**
 * Passes text through unchanged here; Cloth Config shows a field.
 */
public class StringListEntry extends AbstractConfigListEntry<String> {
    public StringListEntry(class_2561 fieldName, String value, Function<String, String> parser, Consumer<String> saveConsumer) {
        super(fieldName, value, parser, saveConsumer);
    }
}
