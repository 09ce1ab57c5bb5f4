// Stand-in (stubs/) for Minecraft's BuiltinDimensionTypes.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BuiltinDimensionTypes {
    public static final ResourceKey<Object> f_223538_ = ResourceKey.create("dimension_type", "minecraft:overworld");
    public static final ResourceLocation f_223542_ = ResourceLocation.parse("minecraft:overworld");
}
