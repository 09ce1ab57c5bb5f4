// Stand-in (stubs/) for Minecraft's EntityType: a factory with a spawn category; its id is its registry key.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final MobCategory category;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    public T m_20615_(Level level) { return factory.apply(this, level); }

    public MobCategory m_20674_() { return category; }

    public Holder.Reference<EntityType<?>> m_204041_() {
        return new Holder.Reference<>(new ResourceKey<>(ResourceLocation.parse("entity_type"), ForgeRegistries.ENTITY_TYPES.getKey(this)));
    }
}
