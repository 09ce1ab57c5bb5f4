// Stand-in (stubs/) for Minecraft's SavedData: written to its file when dirty.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { dirty = true; }

    public void save(Path file) throws IOException {
        if (!dirty) return;
        m_7176_(new CompoundTag()).write(file);
        dirty = false;
    }
}
