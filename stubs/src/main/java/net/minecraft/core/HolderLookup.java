// Stand-in for Minecraft's HolderLookup; item ids resolve through BuiltInRegistries.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
