// Stand-in (stubs/) for Minecraft's ResourceKey: a location within a registry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {

    public static <T> ResourceKey<T> create(String registry, String location) {
        return new ResourceKey<>(ResourceLocation.parse(registry), ResourceLocation.parse(location));
    }

    public ResourceLocation m_135782_() { return location; }
}
