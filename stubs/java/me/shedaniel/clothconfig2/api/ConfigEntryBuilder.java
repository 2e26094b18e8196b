// Stand-in for Cloth Config's ConfigEntryBuilder: one builder per kind of field.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.DoubleFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.SelectorBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextFieldBuilder;

import net.minecraft.class_2561;

/**
 * Cloth Config declares these start methods abstract; here they are defaults that build the stub
 * builders straight from a name and a value.
 */
public interface ConfigEntryBuilder {
    default BooleanToggleBuilder startBooleanToggle(class_2561 name, boolean value) {
        return new BooleanToggleBuilder(name, value);
    }

    default TextFieldBuilder startStrField(class_2561 name, String value) {
        return new TextFieldBuilder(name, value);
    }

    default IntFieldBuilder startIntField(class_2561 name, int value) {
        return new IntFieldBuilder(name, value);
    }

    default DoubleFieldBuilder startDoubleField(class_2561 name, double value) {
        return new DoubleFieldBuilder(name, value);
    }

    default <T> SelectorBuilder<T> startSelector(class_2561 name, T[] options, T value) {
        return new SelectorBuilder<>(name, options, value);
    }
}
