// Stand-in (stubs/) for Forge's RegistryObject: filled when its DeferredRegister creates the entry.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> {
    public final ResourceLocation id;
    T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    public T get() { return value; }
}
