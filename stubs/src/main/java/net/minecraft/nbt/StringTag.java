// Stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String getAsString) implements Tag {

    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override public byte getId() { return 8; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(getAsString); }
    /**
     * Quotes inside the value are not escaped, unlike the game.
     */
    @Override public String toString() { return '"' + getAsString + '"'; }
}
