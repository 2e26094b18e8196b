// Stand-in for Cloth Config's TextFieldBuilder: keeps the value and save consumer for the entry it builds.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.StringListEntry;

import net.minecraft.class_2561;

public class TextFieldBuilder {
    private final class_2561 name;
    private final String value;
    private Consumer<String> saveConsumer;

    public TextFieldBuilder(class_2561 name, String value) {
        this.name = name;
        this.value = value;
    }

    /** The reset value; the stand-in screen has no reset button. */
    public TextFieldBuilder setDefaultValue(String defaultValue) {
        return this;
    }

    public TextFieldBuilder setSaveConsumer(Consumer<String> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public StringListEntry build() {
        return new StringListEntry(name, value, text -> text, saveConsumer);
    }
}
