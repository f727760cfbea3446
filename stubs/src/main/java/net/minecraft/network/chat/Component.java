// Stand-in for Minecraft's Component: literal text, or a translation key resolved through Language.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.locale.Language;

public final class Component {
    private final String text;
    private final String key;
    private final Object[] args;

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public String getString() {
        if (key == null) return text;
        Object[] resolved = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        // Args are filled in by String.format, so %d works here; the game's translations accept
        // only %s, numbered %s and %%.
        return Language.getInstance().format(key, resolved);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Component c && Objects.equals(c.text, text) && Objects.equals(c.key, key)
                && Arrays.equals(c.args, args);
    }

    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args)); }
    @Override public String toString() { return getString(); }
}
