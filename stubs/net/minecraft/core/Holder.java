// Stand-in (stubs/) for Minecraft's Holder.Reference: a registry entry with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    record Reference<T>(ResourceKey<T> key) implements Holder<T> {
        public ResourceKey<T> m_205785_() { return key; }
    }
}
