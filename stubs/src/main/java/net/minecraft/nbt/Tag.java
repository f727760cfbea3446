// Stand-in for Minecraft's Tag, with the game's type ids and a binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_COMPOUND = 10;

    byte getId();

    void write(DataOutput out) throws IOException;

    default Tag copy() {
        return this;
    }

    static Tag read(byte type, DataInput in) throws IOException {
        return switch (type) {
            case 3 -> IntTag.valueOf(in.readInt());
            case 8 -> StringTag.valueOf(in.readUTF());
            case 9 -> ListTag.read(in);
            case 10 -> CompoundTag.read(in);
            // Other game tag types, such as byte or long, fail here.
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
}
