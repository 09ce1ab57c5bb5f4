// Stand-in (stubs/) for FML's ModList: the mod ids that standin.Host reports loaded.
package net.minecraftforge.fml;

import java.util.Collection;
import java.util.Set;

public class ModList {
    private static ModList instance;
    private final Set<String> mods;

    private ModList(Collection<String> mods) { this.mods = Set.copyOf(mods); }

    public static ModList of(Collection<String> mods) { return instance = new ModList(mods); }

    public static ModList get() { return instance; }

    public boolean isLoaded(String modId) { return mods.contains(modId); }
}
